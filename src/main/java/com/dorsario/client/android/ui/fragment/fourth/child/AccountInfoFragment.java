/*
 * Shows the signed-in user's account: balance and income figures, payment binding state and, when
 * referral is enabled, a QR code for a share link plus a referral text that changes with the
 * user's location. onCreate inflates and binds the views, initListener creates the LocationHelper
 * and click handlers, and initLoad asks the presenter for the account and starts location updates.
 * showAccount then fills the views and, for referral accounts, starts rendering the QR code. The
 * account in accountDetail and the latest fix in lastLocation are shared by the location callback,
 * the hot-area checks and refreshReferralInfo, so the text is rebuilt from whichever of them
 * arrives last. Saving and sharing the QR bitmap go through PermissionManager, and request types 3
 * and 4 are routed back through onPermissionGranted.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.app.Dialog;
import android.content.ContentResolver;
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
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.AccountDetail;
import com.dorsario.client.android.entity.HotAreaDetail;
import com.dorsario.client.android.helper.LocationHelper;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.dialog.WithdrawDialogFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ImageUtil;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.ToastUtil;
import com.github.sumimakito.awesomeqr.RenderResult;
import com.github.sumimakito.awesomeqr.AwesomeQrRenderer;
import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

/**
 * 显示用户的账户信息、分享码等
 */
public class AccountInfoFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.AccountView, PermissionCallback {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_total_diversion_income)
    TextView tvTotalDiversionIncome;
    @BindView(R.id.tv_yesterday_diversion_income)
    TextView tvYesterdayDiversionIncome;
    @BindView(R.id.tv_yesterday_referral_income)
    TextView tvYesterdayReferralIncome;
    @BindView(R.id.tv_yesterday_total_income)
    TextView tvYesterdayTotalIncome;
    @BindView(R.id.tv_yesterday_total_referral_income)
    TextView tvYesterdayTotalReferralIncome;
    @BindView(R.id.tv_total_referral_income)
    TextView tvTotalReferralIncome;
    @BindView(R.id.tv_bind_pay_method)
    TextView tvBindPayMethod;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrCode;
    @BindView(R.id.tv_qr_tips)
    TextView tvQrTips;
    @BindView(R.id.ll_referral)
    LinearLayout llReferral;
    @BindView(R.id.tv_referal_disable_tip)
    TextView tvReferralDisableTip;
    @BindView(R.id.tv_referral_status)
    TextView tvReferralStatus;
    @BindView(R.id.ll_hot_area_tip)
    LinearLayout lHotAreaTip;

    /**
     * Bound from resources: colorPrimary marks prices and the unbound payment label, and
     * colorSuccess marks the status sentence and the bound state.
     */
    @BindColor(R.color.colorPrimary)
    int colorPrimary;
    @BindColor(R.color.colorSuccess)
    int colorSuccess;

    /**
     * Created in initListener rather than at construction; initLoad starts it and onPause stops
     * it, so both rely on initListener having run first.
     */
    LocationHelper locationHelper;
    /**
     * Latest fix from the location callback; it stays null until the first one, and until then the
     * hot-area checks report no match.
     */
    private AMapLocation lastLocation;

    private void logInfo(String msg) {
        Log.i(AccountInfoFragment.class.getSimpleName(), "###" + msg);
    }
    private void logError(String msg) {
        Log.e(AccountInfoFragment.class.getSimpleName(), msg);
    }

    public static AccountInfoFragment newInstance() {
        Bundle args = new Bundle();

        AccountInfoFragment fragment = new AccountInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by showAccount on a successful response; it is null before that, and the click handlers
     * that need it return early.
     */
    AccountDetail accountDetail = null;


    /**
     * Returns the first area in list order whose centre is closer than its radius to lastLocation,
     * by straight-line distance. It returns null for a null or empty list or when no fix has
     * arrived. Example: with radius 500, a distance of 320 returns that area, while a distance of
     * exactly 500 does not, because the test is strict.
     */
    private HotAreaDetail findNearbyHotArea(List<HotAreaDetail> hotAreaDetailList) {
        if (hotAreaDetailList == null || hotAreaDetailList.size() == 0) {
            return null;
        }
        if (lastLocation != null) {
            LatLng currentPos = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            for (HotAreaDetail hotAreaDetail : hotAreaDetailList) {
                LatLng hotAreaPos = new LatLng(hotAreaDetail.getLat(), hotAreaDetail.getLng());
                float radius = hotAreaDetail.getRadius();
                float distance = AMapUtils.calculateLineDistance(currentPos, hotAreaPos);
                if (distance < radius) {
                    return hotAreaDetail;
                }
            }
        }
        return null;
    }


    @OnClick(R.id.tv_check_hot_area)
    public void checkHotArea() {
        // check if in hot area
        HotAreaDetail hotAreaDetail = findNearbyHotArea(accountDetail == null ? null : accountDetail.getHotAreaDetailList());

        start(HotAreaFragment.newInstance(hotAreaDetail));
    }

    @OnClick(R.id.tv_my_group)
    public void onGroupClicked() {
        start(GroupInfoFragment.newInstance());
    }

    /**
     * Rendered QR image; it stays null until rendering succeeds, which keeps the thumbnail click
     * and the dialog buttons inert.
     */
    Bitmap qrBitmap = null;
    @OnClick(R.id.iv_qrcode)
    public void onClickQrCode() {
        if (qrBitmap != null) {
            showQrDialog(qrBitmap);
        }
    }

    ImageView saveImageView = null;
    ImageView shareImageView = null;
    private void showQrDialog(Bitmap bitmap) {
        // Builds a dialog the size of the screen showing the enlarged QR; a tap on the root layout
        // cancels it.
        View dialogRootView = LayoutInflater.from(mContext).inflate(R.layout.image_dialog, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        ImageView ivQrCodeLarge = dialogRootView.findViewById(R.id.large_image);
        LinearLayout llRoot = dialogRootView.findViewById(R.id.ll_root);
        ivQrCodeLarge.setImageBitmap(bitmap);

        // These are kept in fields so saveQrToGallery can hide the save button after saving.
        // Each new dialog overwrites them.
        saveImageView = dialogRootView.findViewById(R.id.iv_save);
        shareImageView = dialogRootView.findViewById(R.id.iv_share);

        Display d = _mActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        int screenWidth = d.getWidth();
        int screenHeight = d.getHeight();

        dialog.setContentView(dialogRootView, new ViewGroup.LayoutParams(screenWidth, screenHeight));
        dialog.show();

        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // 3 保存图片，4 分享图片
        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(qrBitmap != null) {
                    share(3);
                }
            }
        });
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(qrBitmap != null) {
                    share(4);
                }
            }
        });
    }

    /**
     * Writes to a "dorsario" folder under the public Pictures directory. A fresh UUID name per
     * save keeps earlier files from being overwritten. Failures are printed and shown in a toast.
     */
    private void saveQrToGallery() {
        File sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(sdcardDir, "dorsario");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = AppUtils.generateUuid()  + ".jpg";
        File file = new File(dir, name);
        try {
            String path = file.getCanonicalPath();
            ImageUtil.saveBitmapToFile(qrBitmap,path ,100);
            ToastUtil.show(mContext, "已保存到" + path);
            // Only the save button of the most recent dialog is hidden, and only after a
            // successful write, so a failed save can be retried.
            if(saveImageView != null) {
                saveImageView.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(mContext, "保存失败");
        }
    }

    /**
     * Inserts qrBitmap into the media store to get a content Uri, then offers that Uri through a
     * system chooser. Each share adds another image to the store, and any exception ends in the
     * failure toast.
     */
    private void shareQrImage() {
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            // 根据bitmap生成保存Uri
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, qrBitmap, null, null));

            // 通过Uri启动系统action分享资源
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // 要回传的Uri地址可以是Uri或者uri集合
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent shareIntentNew = Intent.createChooser(shareIntent, "分享");
            startActivity(shareIntentNew);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(mContext, "分享失败");
        }
    }

    /**
     * Shows a spinning placeholder and disables clicks while the QR renders; hideQrLoading undoes
     * both. initView calls it, so the spinner is up before the account arrives.
     */
    private void showQrLoading() {
        ivQrCode.setClickable(false);
        ivQrCode.setImageResource(R.mipmap.dialog_loading_img);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
        ivQrCode.startAnimation(animation);
    }

    private void hideQrLoading() {
        ivQrCode.clearAnimation();
        ivQrCode.setImageResource(R.drawable.ic_send_default);
        ivQrCode.setClickable(true);
    }

    /**
     * The result comes back later through onPermissionGranted or onPermissionDenied, carrying the
     * same type.
     */
    public void share(int type) {
        PermissionManager permissionManager = new PermissionManager(_mActivity, this); //申请权限
        permissionManager.requestPermissions(type);
    }

    @Override
    public void onPermissionGranted(int type) {
        // 3 saves and 4 shares; any other type is only logged.
        if (type == 3) {
            saveQrToGallery();
        } else if (type == 4) {
            shareQrImage();
        } else {
            logError("error occured");
        }
    }

    @Override
    public void onPermissionDenied(int type) {
        ToastUtil.show(mContext, "请授予必要权限");
    }

    /**
     * Launches a mini program at the "pages/auth" path through the IWXAPI. showAccount makes the
     * label unclickable once a pay method is bound.
     */
    @OnClick(R.id.tv_bind_pay_method)
    public void onBindPayMethod() {
        // 拉取小程序

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        request.userName = "YOUR_MINI_PROGRAM_ID";
        request.path = "pages/auth";
        request.miniprogramType = 0;
        api.sendReq(request);
    }

    @OnClick(R.id.ll_qrcode_tip)
    public void onQrcodeTip() {
        Snackbar.make(getContentView(), "经您推荐而注册的朋友，自动加入您的团队。导流单价增加，初始等级将变为2，导流赚钱更给力！", Snackbar.LENGTH_LONG).show();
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
        // The snackbar's action opens the group help page through openHelpGroup.
        Snackbar.make(getContentView(), "您推荐而注册的朋友，会自动加入您的团队。团队成员赚钱了，您会得到提成。", Snackbar.LENGTH_LONG).setAction("详情", view -> {
            openHelpGroup(view);
        }).show();
    }

    private void openHelpGroup(View view) {
        start(HelpFragment.newInstance("group"));
    }

    private void setupToolbar() {
        // The title is set before the toolbar is handed to the base class overload.
        mToolbar.setTitle("我的收入信息");
        setupToolbar(mToolbar);
    }

    @Override
    public void initView() {
        super.initView();
        setupToolbar();
        showQrLoading();
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // 加载用户账户
        presenter.loadAccountInfo(token);
        locationHelper.start();
    }

   @Override
    public void onPause() {
        super.onPause();
        // In the code shown, start is called only from initLoad, so updates resume after a pause
        // only if initLoad runs again.
        locationHelper.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets and binds the content view here, so the bound fields exist for the later initView
        // and initListener calls.
        setContentView(R.layout.fragment_account_info);
        ButterKnife.bind(this, getContentView());

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // 支付宝帐号修改结果（UpdateAlipayFragment，请求码 17）
        if (requestCode == 17 && resultCode == -1 && accountDetail != null) {
            accountDetail.setAlipay(data.getString("alipayAccount"));
            accountDetail.setName(data.getString("alipayName"));
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        // 定位目前活跃区域
        locationHelper = new LocationHelper(mContext, location -> {
            onLocationChanged(location);
        });
        // 点余额申请提现；点支付宝帐号修改帐号
        tvBalance.setOnClickListener(v -> showWithdrawDialog());
        getContentView().findViewById(R.id.tv_alipay).setOnClickListener(v -> {
            // Request code 17 must match the check in onFragmentResult.
            if (accountDetail != null) startForResult(UpdateAlipayFragment.newInstance(accountDetail.getAlipay(), accountDetail.getName()), 17);
        });
    }

    /**
     * Passes the current balance to the dialog under "balance"; it does nothing before the account
     * loads.
     */
    private void showWithdrawDialog() {
        if (accountDetail == null) return;
        Bundle args = new Bundle();
        args.putDouble("balance", accountDetail.getBalance());
        WithdrawDialogFragment fragment = new WithdrawDialogFragment();
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "WithdrawDialogFragment");

    }

    private void onLocationChanged(AMapLocation location) {
        logInfo(location.toString());
        lastLocation = location;
        refreshReferralInfo();
    }

    /**
     * Builds the share URL from payServerBaseUrl and the salt, which showAccount supplies as the
     * account id. It then renders asynchronously a 400-pixel black-on-white code with medium error
     * correction and the logo at 0.3 scale. Success goes to onQrRendered; on failure the error is
     * printed, and the placeholder and a toast are restored on the UI thread.
     */
    private void generateQrCode(final String salt) {
        String url = AppConfig.payServerBaseUrl + "/sharePage.html?salt=" + salt;
        // 生成二维码
        com.github.sumimakito.awesomeqr.option.color.Color qrOptions = new com.github.sumimakito.awesomeqr.option.color.Color();
        qrOptions.setLight(Color.WHITE);
        qrOptions.setDark(Color.BLACK);
        qrOptions.setBackground(Color.WHITE);
        qrOptions.setAuto(false);

        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo);
        com.github.sumimakito.awesomeqr.option.logo.Logo logoOptions = new com.github.sumimakito.awesomeqr.option.logo.Logo();
        logoOptions.setBitmap(logo);
        logoOptions.setBorderRadius(20);
        logoOptions.setBorderWidth(0);
        logoOptions.setScale(0.3f);

        RenderOption options = new RenderOption();
        options.setContent(url);
        options.setSize(400);
        options.setBorderWidth(20);
        options.setEcl(ErrorCorrectionLevel.M);
        options.setPatternScale(1.0f);
        options.setRoundedPatterns(false);
        options.setClearBorder(true);
        options.setColor(qrOptions);
        options.setLogo(logoOptions);

        AwesomeQrRenderer.renderAsync(options, result -> {
            onQrRendered(result);
            // The renderer takes Kotlin functions that return Unit, so each lambda returns null.
            return null;
        }, e -> {
            onQrError(e);
            _mActivity.runOnUiThread(() -> {
                hideQrLoading();
                ToastUtil.show(mContext, "二维码生成失败");
            });
            return null;
        });
        }

        /**
         * A result with a bitmap stores it and swaps it in for the spinner on the UI thread. A
         * result without a bitmap changes nothing, which leaves the spinner showing and the
         * thumbnail unclickable.
         */
        private Unit onQrRendered(RenderResult result) {
      if (result.getBitmap() != null) {
            qrBitmap = result.getBitmap();
            // 在 UiThread 修改UI
            _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            hideQrLoading();
            ivQrCode.setImageBitmap(qrBitmap);
            }
        });
        } else if (result.getType() == RenderResult.OutputType.GIF) {
        }

        return null;
        }

        private static Unit onQrError(Exception e) {
            e.printStackTrace();
            return null;
        }

        /**
         * Compares the expiration time, in epoch milliseconds, with now; an expiry at or before
         * now counts as inactive.
         */
        private boolean isReferralActive(AccountDetail accountDetail) {
            return accountDetail.getReferralExpirationDate() > new Date().getTime();
        }

        /**
         * Counts whole days by integer division. Example: 216,000,000 ms left is 2.5 days, which
         * gives 2 and "2天后到期。". Less than one day left, or a time already past, gives the
         * end-of-today text.
         */
        private String getReferralExpireText(AccountDetail accountDetail) {
            Date date = new Date();
            long expire = accountDetail.getReferralExpirationDate();
            long diff = expire - date.getTime();
            long days = 0;
            if (diff > 0) {
                days = diff / (1000 * 60 * 60 * 24);
            }
            if (days > 0) {
                return days + "天后到期。";
            } else {
                return "今天结束后到期。";
            }
        }

        /**
         * Unlike findNearbyHotArea, this scans every area and reports only whether any of them
         * contains the position; it returns false when no fix has arrived.
         */
        private boolean isInAnyHotArea(List<HotAreaDetail> hotAreaDetailList) {
            if (lastLocation == null) {
                return false;
            }
            LatLng currentPos = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            boolean isActive = false;
            for (HotAreaDetail hotAreaDetail : hotAreaDetailList) {
                LatLng hotAreaPos = new LatLng(hotAreaDetail.getLat(), hotAreaDetail.getLng());
                float radius = hotAreaDetail.getRadius();
                float distance = AMapUtils.calculateLineDistance(currentPos, hotAreaPos);
                if (distance < radius) {
                    // 在其中一个热点区域内
                    isActive = true;
                }
            }
            return isActive;
        }

        /**
         * 根据推广专员身份是否有效，
         * 以及用户目前所在位置（是否在热点区域内）来重新显示分享文案
         */
        private void refreshReferralInfo() {
            // Location fixes can arrive before the account loads, or while referral is disabled
            // (the QR block is hidden then), and are ignored. showAccount calls this again once
            // referral is enabled.
            if (accountDetail == null || !accountDetail.isReferralEnable()) {
                return;
            }
            // isActive means the user is inside a hot area and picks the hot-area or the default
            // unit price and the wording. isActivated, below, tracks whether the referral status
            // has not yet expired.
            boolean isActive = isInAnyHotArea(accountDetail.getHotAreaDetailList());

            String textPrice = "";
            String activateStatus = "";
            if (isActive) {
                textPrice = "您将得到" + accountDetail.getHotAreaLesserReferralUnitPrice() + "元钱，隔天自动";
                // Both branches build the same status sentence; only the price differs.
                activateStatus = "您目前是推广专员身份，该身份将于" + getReferralExpireText(accountDetail) + "届时奖励将恢复为默认。";
            } else {
                textPrice = "您将得到" + accountDetail.getDefaultLesserReferralUnitPrice() + "元钱，隔天自动";
                activateStatus = "您目前是推广专员身份，该身份将于" + getReferralExpireText(accountDetail) + "届时奖励将恢复为默认。";
            }
            boolean isActivated = isReferralActive(accountDetail);
            String text = "";
            if (isActive) {
                text = "将您的专属推荐二维码，发给热点区域中的朋友。";
            } else {
                text = "将您的专属推荐二维码发给您的朋友。";
            }
            text += "一旦TA下载使用了帮帮挑，" + textPrice + "打您微信零钱中。如果您的朋友进一步注册了帮帮挑，";
            text += isActive ? "您会得到额外奖励。" : "您则会得到额外奖励。";
            if (isActivated) {
                text += activateStatus;
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            String tmpStr1 = "您将得到";
            // textPrice starts with "您将得到" and appears verbatim in text, so the first index of
            // that prefix is where textPrice begins. Example: at index 30, with a 15-character
            // textPrice, characters 30 to 44 are colored.
            int index1 = text.indexOf(tmpStr1);
            int startIndex1 = index1;
            int endIndex1 = startIndex1 + textPrice.length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(colorPrimary), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (isActivated) {
                String tmpStr2 = "您目前是推广专员身份";
                // The same technique is used for the status sentence. Because that sentence is
                // appended last, this span runs to the end of text.
                int index2 = text.indexOf(tmpStr2);
                int startIndex2 = index2;
                int endIndex2 = startIndex2 + activateStatus.length();
                spannableStringBuilder.setSpan(new ForegroundColorSpan(colorSuccess), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            // The hot-area tip follows the location result, not the expiry.
            if (isActive) {
                lHotAreaTip.setVisibility(View.VISIBLE);
            } else {
                lHotAreaTip.setVisibility(View.GONE);
            }
            tvQrTips.setText(spannableStringBuilder);
            // Shows today's count over the daily limit, such as "今日推荐情况： 3/10".
            tvReferralStatus.setText("今日推荐情况： " + accountDetail.getTodayReferralCount() + "/" + accountDetail.getDailyReferralCountLimit());
        }

        @Override
        public void showAccount(ApiResponse<AccountDetail> apiResponse) {
            // Only code 0 updates the views; other codes show a toast and leave accountDetail
            // unchanged.
            int retCode = apiResponse.getCode();
            if (retCode == 0) {
                accountDetail = apiResponse.getObject();
                // Amounts are formatted with two decimals using the default locale.
                tvBalance.setText(String.format("%.2f", accountDetail.getBalance()) + "元");
                // Yesterday's total adds diversion, referral and lesser referral income, the
                // referral subtotal below leaves out diversion, and the bracketed line shows
                // referral alone. Example: 1.20 + 0.50 + 0.30 gives a total of 2.00 and a referral
                // subtotal of 0.80.
                double totalYesterdayIncome = accountDetail.getYesterdayDiversionIncome() + accountDetail.getYesterdayReferralIncome() + accountDetail.getYesterdayLesserReferralIncome();
                tvYesterdayTotalIncome.setText(String.format("%.2f", totalYesterdayIncome)+ "元");
                tvYesterdayDiversionIncome.setText(String.format("%.2f", accountDetail.getYesterdayDiversionIncome())+ "元");
                tvTotalDiversionIncome.setText(String.format("%.2f", accountDetail.getTotalDiversionIncome())+ "元");
                double totalYesterdayReferral = accountDetail.getYesterdayReferralIncome() + accountDetail.getYesterdayLesserReferralIncome();
                tvYesterdayTotalReferralIncome.setText(String.format("%.2f", totalYesterdayReferral)+ "元");
                tvYesterdayReferralIncome.setText("(其中注册：" + String.format("%.2f", accountDetail.getYesterdayReferralIncome()) + "元)");
                tvTotalReferralIncome.setText(String.format("%.2f", accountDetail.getTotalReferralIncome()) + "元");

                if (accountDetail.isPayMethodBound()) {
                    tvBindPayMethod.setText("已绑定");
                    tvBindPayMethod.setTextColor(colorSuccess);
                    tvBindPayMethod.setClickable(false);
                } else {
                    tvBindPayMethod.setText("去绑定");
                    tvBindPayMethod.setTextColor(colorPrimary);
                    tvBindPayMethod.setClickable(true);
                }
                // A referral account gets a QR code for its id and an immediate text refresh using
                // whatever fix has arrived so far; later fixes refresh again through
                // onLocationChanged.
                if (accountDetail.isReferralEnable()) {
                    // 显示推广开通状态
                    String accountId = accountDetail.getId();
                    generateQrCode(accountId);

                    refreshReferralInfo();
                } else {
                    // 隐藏二维码
                    llReferral.setVisibility(View.GONE);
                    tvReferralDisableTip.setVisibility(View.VISIBLE);
                    tvReferralStatus.setVisibility(View.GONE);
                }
            } else {
                // These two codes get fixed messages; any other nonzero code shows the server's
                // message.
                if (retCode == 8010) {
                    // 验证码错误
                    ToastUtil.show(mContext, "验证码错误");
                    return;
                } else if (retCode == 8002) {
                    // 已注册
                    ToastUtil.show(mContext, "该手机号码已注册");
                    return;
                }
                ToastUtil.show(mContext, apiResponse.getMessage());
            }
        }
}
