// Stand-in setting for the AMap search service stand-in (com.amap.api.services, whose jar can only reach
// AMap's servers): the base URL of the stand-in server that answers GET /amap/inputtips, e.g.
// "http://127.0.0.1:8080". The start command and the tests set it; while it is null, requests fail.
package com.amap.api.services.core;

public class SearchStubSettings {

    public static String serverUrl = null;
}
