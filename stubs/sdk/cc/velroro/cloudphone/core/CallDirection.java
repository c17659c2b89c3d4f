/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: which side placed a call.
 */
package cc.velroro.cloudphone.core;

public enum CallDirection {
    Incoming,
    Outgoing
}
