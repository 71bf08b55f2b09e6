/*
 * Displays one treasure: its image, title and intro, an upvote/downvote bar, and a floating button
 * that opens the item. initData reads the TreasureDetail from the arguments, and every handler
 * reads and changes that object. Vote clicks go to the presenter; the success callbacks flip the
 * reader's vote flag, adjust the count and redraw the bar through updateVoteViews. The button
 * picks a target by priority; for a map location it first requests permissions and continues in
 * onPermissionGranted. A guide overlay is shown from a preference until it is tapped.
 */
package com.dorsario.client.android.ui.fragment.postDetail.child;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps2d.model.LatLng;
import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.ec.ECommerce;
import com.dorsario.client.android.entity.TreasureBasicInfo;
import com.dorsario.client.android.entity.TreasureDetail;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.fragment.postDetail.MapFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.ToastUtil;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import me.yokeyword.fragmentation.SupportFragment;

public class TreasureDetailTabFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.CountView, PermissionCallback {
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.tv_upvote)
    TextView tvUpvote;
    @BindView(R.id.iv_upvote)
    ImageView ivUpvote;
    @BindView(R.id.iv_downvote)
    ImageView ivDownvote;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_image)
    public ImageView ivImage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Filled by initData. Every click handler and callback mutates this same object, so the vote
     * bar reflects local changes without refetching.
     */
    TreasureDetail treasureDetail;
    @BindView(R.id.ll_upvote_area)
    LinearLayout llUpvoteArea;
    @BindView(R.id.ll_downvote_area)
    LinearLayout llDownvoteArea;
    @BindView(R.id.iv_treasure_guide)
    ImageView guideImg;

    boolean showGuide = false;

    @OnClick(R.id.ll_upvote_area)
    public void onUpvoteAreaClicked() {

        // If checkLoginRequired returns false the click stops here. Otherwise the reader's current
        // upvote flag decides between sending a cancel and sending a new upvote.
        if (!DialogUtil.checkLoginRequired(token, mContext)) return;

        if (token != null) {
            if (treasureDetail.getUpvotedByReader()) {
                // 已点赞
                presenter.cancelTreasureUpvote(token, treasureDetail.getTreasureId());
            } else {
                // 未点赞
                presenter.upvoteTreasure(token, treasureDetail.getTreasureId());
            }
        }
    }

    /**
     * Works like the upvote handler but uses the downvote flag. updateVoteViews makes this area
     * unclickable while an upvote is active.
     */
    @OnClick(R.id.ll_downvote_area)
    public void onDownvoteAreaClicked() {

        if (!DialogUtil.checkLoginRequired(token, mContext)) return;

        if (token != null) {
            if (treasureDetail.getDownvotedByReader()) {
                // 已踩
                presenter.cancelTreasureDownvote(token, treasureDetail.getTreasureId());
            } else {
                // 未踩
                presenter.downvoteTreasure(token, treasureDetail.getTreasureId());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_treasure_detail);
        // Binding here fills the @BindView fields that initView, updateVoteViews and onResume rely
        // on.
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void initData() {
        // Reads the key written by newInstance. A fragment created without newInstance has no
        // arguments, and getArguments returns null here.
        treasureDetail = (TreasureDetail) this.getArguments().getSerializable("treasureDetail");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @OnClick(R.id.iv_treasure_guide)
    public void onGuideClick() {
        guideImg.setVisibility(View.GONE);
        // Stores false under the key onResume reads, so the guide, shown by default, stays hidden
        // on later resumes.
        prefs.putBoolean("showTreasureGuide", false);
    }

    public static TreasureDetailTabFragment newInstance(TreasureDetail treasureDetail) {
        Bundle args = new Bundle();
        args.putSerializable("treasureDetail", treasureDetail);
        TreasureDetailTabFragment fragment = new TreasureDetailTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.fab)
    public void onGo() {
        if (!DialogUtil.checkLoginRequired(token, mContext)) return;
        // Targets are tried in this order. A short link paired with a code that passes
        // isTaoKeyText opens the code; otherwise a link that passes isUrl opens the link;
        // otherwise a two-element coordinate array starts the permission request; otherwise a
        // valid phone number shows a snackbar with a copy action. Example: with an empty link and
        // code and coordinates of length 2, control reaches requestLocation(19).
        String shortLink = treasureDetail.getBasicInfo().getLinkUrl();
        String phoneNumber = treasureDetail.getBasicInfo().getPhoneNum();
        String shortCode = treasureDetail.getBasicInfo().getToken();
        double[] coordinates = treasureDetail.getBasicInfo().getCoordinate();

        // 跳转优先顺序： 短链接 -> 实体店位置 -> 联系方式
        if (AppUtils.isEmpty(shortLink) && AppUtils.isEmpty(shortCode) && (coordinates.length == 0)) {
            // Reached only when the link, the code and the coordinates are all absent; the phone
            // number is not checked here. The early return skips recording the click.
            ToastUtil.show(mContext, "找不到有效打开信息");
            return;
        } else if (!AppUtils.isEmpty(shortLink) && !AppUtils.isEmpty(shortCode) && AppUtils.isShortLink(shortLink) && AppUtils.isTaoKeyText(shortCode)) {
            new ECommerce(mContext).open(shortCode);
        } else if (!AppUtils.isEmpty(shortLink) && AppUtils.isUrl(shortLink)) {
            new ECommerce(mContext).open(shortLink);
        } else if (hasCoordinates(coordinates)) {
            // onPermissionGranted matches this same request code and opens the map there. The
            // click is recorded now, before the permission result arrives.
            requestLocation(19);
        } else if (!AppUtils.isEmpty(phoneNumber) && AppUtils.isPhoneNumber(phoneNumber)) {
            Snackbar.make(getContentView(), "这个宝贝没有网店，请通过电话联系卖家", Snackbar.LENGTH_LONG)
                    .setAction("复制电话", view -> copyToClipboard(phoneNumber, view))
                    .show();
        } else {
            ToastUtil.show(mContext, "无法正确解析宝贝地址");
            return;
        }
        // Recorded for every branch that found a target, including the snackbar and the pending
        // permission request.
        presenter.recordTreasureClick(token, treasureDetail.getTreasureId());
    }

    private void copyToClipboard(String phoneNumber, View view) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(phoneNumber);
        ToastUtil.show(mContext, "复制成功");

    }

    private void logError(String errorMessage) {
        Log.e("TreasureTabFragment", "######" + errorMessage);
    }

    /**
     * Only a length of exactly two counts; null or any other length means no location. This keeps
     * the reads of coordinates[0] and coordinates[1] in onPermissionGranted in range.
     */
    private boolean hasCoordinates(double[] coordinates) {
        if (coordinates != null && coordinates.length == 2) return true;
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Defaults to true, so the guide appears until onGuideClick stores false.
        showGuide = prefs.getBoolean("showTreasureGuide", true);
        if (showGuide) {
            guideImg.setVisibility(View.VISIBLE);
        } else {
            guideImg.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the vote bar from the two flags; an active vote makes the opposite area unclickable
     * and dims it. Example: upvoted true and downvoted false give the selected up icon, an
     * unclickable downvote area at alpha 0.2, and a clickable upvote area at full alpha.
     */
    private void updateVoteViews() {
        // Only the upvote count is shown. The downvote count is changed by the callbacks but is
        // never displayed.
        tvUpvote.setText(treasureDetail.getUpvoteNumber() + "");

        if (treasureDetail.getUpvotedByReader()) {
            ivUpvote.setImageResource(R.drawable.good_selected);
            llDownvoteArea.setClickable(false);
            ivDownvote.setAlpha(0.2f);

        } else {
            ivUpvote.setImageResource(R.drawable.good_default_black);
            llDownvoteArea.setClickable(true);
            ivDownvote.setAlpha(1f);
        }
        if (treasureDetail.getDownvotedByReader()) {
            ivDownvote.setImageResource(R.drawable.bad_selected);
            llUpvoteArea.setClickable(false);
            ivUpvote.setAlpha(0.2f);
            tvUpvote.setAlpha(0.2f);
        } else {
            ivDownvote.setImageResource(R.drawable.bad_default_black);
            llUpvoteArea.setClickable(true);
            ivUpvote.setAlpha(1f);
            tvUpvote.setAlpha(1f);
        }
    }

    private void initToolbar() {
        mToolbar.setTitle("宝贝详情");
        setupToolbar(mToolbar);
    }

    @Override
    public void initView() {
        initToolbar();
        TreasureBasicInfo basicInfo = treasureDetail.getBasicInfo();
        String imageUrl = basicInfo.getAvatar();

        // The icon is only a hint. onGo chooses its target on its own and also weighs the code and
        // the phone number.
        if (hasCoordinates(basicInfo.getCoordinate()) && AppUtils.isEmpty(basicInfo.getLinkUrl())) {
            fab.setImageResource(R.drawable.fab_go_map);
        } else {
            fab.setImageResource(R.drawable.fab_go_url);
        }

        GlideImageLoader.getInstance().loadImageWithPlaceholder(mContext, imageUrl, ivImage, R.drawable.ic_treasure);
        tvIntro.setText(basicInfo.getIntro());
        tvTitle.setText(basicInfo.getName());
        updateVoteViews();
    }


    /**
     * On success, marks the treasure upvoted and adds one to the upvote count. Codes 8019 and 8006
     * go to the two logout helpers, and any other code shows the server message. The four vote
     * callbacks share this shape and differ only in which flag and count they change.
     */
    @Override
    public void onCommentCount(ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            treasureDetail.setUpvotedByReader(true);
            int currentUpvote = treasureDetail.getUpvoteNumber();
            treasureDetail.setUpvoteNumber(currentUpvote + 1);
            updateVoteViews();
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * On success, clears the upvote flag and subtracts one from the upvote count, so 5 becomes 4.
     * The redraw also makes the downvote area clickable again.
     */
    @Override
    public void onLikeCount(ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {

            treasureDetail.setUpvotedByReader(false);
            int currentUpvote = treasureDetail.getUpvoteNumber();
            treasureDetail.setUpvoteNumber(currentUpvote - 1);
            updateVoteViews();

        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * On success, sets the downvote flag and adds one to the downvote count. updateVoteViews then
     * disables the upvote area.
     */
    @Override
    public void onUpvoteCount(ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            treasureDetail.setDownvotedByReader(true);
            int currentDownvote = treasureDetail.getDownvoteNumber();
            treasureDetail.setDownvoteNumber(currentDownvote + 1);
            updateVoteViews();
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * On success, clears the downvote flag and subtracts one from the downvote count.
     */
    @Override
    public void onDownvoteCount(ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            treasureDetail.setDownvotedByReader(false);
            int currentDownvote = treasureDetail.getDownvoteNumber();
            treasureDetail.setDownvoteNumber(currentDownvote - 1);
            updateVoteViews();

        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onCountUpdated(ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            boolean result = response.getObject();
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only request code 19, which comes from onGo, is handled; any other code is only logged.
        if (requestCode == 19) {
            String phoneNumber = treasureDetail.getBasicInfo().getPhoneNum();
            String addressStr = treasureDetail.getBasicInfo().getAddr();
            double[] coordinates = treasureDetail.getBasicInfo().getCoordinate();
            // Element 1 is passed as latitude and element 0 as longitude. The map is started
            // through the parent fragment, so this page must be hosted inside a SupportFragment.
            LatLng latLng = new LatLng(coordinates[1], coordinates[0]);
            ((SupportFragment) getParentFragment()).start(MapFragment.newInstance(latLng, phoneNumber, addressStr));
        } else {
            logError("error occured");
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        ToastUtil.show(mContext, "请授予必要权限");
    }

    public void requestLocation(int requestCode) {
        // This fragment is passed as the PermissionCallback, and its onPermissionGranted and
        // onPermissionDenied methods match on the request code.
        PermissionManager permissionManager = new PermissionManager(_mActivity, this);
        permissionManager.requestPermissions(requestCode);
    }
}
