/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: why a registration state was reached. The app only
 * passes it through; the values are the ones this stand-in reports.
 */
package cc.velroro.cloudphone.core;

public enum RegistrationReason {
    Accepted,
    NetworkUnreachable,
    NoCredentials,
    Unregistered
}
