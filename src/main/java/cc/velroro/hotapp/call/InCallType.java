/*
 * Kinds of call screen: incoming, SIP, or telephone call.
 */
package cc.velroro.hotapp.call;

public enum InCallType {
    INCOMING, SIPCALL, TELCALL
}
