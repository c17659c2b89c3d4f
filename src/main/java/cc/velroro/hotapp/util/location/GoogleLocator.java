/*
 * Does two separate jobs. An instance wraps a GoogleApiClient for the fused location provider:
 * fetchLastLocation either connects or reads the last known location, onConnected subscribes to
 * periodic updates with locationRequest, and fixes and connection failures go to the
 * LocationCallback tagged PROVIDER_GOOGLE. The static methods are blocking HTTP helpers. They
 * search nearby venues, trying Foursquare first and Google Places second, and reverse geocode
 * through the Google Geocoding web service, parsing the JSON into Position objects. The static
 * network calls block the thread that calls them.
 */
package cc.velroro.hotapp.util.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.map.Position;
import cc.velroro.hotapp.map.PositionCallback;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import hk.taldazo.common.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleLocator implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = GoogleLocator.class.getName();

    /**
     * latitude and longitude hold the last fix accepted, written by both fetchLastLocation and
     * onLocationChanged.
     */
    private double latitude = 0;
    private double longitude = 0;
    private int retryCount = 0;

    public LocationCallback callback;
    private final GoogleApiClient apiClient;
    private final LocationRequest locationRequest;
    private final Context context;

    /**
     * interval is in milliseconds; LocationService passes 8 * 60 * 1000.
     */
    public GoogleLocator(Context ctx, int interval) {

        apiClient = new GoogleApiClient.Builder(ctx)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
        this.context = ctx;
        // 102: balanced power accuracy
        locationRequest = LocationRequest.create().setInterval((long) interval).setPriority(102);
        // Building the client does not connect it. Subscription normally happens in onConnected,
        // after fetchLastLocation has called connect().
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    public void setInterval(int interval) {
        // Takes effect for requestLocationUpdates calls made afterwards, because they pass this
        // same locationRequest, such as the call in onConnected after a reconnect.
        locationRequest.setInterval((long) interval);
    }

    /**
     * Resets retryCount for this attempt. Returns false only when a last location was queried and
     * none exists. The other branch returns true at once; updates follow once connected.
     */
    public boolean fetchLastLocation() {
        retryCount = 0;
        if (!apiClient.isConnected()) {
            // The result then arrives asynchronously: onConnected subscribes and fixes come
            // through onLocationChanged, or onConnectionFailed reports an error.
            apiClient.connect();
        } else {
            // Can be null when the provider has no cached fix. In that case nothing is sent to
            // callback and the method returns false.
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                if (callback != null) {
                    callback.onLocation(longitude, latitude, LocationService.PROVIDER_GOOGLE);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public void disconnect() {
        // A later fetchLastLocation reconnects, and onConnected then subscribes again.
        apiClient.disconnect();
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (callback != null) {
            callback.onError(LocationService.PROVIDER_GOOGLE);
        }
    }

    @Override
    public void onConnected(Bundle data) {
        // This object is the listener, so every update lands in onLocationChanged with the
        // interval and priority set on locationRequest.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int suspendCode) {
        // NOOP
    }

    @Override
    public void onLocationChanged(Location newLoc) {
        // When retryCount starts at 0, as fetchLastLocation sets it, this condition holds: the
        // update is stored and forwarded longitude first.
        if (latitude != 0 || retryCount < 3) {
            latitude = newLoc.getLatitude();
            longitude = newLoc.getLongitude();

            if (callback != null) {
                callback.onLocation(longitude, latitude, LocationService.PROVIDER_GOOGLE);
            }
        } else {
            retryCount++;
        }
    }

    public void release() {
        // Clearing callback means later updates or connection failures are dropped. apiClient
        // itself is kept and can be connected again.
        disconnect();
        callback = null;
    }

    /**
     * latlng is inserted as-is into both query strings as "lat,lng" text. The Places search is
     * used only when the Foursquare path returns null: a non-200 status, an exception, or JSON
     * with neither known key. An empty Foursquare list is not null, so it is returned without
     * falling back.
     */
    public static List<Position> searchNearby(Context context, String latlng, String language) throws java.io.IOException {
        List<Position> places = foursquareSearch(context, latlng, language);
        if (places == null)
            places = googleNearbySearch(context, latlng, language);

        return places;
    }

    /**
     * Posts to the Places nearby endpoint with a 2000 m radius, reads the body line by line and
     * parses it. parseVenuesJson takes its "results" branch for this shape. Returns null for any
     * non-200 status or any exception, including a missing key resource.
     */
    private static List<Position> googleNearbySearch(Context context, String latlng, String language) {
        StringBuilder jsonResults;
        HttpClient client = null;
        try {
            String apiKey = context.getString(HotappViewIds.google_gecoding_key);

            List<Position> places = new ArrayList<Position>();
            String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" + latlng + "&radius=2000&sensor=true"
                    + "&key=" + apiKey + "&language=" + language;

            HttpPost post = new HttpPost(url);
            client = new DefaultHttpClient();
            final HttpResponse resp = client.execute(post);

            if (resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                jsonResults = new StringBuilder();

                // Lines are joined with no separator, which leaves JSON meaning unchanged because
                // JSON does not need newlines.
                BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
                String line = reader.readLine();
                while (line != null) {
                    jsonResults.append(line);
                    line = reader.readLine();
                }
                reader.close();
                places = parseVenuesJson(jsonResults.toString());
                return places;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success, on failure and on the early return alike, so the client's
            // connections are shut down after every call.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    private static List<Position> foursquareSearch(Context context, String latlng, String language) {
        HttpClient client = null;
        try {
            String url = "https://api.foursquare.com/v2/venues/search/?v=%s&locale=%s&limit=50&client_id=%s&client_secret=%s&ll=%s";
            // The placeholders are filled in order: API version, locale, client id, client secret
            // and coordinates. The request asks for at most 50 venues. The response's "response"
            // key sends parsing to parseFoursquareVenues.
            url = String.format(url, context.getString(HotappViewIds.foursquare_version), language,
                    context.getString(HotappViewIds.foursquare_client_id), context.getString(HotappViewIds.foursquare_secret), latlng);
            HttpPost post = new HttpPost(url);

            client = new DefaultHttpClient();
            HttpResponse resp = client.execute(post);

            if (resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder jsonResults = new StringBuilder();

                BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
                String line = reader.readLine();
                while (line != null) {
                    jsonResults.append(line);
                    line = reader.readLine();
                }
                reader.close();

                return parseVenuesJson(jsonResults.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Blocking. The finally block calls callback once per call, if callback is set. It passes a
     * one-element list only when a 200 response yields a Position, and null for any other status
     * or any exception. The callback runs before the connection manager is shut down.
     */
    public static void reverseGeocode(String latlng, String language, PositionCallback callback) {
        List<Position> positions = null;

        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                + latlng + "&sensor=true&language=" + language;
        HttpClient client = null;
        try {
            HttpPost post = new HttpPost(url);
            client = new DefaultHttpClient();
            HttpResponse resp = client.execute(post);
            int statusCode = resp.getStatusLine().getStatusCode();
            // Any other status leaves positions null, and the finally block reports that null.
            if (statusCode == HttpStatus.SC_OK) {
                StringBuilder jsonString = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
                String tempJsonStr = reader.readLine();
                while (tempJsonStr != null) {
                    jsonString.append(tempJsonStr);
                    tempJsonStr = reader.readLine();
                }
                reader.close();
                if (jsonString.toString() != null) {
                    Position position = parseGeocodeJson(jsonString.toString());
                    if (position != null) {
                        positions = new ArrayList<Position>();
                        positions.add(position);
                    }
                }
            }

        } catch (Exception e) {
            Logger.log(TAG, "REVERSE GEOCODING ERROR :" + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            if (callback != null) {
                callback.onPositionsFound(positions, LocationService.PROVIDER_GOOGLE);
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * A Position is created before parsing. So any non-empty body, even one that fails to parse or
     * has no results, yields a Position, possibly with every field unset. Only null or empty input
     * returns null.
     */
    private static Position parseGeocodeJson(String jsonString) {
        Position position = null;
        if (jsonString != null && !jsonString.equals(""))
            try {
                position = new Position();
                JSONObject result = new JSONObject(jsonString);
                JSONArray jsonArray = result.getJSONArray("results");
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONArray addrCompArray = jsonArray.getJSONObject(0).getJSONArray("address_components");
                    if (addrCompArray != null && addrCompArray.length() > 0) {
                        for (int i = 0; i < addrCompArray.length(); i++) {
                            String longName = addrCompArray.getJSONObject(i).getString("long_name");
                            // "types" is a JSON array, and getString returns its JSON text. For
                            // example, ["locality","political"] contains "locality" and sets the
                            // city. When several components match the same type, the last one
                            // wins.
                            String type = addrCompArray.getJSONObject(i).getString("types");
                            if (type != null && type.contains("country"))
                                position.setCountry(longName);
                            if (type != null && type.contains("locality"))
                                position.setCity(longName);
                            if (type != null && type.contains("administrative_area_level_1"))
                                position.setAdminArea(longName);

                        }
                    }
                    // A missing formatted_address throws, is caught below, and leaves the fields
                    // already set in place.
                    position.setAddress(jsonArray.getJSONObject(0).getString("formatted_address"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        return position;
    }

    /**
     * Picks the parser by top-level key. "response" means the Foursquare shape, response.venues.
     * Otherwise "results" means the Places shape. Returns null for empty input, a parse error, or
     * JSON with neither key.
     */
    private static List<Position> parseVenuesJson(String venuesString) {
        List<Position> venues = null;
        if (venuesString != null && !venuesString.equals(""))
            try {
                JSONObject result = new JSONObject(venuesString);
                if (result.has("response"))
                    venues = parseFoursquareVenues(result.getJSONObject("response").getJSONArray("venues"));
                else if (result.has("results"))
                    venues = parseNearbyResults(result.getJSONArray("results"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        return venues;
    }

    /**
     * The try wraps the whole loop. A malformed entry, such as one without geometry.location, ends
     * parsing, and the entries before it are still returned.
     */
    private static List<Position> parseNearbyResults(JSONArray venues) {
        List<Position> listPositions = new ArrayList<Position>();
        try {

            for (int i = 0; i < venues.length(); i++) {
                // A missing name or vicinity becomes "". getString then parseDouble accepts lat
                // and lng whether the JSON holds them as numbers or strings.
                String name = venues.getJSONObject(i).has("name") ? venues.getJSONObject(i).get("name").toString() : "";
                String address = venues.getJSONObject(i).has("vicinity") ? venues.getJSONObject(i).get("vicinity").toString() : "";
                JSONObject location = venues.getJSONObject(i).getJSONObject("geometry").getJSONObject("location");
                Position pos = new Position(name,
                        address,
                        Double.parseDouble(location.getString("lat")),
                        Double.parseDouble(location.getString("lng")));

                listPositions.add(pos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listPositions;
    }

    /**
     * The try also wraps the loop here, so the first venue without a location object or
     * coordinates ends parsing and keeps the venues before it.
     */
    private static List<Position> parseFoursquareVenues(JSONArray venues) {
        List<Position> listPositions = new ArrayList<Position>();

        try {
            // a venue without a name keeps the previous name
            String name = "";
            for (int i = 0; i < venues.length(); i++) {

                JSONObject venueObj = venues.getJSONObject(i);
                JSONObject locationObj = venueObj.getJSONObject("location");
                // Uses the first key present, in order: address, city, state, country, else "".
                // For example, a location holding only city "Lyon" and country "France" gives
                // "Lyon".
                String address = locationObj.has("address") ? locationObj.getString("address") :
                        locationObj.has("city") ? locationObj.getString("city") :
                                locationObj.has("state") ? locationObj.getString("state") :
                                        locationObj.has("country") ? locationObj.getString("country") : "";
                if (venueObj.has("name")) {
                    name = venueObj.getString("name");
                }
                // Every stored name ends with a newline, so "Cafe" is stored as "Cafe\n".
                String storedName = name + "\n";

                Position pos = new Position(storedName,
                        address,
                        Double.parseDouble(locationObj.getString("lat")),
                        Double.parseDouble(locationObj.getString("lng")));

                listPositions.add(pos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return listPositions;
    }
}
