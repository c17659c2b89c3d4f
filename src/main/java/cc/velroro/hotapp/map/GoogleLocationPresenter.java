/*
 * Location presenter backed by Google Play services. The fused location provider sends fixes while
 * the API client is connected, between onResume and onPause. Each fix is reported to the callback,
 * moves and zooms the map, and starts a ReverseGeocodeThread that looks up nearby places. init,
 * start and onDestroy do nothing here.
 */
package cc.velroro.hotapp.map;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class GoogleLocationPresenter extends LocationPresenter implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Shared by every instance. It asks for an update every 100000 ms, which is 100 seconds.
     */
    private static final LocationRequest DEFAULT_REQUEST =
            LocationRequest.create().setInterval(100000L).setPriority(100);

    final Activity activity;
    private final GoogleApiClient apiClient;
    private final GoogleMap googleMap;

    private final String tag = GoogleLocationPresenter.class.getSimpleName();


    public GoogleLocationPresenter(Activity activity, GoogleMap googleMap) {
        this.activity = activity;
        this.googleMap = googleMap;

        apiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    @Override
    public void init() {

    }

    @Override
    public void onResume() {
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
        }
        // Connecting leads to onConnected, which registers for updates, and onPause disconnects
        // the client. Updates are therefore requested again on each resume.
        apiClient.connect();
    }

    @Override
    public void onPause() {
        apiClient.disconnect();
    }

    @Override
    public void start() {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            if (callback != null) {
                this.callback
                        .onPositionChanged(location.getLatitude(), location.getLongitude());
            }


            LatLng cameraPosition = new LatLng(latitude, longitude);
            // The camera jumps to the fix first, then animates to zoom 14.
            googleMap.moveCamera(CameraUpdateFactory
                    .newLatLng(cameraPosition));

            googleMap.animateCamera(CameraUpdateFactory.zoomTo(14.0F));// 14相当于google map的缩放级别

            // A new lookup thread starts on every update, so each fix produces a fresh place list,
            // not just the first one.
            ReverseGeocodeThread geoCodeThread = new ReverseGeocodeThread(this, location);
            geoCodeThread.start();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionresult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, DEFAULT_REQUEST, this);

    }

    @Override
    public void onConnectionSuspended(int reason) {

    }

    @Override
    public void onDestroy() {

    }
}
