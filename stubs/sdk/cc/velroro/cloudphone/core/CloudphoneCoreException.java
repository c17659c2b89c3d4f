/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: the engine's checked exception.
 */
package cc.velroro.cloudphone.core;

public class CloudphoneCoreException extends Exception {

    public CloudphoneCoreException(String message) {
        super(message);
    }
}
