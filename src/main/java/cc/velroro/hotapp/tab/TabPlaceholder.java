/*
 * Declares an empty package-private class with no members.
 */
package cc.velroro.hotapp.tab;

class TabPlaceholder {

}
