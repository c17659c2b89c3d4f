/*
 * Empty marker type; ResponseHandler checks whether an instance is a ResultCallback or a
 * TextCallback and delivers to it accordingly.
 */
package hk.taldazo.common.net;

public interface Callback {

}
