// Stand-in for AMap search's SuggestionCity (com.amap.api.services.core), written from the app's
// callers: the element type of PoiResult.getSearchSuggestionCitys().
package com.amap.api.services.core;

public class SuggestionCity {
}
