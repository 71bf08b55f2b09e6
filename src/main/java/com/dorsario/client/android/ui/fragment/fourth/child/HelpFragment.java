/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the "target" argument:
 * "userAgreement", "privacyStatement", or the help page for null or any other value. initData
 * reads the argument, and initView then sets the toolbar title and WebView settings and loads the
 * matching asset URL. The title and URL branches test the same two keys and must be kept in step.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.base.BaseBackFragment;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.RequestUtil;

public class HelpFragment extends BaseBackFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.wv_help)
    WebView wvContent;
    /**
     * Read from the arguments in initData; setupToolbar and initView both branch on it.
     */
    String target;

    /**
     * For example, newInstance("privacyStatement") gives the privacy title and loads
     * privacyStatement.html.
     */
    public static HelpFragment newInstance(String target) {
        Bundle args = new Bundle();
        args.putString("target", target);
        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupToolbar() {
        String title = "使用帮助";

        if(target != null) {
            if (target.equals("userAgreement")) {
                title = "用户协议";
            } else if (target.equals("privacyStatement")) {
                title = "隐私声明";
            }
        }

        mToolbar.setTitle(title);
        setupToolbar(mToolbar);
    }

    private void setupWebView()
    {
        wvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for move events consumes them before the WebView's own touch
                // handling, so dragging does not scroll the page; taps and other events pass
                // through.
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        WebSettings settings = wvContent.getSettings();

        //是否加载图片
        boolean imageSellected = PreferenceHelper.getInstance(mContext).getBoolean("no_image", false);
        // The no_image preference defaults to false, so images load unless it has been turned on.
        if (imageSellected)
            settings.setBlockNetworkImage(true);

        //cache modes
        boolean cachingSellected = PreferenceHelper.getInstance(mContext).getBoolean("auto_cache", true);
        // auto_cache defaults to true; when it is false, none of these storage settings are
        // changed and the cache mode stays at the WebView default.
        if(cachingSellected)
        {
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            boolean on = RequestUtil.isNetworkConnected(mContext);
            // Offline, LOAD_CACHE_ONLY serves only cached content; online, LOAD_DEFAULT uses the
            // cache by normal HTTP rules.
            if(on)
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            else
                settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        settings.setJavaScriptEnabled(true);
        //页面合适大小
        settings.setLoadWithOverviewMode(true);
        //页面布局显示单列显示
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setSupportZoom(true);

        //设置WebViewClient类
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links inside this WebView
                // instead of handing them to another app.
                view.loadUrl(url);

                return true;
            }

        });
    }

    @Override
    public void initData() {
        super.initData();

        // Bundle.getString returns null for a missing key, and a null target selects the help page
        // and its title.
        target = getArguments().getString("target");
    }

    @Override
    public void initView() {
        super.initView();

        setupToolbar();
        setupWebView();

        WebSettings settings = wvContent.getSettings();
        settings.setJavaScriptEnabled(true);

        String url = "file:///android_asset/html/help.html";
        if(target != null) {
            if (target.equals("userAgreement")) {
                url = "file:///android_asset/html/userAgreement.html";
            } else if (target.equals("privacyStatement")) {
                url = "file:///android_asset/html/privacyStatement.html";
            }
        }
        wvContent.loadUrl(url);
    }

    @Override
    public void initLoad() {
        super.initLoad();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help);

        ButterKnife.bind(this, getContentView());

    }
}
