/*
 * Searches places for PickCoordinateFragment and returns the chosen point under "coordinate" with
 * RESULT_OK. Every edit of the keyword box sends an asynchronous AMap input-tips request, and its
 * answer refills tipList, which backs the list through tipAdapter. Tapping a tip that has a point
 * sets the fragment result and goes back, where the caller reads it in onFragmentResult. A POI
 * search callback can return the first POI of a matching result the same way.
 */
package com.dorsario.client.android.ui.fragment.map;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorsario.client.android.R;
import com.dorsario.client.android.base.BaseBackFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchPoiFragment extends BaseBackFragment implements TextWatcher,
        Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

    private PoiSearch.Query poiQuery;
    private PoiResult poiResult; // poi返回的结果
    private Dialog progressDialog;

    @BindView(R.id.actv_key_word)
    public AutoCompleteTextView mKeywordText;
    @BindView(R.id.lv_tip_list)
    public ListView lvTip;
    SimpleAdapter tipAdapter;
    /**
     * Shared with tipAdapter, so the adapter sees changes only after notifyDataSetChanged; each
     * entry holds "title" (tip name), "snippet" (district) and "point".
     */
    List<HashMap<String, Object>> tipList = new ArrayList<HashMap<String, Object>>();


    private void log(String message) {
        Log.i("SearchPoiFragment", message);
    }

    public static SearchPoiFragment newInstance() {
        Bundle args = new Bundle();

        SearchPoiFragment fragment = new SearchPoiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_poi_search);
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void initData() {
        super.initData();

        Bundle args = getArguments();
    }

    @Override
    public void initLoad() {
        super.initLoad();

        // Shows the keyboard and focuses the keyword box so typing can start at once.
        AppUtils.showKeyboard(mContext, mKeywordText);
        mKeywordText.requestFocus();
    }

    @Override
    public void initView() {
        super.initView();
        // Only title and snippet are displayed; point stays in the map, and the click handler
        // reads it.
        tipAdapter = new SimpleAdapter(mContext, tipList, R.layout
                .poi_item_layout, new String[]{"title", "snippet"},
                new int[]{R.id.tv_poi_title, R.id.tv_poi_snippet});
        lvTip.setAdapter(tipAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        mKeywordText.addTextChangedListener(this);
        lvTip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int
                    i, long l) {
                // The position matches tipList because the adapter is built on that same list;
                // tips without a point return nothing and leave the screen open.
                HashMap<String, Object> data = tipList.get(i);
                String title = (String) data.get("title");
                String snippet = (String) data.get("snippet");
                LatLonPoint point = (LatLonPoint) data.get("point");
                if (point == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable("coordinate", new LatLng(point
                        .getLatitude(), point.getLongitude()));
                // Setting the result before going back lets it reach the fragment that called
                // startForResult.
                setFragmentResult(Activity.RESULT_OK, bundle);
                _mActivity.onBackPressed();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int
            i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every change sends a new request with the trimmed text, including an empty one, and
        // setCityLimit restricts tips to the query's city.
        String newText = charSequence.toString().trim();

        InputtipsQuery inputquery = new InputtipsQuery(newText, null);
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(mContext, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        log("tipList" + tipList);
        this.tipList.clear();
        if (rCode == 1000) {// 正确返回
            for (int i = 0; i < tipList.size(); i++) {
                HashMap<String, Object> map;
                map = new HashMap<String, Object>();
                map.put("title", tipList.get(i).getName());
                map.put("snippet", tipList.get(i).getDistrict());
                map.put("point", tipList.get(i).getPoint());
                this.tipList.add(map);
            }
            log("dataList" + this.tipList);
            tipAdapter.notifyDataSetChanged();
        } else {
            log("");
            tipAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索结束
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The dialog is dismissed on every outcome; only a result with code 1000 whose query
        // equals poiQuery is used, and its first POI is sent back.
        DialogUtil.dismissDialog(progressDialog);
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult
                            .getPois();// 取得poiitem数据
                    poiResult
                            .getSearchSuggestionCitys();
                    log("poiItems:" + poiItems);
                    if (poiItems != null && poiItems.size() > 0) {
                        // 找到搜索到的第一个poi
                        LatLonPoint point = poiItems.get(0).getLatLonPoint();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("coordinate", new LatLng(point
                                .getLatitude(), point.getLongitude()));
                        setFragmentResult(Activity.RESULT_OK, bundle);
                        _mActivity.onBackPressed();
                    } else {
                        log("no result");
                    }
                }
            } else {
                log("no result");
            }
        } else {
            log("err code:" + rCode);
        }
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }
}
