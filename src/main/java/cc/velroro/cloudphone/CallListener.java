/*
 * Marker interface with no methods; CallDispatcher routes events by the sub-interfaces that extend
 * it.
 */
package cc.velroro.cloudphone;

public interface CallListener {
}
