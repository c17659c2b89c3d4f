/*
 * Empty interface with no methods; implementing it adds no behaviour of its own.
 */
package hk.taldazo.common.net;

public interface Marker {

}
