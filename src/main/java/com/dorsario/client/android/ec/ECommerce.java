/*
 * Routes a shop link or shared text to the matching shopping app, falling back to the browser.
 * open classifies the text, checks that the target package is installed, then hands off. A Taobao
 * or Tmall link opens directly in the Taobao app, Taobao token text is copied to the clipboard
 * before the app is launched, and a JD link is rewritten into an app deep link. Unclassified text,
 * a missing app or a JD link that cannot be rewritten ends in openInBrowser, with toasts on the
 * stored Context reporting each step.
 */
package com.dorsario.client.android.ec;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

import java.util.List;

public class ECommerce {

    Context mContext;

    /**
     * These are the categories classifyUrl can return; for anything else it returns null, which
     * open treats as unsupported.
     */
    public enum EC {
        TAOBAO, TAOBAO_TOKEN, JD
    }

    public ECommerce(Context context) {
        this.mContext = context;
    }

    private EC classifyUrl(String url) {
        String url1 = url.toLowerCase();
        if (url1.matches("^http(s)?://[a-z0-9\\.]+\\.(taobao|tmall)\\.com/.*")) {
            return EC.TAOBAO;
        }
        else if (url1.matches("([\\S\\s])*￥[a-zA-Z0-9]{11}￥([\\S\\s])*")) {
            return EC.TAOBAO_TOKEN;
        }
        else if (url1.matches("^http(s)?://[a-z0-9\\.]+\\.(jd)\\.com/.*")) {
            return EC.JD;
        }
        return null;
    }

    /**
     * Empty input stops with a toast and no browser fallback; each branch that does not return
     * after an app hand-off drops through to openInBrowser at the end.
     */
    public void open(String url) {
        if (AppUtils.isEmpty(url)) {
            ToastUtil.show(mContext, "网店地址为空");
            return;
        }
        EC ec = classifyUrl(url);
        if (ec == EC.TAOBAO) {
            if (isAppInstalled("com.taobao.taobao")) {
                openInTaobao(url);
                return;
            }
            ToastUtil.show(mContext, "没找到淘宝客户端，尝试使用浏览器打开");
        } else if (ec == ECommerce.EC.TAOBAO_TOKEN) {
            if (isAppInstalled("com.taobao.taobao")) {
                // Token text has no URL to put in an intent, so the original, un-lowercased text
                // goes to the clipboard and the app is only launched.
                copyToClipboard(url);
                launchApp("com.taobao.taobao");
                return;
            }
            ToastUtil.show(mContext, "没找到淘宝客户端，尝试使用浏览器打开");
        } else if (ec == ECommerce.EC.JD) {
            if (isAppInstalled("com.jingdong.app.mall")) {
                openInJd(url);
                return;
            }
            ToastUtil.show(mContext, "没找到京东商城客户端，尝试使用浏览器打开");
        } else  {
            ToastUtil.show(mContext, "该家电商暂不支持app打开,尝试使用浏览器打开");
        }
        openInBrowser(url);
    }

    /**
     * Passes the original URL in a VIEW intent limited to the Taobao package; unlike the browser
     * and launch paths, a failing startActivity is not caught here.
     */
    private void openInTaobao(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        String packageName = "com.taobao.taobao";
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        ToastUtil.show(mContext, "正在转入商城，请稍候");
    }

    public static String extractItemId(String url) {
        int pos = url.indexOf(".html");
        if (pos == -1) {
            return null;
        }
        url = url.substring(0, pos);
        pos = url.lastIndexOf("/");
        if (pos == -1) {
            return null;
        }
        return url.substring(pos + 1);
    }

    public static String extractShopId(String url) {
        int pos = url.indexOf(".html");
        if (pos == -1) {
            return null;
        }
        url = url.substring(0, pos);
        pos = url.lastIndexOf("/index-");
        if (pos == -1) {
            return null;
        }
        return url.substring(pos + 7);
    }

    private String buildJdAppUrl(String url) {
        String url1 = url.toLowerCase();
        if (url1.matches("^http(s)?://item(\\.[a-z0-9]+)*\\.jd\\.com/.*")) {
            String item_id = extractItemId(url1);
            if (item_id == null) {
                return null;
            }
            return "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\""+item_id+"\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";
        }
        if (url1.matches("^http(s)?://(shop|mall)(\\.[a-z0-9]+)*\\.(jd)\\.com/.*")) {
            String shop_id = extractShopId(url1);
            if (shop_id == null) {
                return null;
            }
            return "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\""+shop_id+"\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}";
        }
        return null;
    }

    private void openInJd(String url) {
        String appUrl = buildJdAppUrl(url);
        // Catches the null from buildJdAppUrl; open returns right after openInJd, so this fallback
        // never opens the browser a second time.
        if (AppUtils.isEmpty(appUrl)) {
            ToastUtil.show(mContext, "无法使用京东app打开该页面,尝试使用浏览器打开");
            openInBrowser(url);
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(appUrl));
        intent.setPackage("com.jingdong.app.mall");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        ToastUtil.show(mContext, "正在转入商城，请稍候");
    }


    private boolean isAppInstalled(String uri) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(uri)){
                installed =true;
                break;
            }
        }
        return installed;
    }

    private void launchApp(String appName) {
        try {
            Intent resolveIntent = mContext.getPackageManager()
                    .getLaunchIntentForPackage(appName);
            // getLaunchIntentForPackage returns null for a package with no launch activity; the
            // resulting NullPointerException lands in the catch, so nothing starts and no toast
            // appears.
            resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(resolveIntent);
            ToastUtil.show(mContext, "正在转入商城，请稍候");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No package is set, so the system picks any handler for the URL; failures such as having no
     * matching activity are caught and only printed.
     */
    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }
}
