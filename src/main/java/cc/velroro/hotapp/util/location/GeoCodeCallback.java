/*
 * Receives a Baidu reverse-geocode answer and builds at most one Position from it. The Position
 * uses the first point of interest, plus province and city from the address detail. It then hands
 * the list to the PositionCallback that BaiduLocator supplied, tagged PROVIDER_BAIDU. Forward
 * geocode results are ignored.
 */
package cc.velroro.hotapp.util.location;

import cc.velroro.hotapp.map.Position;
import cc.velroro.hotapp.map.PositionCallback;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

class GeoCodeCallback implements OnGetGeoCoderResultListener {

    private PositionCallback callback;
    private BaiduLocator owner;

    GeoCodeCallback(BaiduLocator owner, PositionCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A missing or failed result is reported as a null list. This differs from the empty list
        // sent when the lookup succeeds but returns no points of interest.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            callback.onPositionsFound(null, LocationService.PROVIDER_BAIDU);
            return;
        }

        List<PoiInfo> poiList = result.getPoiList();
        List<Position> positions = new ArrayList<Position>();
        if (poiList != null && poiList.size() > 0) {
            Position position = new Position();
            // Without address detail, the Position carries only the first point of interest's
            // name, address and coordinates.
            if (result.getAddressDetail() != null) {
                position.setCountry("China");
                position.setAdminArea(result.getAddressDetail().province);
                position.setCity(result.getAddressDetail().city);
            }
            position.setAddress(poiList.get(0).address);
            position.setName(poiList.get(0).name);
            position.setLatitude(poiList.get(0).location.latitude);
            position.setLongitude(poiList.get(0).location.longitude);

            positions.add(position);
        }
        if (callback != null) {
            callback.onPositionsFound(positions, LocationService.PROVIDER_BAIDU);
        }
    }
}
