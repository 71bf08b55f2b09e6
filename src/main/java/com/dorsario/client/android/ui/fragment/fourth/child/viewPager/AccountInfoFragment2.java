/*
 * Shows the user's income account screen. After setup it spins a placeholder in the QR view, asks
 * the presenter for account data with the token and starts periodic location updates. When
 * showAccount gets a successful response, it fills the income fields and the pay-method state. If
 * referrals are enabled, it also renders a referral QR code off the UI thread and builds a
 * two-color tip text. Tapping the finished code opens a full-screen dialog whose save and share
 * buttons go through shareVia with tags 3 and 4, and onPermissionGranted sends those tags to
 * saveQrCode or shareQrCode. The fields qrBitmap and lastLocation are filled by asynchronous
 * callbacks and read later by the dialog, save, share and hot-area code.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.AccountDetail;
import com.dorsario.client.android.entity.HotAreaDetail;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.GroupInfoFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.HelpFragment;
import com.dorsario.client.android.util.ImageUtil;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.ToastUtil;
import com.dorsario.client.android.util.AppUtils;
import com.github.sumimakito.awesomeqr.AwesomeQrRenderer;
import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Acts as the location listener, the account view and the permission callback at once, so all
 * three asynchronous sources report back into this one fragment and its shared fields.
 */
public class AccountInfoFragment2 extends BaseBackFrameFragment<MainPresenter, MainModel> implements AMapLocationListener, MainContract.AccountView, PermissionCallback {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrCode;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_qr_tips)
    TextView tvQrTips;
    @BindView(R.id.tv_total_diversion_income)
    TextView tvTotalDiversionIncome;
    @BindView(R.id.tv_total_referral_income)
    TextView tvTotalReferralIncome;
    @BindView(R.id.tv_yesterday_total_income)
    TextView tvYesterdayTotalIncome;
    @BindView(R.id.tv_yesterday_diversion_income)
    TextView tvYesterdayDiversionIncome;
    @BindView(R.id.tv_yesterday_referral_income)
    TextView tvYesterdayReferralIncome;
    @BindView(R.id.tv_bind_pay_method)
    TextView tvBindPayMethod;
    @BindView(R.id.tv_referral_status)
    TextView tvReferralStatus;
    @BindView(R.id.tv_referal_disable_tip)
    TextView tvReferralDisableTip;
    @BindView(R.id.ll_referral)
    LinearLayout llReferral;
    @BindColor(R.color.colorPrimary)
    int colorPrimary;
    @BindColor(R.color.colorSuccess)
    int colorSuccess;
    /**
     * Holds the last successful account response; it stays null until showAccount receives code 0.
     */
    AccountDetail accountDetail = null;
    /**
     * Holds the rendered referral code. It stays null while rendering, after a failed render, or
     * when referrals are disabled, and the QR click and dialog buttons check it before acting.
     */
    Bitmap qrBitmap = null;
    /**
     * Buttons of the most recently opened QR dialog; saveQrCode hides saveButton after a
     * successful save.
     */
    ImageView saveButton = null;
    ImageView shareButton = null;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Holds the latest fix that had error code 0. Failed fixes do not replace it, so isInHotArea
     * keeps using the last good position.
     */
    private AMapLocation lastLocation;

    private void logInfo(String message) {
        Log.i("AccountInfoFragment", message);
    }

    private void logError(String errorMsg) {
        Log.e("AccountInfoFragment", errorMsg);
    }

    @OnClick(R.id.tv_my_group)
    public void onGroupClicked() {
        start(GroupInfoFragment.newInstance());
    }

    @OnClick(R.id.iv_qrcode)
    public void onClickQrCode() {
        // Taps during loading do nothing, both because showQrLoading makes the view unclickable
        // and because qrBitmap is still null then.
        if (qrBitmap != null) {
            showQrDialog(qrBitmap);
        }
    }

    /**
     * Inflates the dialog layout, sizes its content to the full display width and height, and
     * makes a tap on the root layout cancel the dialog. The save and share buttons each start a
     * permission round trip that ends in saveQrCode or shareQrCode.
     */
    private void showQrDialog(Bitmap bitmap) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_dialog, null);
        Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        ImageView iv = (ImageView) view.findViewById(R.id.large_image);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        iv.setImageBitmap(bitmap);
        // Kept in fields rather than locals so saveQrCode can still reach this dialog's save
        // button after the permission callback returns.
        saveButton = (ImageView) view.findViewById(R.id.iv_save);
        shareButton = (ImageView) view.findViewById(R.id.iv_share);
        Display display = _mActivity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        //设置窗口里控件的宽高
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
        dialog.show();

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrBitmap != null) {
                    shareVia(3);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrBitmap != null) {
                    shareVia(4);
                }
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                lastLocation = amapLocation;

                logInfo("#####lat:" + amapLocation.getLatitude() + ", lng: " + amapLocation.getLongitude());
            } else {
                //定位失败
                logError("定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Builds and starts a client only when none exists, so repeated calls never start a second
     * one. After deactivate nulls the field, the next call creates a fresh client.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mContext);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否只定位一次
            locationOption.setOnceLocation(false);
            // Continuous mode is set just above, so this asks for a new fix every 3000 ms, that is
            // every three seconds.
            locationOption.setInterval(3000);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();//启动定位
        }
    }

    /**
     * Stops and destroys the client, then clears the field so startLocation can build a new one.
     * With no client, it only resets the field.
     */
    public void deactivate() {
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    private void saveQrCode() {
        // Saves to Pictures/sharepics. The UUID file name keeps earlier saves from being
        // overwritten. Failures are printed and shown in a toast; only a save hides the button.
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File bbtDir = new File(publicDir, "sharepics");
        if (!bbtDir.exists()) {
            bbtDir.mkdirs();
        }
        String fileName = AppUtils.generateUuid() + ".jpg";
        File file = new File(bbtDir, fileName);
        try {
            // getCanonicalPath can throw IOException, which is one reason path resolution sits
            // inside the try.
            String absPath = file.getCanonicalPath();
            ImageUtil.saveBitmapToFile(qrBitmap, absPath, 100);
            ToastUtil.show(mContext, "已保存到"+absPath);
            if (saveButton != null) {
                saveButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(mContext, "保存失败");
        }
    }

    private void shareQrCode() {
        try {
            // Every share adds a new image to the media store. A failed insert shows a toast; a
            // failed start of the chooser only ends in the printed stack trace.
            String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), qrBitmap, null, null);
            if (url == null) {
                ToastUtil.show(mContext, "分享失败");
                return;
            }
            // insertImage returns the new entry's content URI as a string, and that URI is sent as
            // EXTRA_STREAM so the receiving app can read the image.
            Uri imgUri = Uri.parse(url);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            // A chooser makes the system always show the app picker, instead of sending straight
            // to a remembered default app.
            shareIntent = Intent.createChooser(shareIntent, "分享");
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables clicks and spins a loading image in the QR view. The view stays that way until one
     * of the render callbacks calls hideQrLoading.
     */
    private void showQrLoading() {
        ivQrCode.setClickable(false);
        ivQrCode.setImageResource(R.mipmap.dialog_loading_img);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
        ivQrCode.startAnimation(animation);
    }

    /**
     * Restores a default image and re-enables clicks. On success the caller then replaces that
     * image with the QR bitmap.
     */
    private void hideQrLoading() {
        ivQrCode.clearAnimation();
        ivQrCode.setImageResource(R.drawable.ic_send_default);
        ivQrCode.setClickable(true);
    }

    /**
     * Creates a new manager for each request, with this fragment as its callback, and passes the
     * tag on. onPermissionGranted only acts on 3 and 4, the values the dialog buttons pass.
     */
    public void shareVia(int shareType) {
        PermissionManager manager = new PermissionManager(_mActivity, this);
        manager.requestPermissions(shareType);
    }

    @Override
    public void onPermissionGranted(int tag) {
        // Tags match the shareVia calls: 3 saves to storage, 4 opens the share chooser.
        if (tag == 3) {
            saveQrCode();
        } else if (tag == 4) {
            shareQrCode();
        } else {
            logError("error occured");
        }
    }

    @Override
    public void onPermissionDenied(int tag) {
        ToastUtil.show(mContext, "请授予必要权限");
    }

    @OnClick(R.id.tv_bind_pay_method)
    public void onBindPayMethod() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req obj = new WXLaunchMiniProgram.Req();
        obj.userName = "YOUR_MINI_PROGRAM_ID";//小程序原始id
        obj.path = "pages/auth";//这个参数是跳转到小程序的path数据
        obj.miniprogramType = 0;
        api.sendReq(obj);
    }

    @OnClick(R.id.ll_qrcode_tip)
    public void onQrcodeTip() {
        Snackbar.make(getContentView(), "您推荐的朋友，自动加入您的团队。导流单价增加，初始等级将变为2，导流赚钱更给力！", Snackbar.LENGTH_LONG).show();
    }

    @OnClick(R.id.ll_diversion_tip)
    public void onDiversionTip() {
        Snackbar.make(getContentView(), "登录用户首次点击你的宝贝产生的收入。", Snackbar.LENGTH_LONG).show();
    }

    @OnClick(R.id.ll_referral_tip)
    public void onReferralTip() {
        Snackbar.make(getContentView(), "用户扫描你的专属推荐二维码，下载并注册成功后给您带来的收入。", Snackbar.LENGTH_LONG).show();
    }

    @OnClick(R.id.ll_my_group)
    public void onGroupTip() {
        // This is the only tip with an action; the action opens HelpFragment with the key "group".
        Snackbar.make(getContentView(), "您推荐的朋友，会自动加入您的团队。团队成员赚钱了，您会得到提成。", Snackbar.LENGTH_LONG)
                .setAction("详情", (view) -> openGroupHelp(view)).show();
    }

    private void openGroupHelp(View view) {
        start(HelpFragment.newInstance("group"));
    }

    private void initToolbar() {
        mToolbar.setTitle("我的收入信息");
        setupToolbar(mToolbar);
    }

    @Override
    public void initView() {
        super.initView();
        initToolbar();
        showQrLoading();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {

    }

    @Override
    public void initLoad() {
        super.initLoad();
        presenter.loadAccountInfo(token);
        startLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        deactivate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account_info);
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * Encodes the share page address, with the user id as the salt parameter, into a 400-pixel
     * code with a 20-pixel border. It uses medium error correction, black on white, and a logo
     * scaled to 0.3 with a 20 corner radius. Both render callbacks post their view work to the UI
     * thread because they run off it.
     */
    private void generateQrCode(String userId) {
        String text = AppConfig.blogBaseUrl+"/sharePage.html?salt="+userId;
        com.github.sumimakito.awesomeqr.option.color.Color options = new com.github.sumimakito.awesomeqr.option.color.Color();
        options.setLight(Color.WHITE);
        options.setDark(Color.BLACK);
        options.setBackground(Color.WHITE);
        options.setAuto(false);
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo);
        com.github.sumimakito.awesomeqr.option.logo.Logo logoOptions = new com.github.sumimakito.awesomeqr.option.logo.Logo();
        logoOptions.setBitmap(logo);
        logoOptions.setBorderRadius(20);
        logoOptions.setBorderWidth(0);
        logoOptions.setScale(0.3f);

        // Level M keeps the code decodable even though the logo covers part of its modules.
        ErrorCorrectionLevel correctionLevel = ErrorCorrectionLevel.M;
        RenderOption builder = new RenderOption();
        builder.setContent(text);
        builder.setSize(400);
        builder.setBorderWidth(20);
        builder.setEcl(correctionLevel);
        builder.setPatternScale(1f);
        builder.setRoundedPatterns(false);
        builder.setClearBorder(true);
        builder.setColor(options);
        builder.setLogo(logoOptions);
        AwesomeQrRenderer.renderAsync(builder, result1 -> {
            // If the result has no bitmap, nothing is posted: the spinner keeps running and the
            // view stays unclickable.
            if (result1.getBitmap() != null) {
                // Assigned before posting, so the posted runnable, and any later click, reads the
                // new bitmap.
                qrBitmap = result1.getBitmap();
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideQrLoading();
                        ivQrCode.setImageBitmap(qrBitmap);
                    }
                });
            }
            return null;
        }, ex -> {
            ex.printStackTrace();
            _mActivity.runOnUiThread(() -> {
                hideQrLoading();
                ToastUtil.show(mContext, "二维码生成失败");
            });
            return null;
        });
    }

    private boolean isReferralActive(AccountDetail detail) {
        // Compares the expiry timestamp with the current time in milliseconds. An expiry equal to
        // now counts as inactive.
        return detail.getReferralExpirationDate() > (new Date()).getTime();
    }

    /**
     * Counts whole days left, truncated. Example: with 2.5 days left (216,000,000 ms), 216,000,000
     * / 86,400,000 gives 2 and the days text is returned. Less than one day left, or a past date,
     * leaves days at 0 and returns the end-of-today text.
     */
    private String formatExpireText(AccountDetail detail) {
        Date today = new Date();
        long deltaTime = detail.getReferralExpirationDate() - today.getTime();
        long days = 0;
        if (deltaTime > 0) {
            // 3600 * 24 * 1000 is 86,400,000 ms per day, and integer division drops the partial
            // day.
            days = deltaTime / (3600 * 24 * 1000);
        }
        if (days > 0) {
            return "" + days + "天后到期。";
        } else {
            return "今天结束后到期。";
        }
    }

    /**
     * Returns true when the last fix lies strictly inside the radius of at least one listed area,
     * using the straight-line distance in meters. Example: with a radius of 500, a fix 499.9 m
     * away counts but one exactly 500 m away does not. An empty list gives false.
     */
    private boolean isInHotArea(List<HotAreaDetail> list) {
        // no location fix yet
        if (lastLocation == null) {
            return false;
        }
        LatLng mapLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        boolean inArea = false;
        for (HotAreaDetail detail : list) {
            LatLng area = new LatLng(detail.getLat(), detail.getLng());
            float radius = detail.getRadius();
            float distance = AMapUtils.calculateLineDistance(mapLocation, area);
            if (distance < radius) {
                inArea = true;
            }
        }
        return inArea;
    }

    @Override
    public void showAccount(ApiResponse<AccountDetail> response) {
        if (response.getCode() == 0) {
            accountDetail = response.getObject();
            tvBalance.setText(String.format("%.2f", accountDetail.getBalance()) + "元");
            // Yesterday's total is not sent by the server; it is summed here before formatting.
            // Example: 1.234 + 2.5 = 3.734, which shows as "3.73".
            tvYesterdayTotalIncome.setText(String.format("%.2f", (accountDetail.getYesterdayDiversionIncome() + accountDetail.getYesterdayReferralIncome())) + "元");
            tvYesterdayDiversionIncome.setText(String.format("%.2f", accountDetail.getYesterdayDiversionIncome()) + "元");
            tvTotalDiversionIncome.setText(String.format("%.2f", accountDetail.getTotalDiversionIncome()) + "元");
            tvYesterdayReferralIncome.setText(String.format("%.2f", accountDetail.getYesterdayReferralIncome()) + "元");
            tvTotalReferralIncome.setText(String.format("%.2f", accountDetail.getTotalReferralIncome()) + "元");
            // The binding state also sets whether the view is clickable, so onBindPayMethod only
            // fires while no pay method is bound.
            if (accountDetail.isPayMethodBound()) {
                tvBindPayMethod.setText("已绑定");
                tvBindPayMethod.setTextColor(colorSuccess);
                tvBindPayMethod.setClickable(false);
            } else {
                tvBindPayMethod.setText("去绑定");
                tvBindPayMethod.setTextColor(colorPrimary);
                tvBindPayMethod.setClickable(true);
            }
            // When referrals are disabled, no code is rendered, so qrBitmap stays null and taps on
            // the QR view do nothing. The referral block and status are hidden and the disabled
            // tip is shown instead.
            if (accountDetail.isReferralEnable()) {
                generateQrCode(accountDetail.getId());
                isInHotArea(accountDetail.getHotAreaDetailList());
                String referralTip = "您将得到"+accountDetail.getHotAreaReferralUnitPrice()+"元钱，隔天自动";
                String expiryTip = "您目前是推广专员身份，该身份将于" + formatExpireText(accountDetail) + "届时奖励将恢复为默认。";
                String qrPrefix = "将您的专属推荐二维码发给热点区域中的朋友。每通过这个二维码注册一人，"+referralTip+"打您微信零钱中。";
                boolean isActive = isReferralActive(accountDetail);
                if (isActive) {
                    qrPrefix += expiryTip;
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder(qrPrefix);
                // Each span's start is found by searching the assembled text for the fixed opening
                // of referralTip or expiryTip, and its end is the start plus that piece's length.
                // This way each color covers exactly the inserted piece. If either opening text
                // changes, its search string must change with it.
                int referralStartpos = qrPrefix.indexOf("您将得到");
                int referralEndpos = referralStartpos + referralTip.length();
                ssb.setSpan(new ForegroundColorSpan(colorPrimary), referralStartpos, referralEndpos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isActive) {
                    int expiryStartpos = qrPrefix.indexOf("您目前是推广专员身份");
                    int expiryEndpos = expiryStartpos + expiryTip.length();
                    ssb.setSpan(new ForegroundColorSpan(colorSuccess), expiryStartpos, expiryEndpos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvQrTips.setText(ssb);
                // Shows today's referral count over the daily limit, for example "3/10".
                tvReferralStatus.setText("今日推荐情况： " + accountDetail.getTodayReferralCount() + "/" + accountDetail.getDailyReferralCountLimit());
            } else {
                llReferral.setVisibility(View.GONE);
                tvReferralDisableTip.setVisibility(View.VISIBLE);
                tvReferralStatus.setVisibility(View.GONE);
            }
        } else if (response.getCode() == 8010) {
            ToastUtil.show(mContext, "验证码错误");
        } else if (response.getCode() == 8002) {
            ToastUtil.show(mContext, "该手机号码已注册");
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }
}
