/*
 * Mutable key/value holder with public fields, visible only within its package.
 */
package cc.velroro.cloudphone.util;

class StringPair {

    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
