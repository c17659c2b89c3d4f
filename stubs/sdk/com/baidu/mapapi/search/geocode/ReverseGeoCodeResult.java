/*
 * Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult of the Baidu map SDK, which no
 * registry here serves. Own code, written from this app's calls: the places found at a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {

        public String province;
        public String city;
    }

    private List<PoiInfo> poiList;
    private AddressComponent addressDetail;

    ReverseGeoCodeResult(ERRORNO error, List<PoiInfo> poiList, AddressComponent addressDetail) {
        this.error = error;
        this.poiList = poiList;
        this.addressDetail = addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    /**
     * Province and city of the point; null when they are not known.
     */
    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
