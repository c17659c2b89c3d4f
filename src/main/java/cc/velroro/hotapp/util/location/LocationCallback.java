/*
 * Callers send fixes longitude first; onError receives the failing provider's constant.
 */
package cc.velroro.hotapp.util.location;

public interface LocationCallback {

    public void onLocation(double lng, double lan, int srcProvider);

    public void onError(int errorCode);
}
