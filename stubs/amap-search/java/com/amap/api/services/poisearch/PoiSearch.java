// Stand-in for AMap search's PoiSearch (com.amap.api.services.poisearch), written from the app's callers:
// only the nested types the app names (its POI-search branch is never started).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

public class PoiSearch {

    public static class Query {
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem poiItem, int rCode);
    }
}
