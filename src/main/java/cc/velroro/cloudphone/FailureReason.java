/*
 * Failure causes reported to listeners; CallManager2 maps registration results to them.
 */
package cc.velroro.cloudphone;

public enum FailureReason {
    TIMEOUT,
    AUTHFAILED,
    USERNOTFOUND,
    UNKNOWN,
}
