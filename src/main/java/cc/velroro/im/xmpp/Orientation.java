/*
 * Marks whether a message is incoming (IN) or outgoing (OUT).
 */
package cc.velroro.im.xmpp;

public enum Orientation {
	IN, OUT;
}
