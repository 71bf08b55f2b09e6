// Stand-in for AMap search's Inputtips (com.amap.api.services.help), written from the app's callers:
// asks the stand-in server (SearchStubSettings.serverUrl, GET /amap/inputtips?keywords=&city=, envelope
// {code,message,object:[{name,district,adcode,city,citycode,address,lat,lng}]}) for the places matching
// the query on a worker thread and answers on the main thread like AMap: the tips with 1000, or null
// with 1804 on failure.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchStubSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    /** Success, as AMap's services answer it. */
    private static final int CODE_SUCCESS = 1000;
    /** Any failure (no server set, no answer, an answer that can't be read), as AMap answers an unknown host. */
    private static final int CODE_FAILED = 1804;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    /**
     * The context argument is ignored in this stub, unlike AMap's Inputtips, which needs it.
     */
    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<Tip> result;
            int code;
            try {
                result = fetch();
                code = CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
                code = CODE_FAILED;
            }
            final List<Tip> tips = result;
            final int rCode = code;
            main.post(() -> {
                if (listener != null) listener.onGetInputtips(tips, rCode);
            });
        }, "Inputtips").start();
    }

    private List<Tip> fetch() throws Exception {
        if (SearchStubSettings.serverUrl == null) throw new IllegalStateException("SearchStubSettings.serverUrl is not set");
        String keyword = query.getKeyword() == null ? "" : query.getKeyword();
        String city = query.getCityLimit() && query.getCity() != null ? query.getCity() : "";
        URL url = new URL(SearchStubSettings.serverUrl.replaceAll("/+$", "") + "/amap/inputtips?keywords="
                + URLEncoder.encode(keyword, "UTF-8") + "&city=" + URLEncoder.encode(city, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            JSONObject env = new JSONObject(out.toString("UTF-8"));
            if (env.getInt("code") != 0) throw new IllegalStateException(env.optString("message"));
            JSONArray arr = env.optJSONArray("object");
            List<Tip> tips = new ArrayList<>();
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject p = arr.getJSONObject(i);
                LatLonPoint point = p.has("lat") && p.has("lng") ? new LatLonPoint(p.getDouble("lat"), p.getDouble("lng")) : null;
                tips.add(new Tip(p.optString("name"), p.optString("district"), point));
            }
            return tips;
        } finally {
            conn.disconnect();
        }
    }
}
