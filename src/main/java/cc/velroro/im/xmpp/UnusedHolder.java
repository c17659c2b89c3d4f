/*
 * Declares an empty package-private class with no fields or methods.
 */
package cc.velroro.im.xmpp;

class UnusedHolder {
}
