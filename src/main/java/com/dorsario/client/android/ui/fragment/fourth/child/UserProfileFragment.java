/*
 * A profile screen that shows either the signed-in user's own page or another user's page, chosen
 * by the "destId" argument. The shown profile is kept in `profile`, next to the session's `token`
 * and `currentUser`. `profile` is often the same object as `currentUser`, so changes to one show
 * in the other. Presenter replies come back through onProfile, onOwnProfile and the follow
 * callbacks, which rebind the views. The login screen returns through activity request 3, profile
 * editing through fragment request 4, and the account entry runs after permission request 19. Tab
 * events on the activity-scoped event bus decide when the page returns to the own profile or
 * reloads it.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.entity.UserIntrinsicInfo;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.Gender;
import com.dorsario.client.android.enums.NotificationType;
import com.dorsario.client.android.event.NotificationEvent;
import com.dorsario.client.android.event.ItemPositionEvent;
import com.dorsario.client.android.event.PagePositionEvent;
import com.dorsario.client.android.helper.AvatarTransition;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.activity.LoginRegisterActivity;
import com.dorsario.client.android.ui.activity.MainActivity;
import com.dorsario.client.android.ui.widget.ThreeItemEntry;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.ToastUtil;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the profile view for the presenter and also receives the result of the
 * PermissionManager request started in openMyAccount.
 */
public class UserProfileFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.UserProfileView, PermissionCallback {

    /**
     * The id is saved under "destId", the key that initLoad, initData and initView read back. A
     * null or empty id means no target, and the layout falls into the signed-out branch of
     * updateVisibilityForUser.
     */
    public static UserProfileFragment newInstance(String destId){
        Bundle b = new Bundle();
        b.putString("destId", destId);
        UserProfileFragment f = new UserProfileFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * Starts as an empty UserProfile so click handlers and refreshFollowButton have an object to
     * read before any load finishes. Later it is replaced by server replies or pointed at
     * currentUser.
     */
    private UserProfile profile = new UserProfile();
    private final String placeholder = " ";

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.iv_avatar) ImageView ivAvatar;
    @BindView(R.id.tv_followers_number) TextView tvFollowersNum;
    @BindView(R.id.tv_totalUpvotes_number) TextView tvTotalUpvotesNum;
    @BindView(R.id.e_userProfile_shares) ThreeItemEntry eShares;
    @BindView(R.id.e_userProfile_questions) ThreeItemEntry eQuestions;
    @BindView(R.id.e_userProfile_comments) ThreeItemEntry eComments;
    @BindView(R.id.e_userProfile_treasures) ThreeItemEntry eTreasures;
    @BindView(R.id.e_userProfile_followings) ThreeItemEntry eFollowings;
    @BindView(R.id.e_userProfile_topics) ThreeItemEntry eTopics;
    @BindView(R.id.e_userProfile_messages) ThreeItemEntry eMessages;
    @BindView(R.id.e_userProfile_account) ThreeItemEntry eAccount;
    @BindView(R.id.tv_signature) TextView tvSignature;
    @BindView(R.id.iv_gender) ImageView ivGender;
    @BindView(R.id.tv_brief_intro) TextView tvBriefIntro;
    @BindView(R.id.tv_level) TextView tvLevel;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.tv_login) TextView tvLogin;
    @BindView(R.id.tv_logout) TextView tvLogout;
    @BindView(R.id.tv_follow) TextView tvFollow;
    @BindView(R.id.tv_send_msg) TextView tvSendMsg;
    @BindView(R.id.ll_operation_area) LinearLayout lOperationArea;
    @BindView(R.id.ll_avatarArea) LinearLayout llAvatarArea;
    @BindView(R.id.ll_lv_area) LinearLayout lLevelArea;
    /**
     * Assigned only in setupToolbar; updateVisibilityForUser uses it without a null check, so the
     * toolbar must be set up first.
     */
    MenuItem modifyMenuItem;

    @OnClick(R.id.tv_test) public void onTest(){
    }
    @OnClick(R.id.tv_follow) public void onFollow(){
        // The cached follow flag picks which request to send. The flag changes only when a success
        // callback later writes it.
        if(profile.getFollowedByReader())
            presenter.unfollowUserProfile(token, profile.getId());
        else
            presenter.followUserProfile(token, profile.getId());
    }

    @OnClick(R.id.tv_send_msg) public void onSendMsg(){
        // Stops when checkLoginRequired reports that the user must sign in, and also stops when no
        // profile id is loaded yet.
        if(!DialogUtil.checkLoginRequired(token, mContext)) return;
        String destId = profile.getId();
        if(AppUtils.isEmpty(destId)) return;
        String name = profile.getName();
        DialogUtil.showSendMessageDialog(this, destId, name);
    }

    @OnClick(R.id.e_userProfile_followings) public void openMyFollowings(){
        // An empty profile id means nothing is shown, which is the signed-out state. That case
        // shows a toast and opens the login screen instead of the list.
        if(!AppUtils.isEmpty(profile.getId())) start(MyFollowingsFragment.newInstance(profile.getId()));
        else {
            ToastUtil.show(mContext, "请您先登录");
            onLogin();
        }
    }

    @OnClick(R.id.e_userProfile_shares) public void openMyShares(){
        if(!AppUtils.isEmpty(profile.getId())) start(MySharesFragment.newInstance(profile.getId()));
        else {
            ToastUtil.show(mContext, "请您先登录");
            onLogin();
        }
    }

    @OnClick(R.id.e_userProfile_questions) public void openMyQuestions(){
        if(!AppUtils.isEmpty(profile.getId())){
            start(MyQuestionsFragment.newInstance(profile.getId()));
            // The new-request badge is cleared only on the user's own page. Zeroing the count
            // keeps a later bindProfile of this same object from drawing the badge again, and the
            // posted event tells other listeners on the activity bus.
            if(profile.getId().equals(currentUser.getId()) && profile.getNewReceivedRequestsNumber() > 0){
                EventBusActivityScope.getDefault(_mActivity).post(new NotificationEvent(NotificationType.REQUEST));
                eQuestions.setUnCheckedTip("");
                profile.setNewReceivedRequestsNumber(0);
            }
        }
        else {
            ToastUtil.show(mContext, "请您先登录");
            onLogin();
        }
    }

    @OnClick(R.id.e_userProfile_comments) public void openMyComments(){
        if(!AppUtils.isEmpty(profile.getId())) {
            start(MyCommentsFragment.newInstance(profile.getId()));
            // Same clearing as for questions, but for the new-comments counter.
            if(profile.getId().equals(currentUser.getId()) && profile.getNewReceivedCommentsNumber() > 0){
                EventBusActivityScope.getDefault(_mActivity).post(new NotificationEvent(NotificationType.COMMENT));
                eComments.setUnCheckedTip("");
                profile.setNewReceivedCommentsNumber(0);
            }
        }
        else {
            ToastUtil.show(mContext, "请您先登录");
            onLogin();
        }
    }

    @OnClick(R.id.e_userProfile_treasures) public void openMyTreasures(){
        if(!AppUtils.isEmpty(profile.getId())) start(MyTreasuresFragment.newInstance(profile.getId()));
        else {
            ToastUtil.show(mContext, "请您先登录");
            onLogin();
        }
    }

    @OnClick(R.id.e_userProfile_messages) public void openMyMessages(){
        if(!AppUtils.isEmpty(profile.getId())) {
            start(MyMessagesFragment.newInstance());
            // The messages badge sums two counters, so both are zeroed and two events are posted,
            // one per notification type.
            boolean isOwner = profile.getId().equals(currentUser.getId());
            int msgUnReadNum = profile.getNewReceivedMessagesNumber();
            int atUnReadNum = profile.getNewReceivedAtNumber();
            if(isOwner && (msgUnReadNum > 0 || atUnReadNum > 0)){
                EventBusActivityScope.getDefault(_mActivity).post(new NotificationEvent(NotificationType.MESSAGE));
                EventBusActivityScope.getDefault(_mActivity).post(new NotificationEvent(NotificationType.AT));
                eMessages.setUnCheckedTip("");
                profile.setNewReceivedMessagesNumber(0);
                profile.setNewReceivedAtNumber(0);
            }
        }
        else {
            ToastUtil.show(mContext, "请您先登录");
            onLogin();
        }
    }

    @OnClick(R.id.e_userProfile_topics) public void openMyTopics(){
        String destId = profile.getId();
        if(!AppUtils.isEmpty(destId)) start(MyTopicsFragment.newInstance(destId));
        else {
            ToastUtil.show(mContext, "请您先登录");
            onLogin();
        }
    }

    @OnClick(R.id.e_userProfile_misc) public void openMisc(){
        // Opens without any login check, unlike the other entries.
        start(MiscFragment.newInstance());
    }

    @OnClick(R.id.e_userProfile_account)
    public void openMyAccount(){
        // Checks for a token rather than a profile id. Request code 19 must match the checks in
        // onPermissionGranted and onPermissionDenied.
        if(!AppUtils.isEmpty(token)) new PermissionManager(_mActivity, this).requestPermissions(19);
        else {
            ToastUtil.show(mContext, "请您先登录");
            onLogin();
        }
    }

    @OnClick(R.id.tv_login) public void onLogin() {
        // Request code 3 is the value onActivityResult tests before passing the result to
        // handleLoginResult.
        startActivityForResult(new Intent(mContext, LoginRegisterActivity.class), 3);
    }
    @OnClick(R.id.tv_logout) public void onLogout() {
        // Removes both saved keys, then clearSession resets the in-memory state and the views to
        // the signed-out layout.
        prefs.remove("token");
        prefs.remove("currentUser");
        clearSession();
    }
    @OnClick(R.id.iv_avatar) public void onAvatar(){
        openProfileEdit();
    }
    @OnClick(R.id.tv_signature) public void onSignature(){
        openProfileEdit();
    }


    private void openProfileEdit(){
        // Editing needs a currentUser. Request code 4 is the value onFragmentResult routes to
        // handleEditResult.
        if(currentUser != null) {
            UserProfileEditFragment fragment = UserProfileEditFragment.newInstance();
            // Only SDK 22 and above get the shared avatar-area transition; level 21 and below take
            // the plain startForResult path.
            if (Build.VERSION.SDK_INT > 21){
                fragment.setSharedElementReturnTransition(new AvatarTransition());
                fragment.setSharedElementEnterTransition(new AvatarTransition());
                extraTransaction().addSharedElement(llAvatarArea, getString(R.string.layout_transition)).startForResult(fragment, 4);
            }
            else{
                startForResult(fragment, 4);
            }
        }
        else {
            ToastUtil.show(mContext, "获取个人信息失败");
        }
    }


    /**
     * A null field in the returned info means unchanged, so only non-null fields are copied into
     * currentUser and the views. currentUser is then saved once at the end. For a cancelled result
     * nothing changes.
     */
    private void handleEditResult(int requestCode, int resultCode, Bundle data){
        if(resultCode == Activity.RESULT_OK){
            UserIntrinsicInfo newInfo = (UserIntrinsicInfo)data.getSerializable("newUserInfo");
            String tmpAvatar = data.getString("tmpAvatar");

            // The saved avatar value comes from the returned info, while the image drawn is the
            // "tmpAvatar" path from the bundle.
            String newAvatar = newInfo.getAvatar();
            if(!AppUtils.isEmpty(newAvatar)){
                currentUser.setAvatar(newAvatar);
                GlideImageLoader.getInstance().loadImage(mContext, tmpAvatar, ivAvatar);
            }
            String newSignature = newInfo.getSignature();
            if(newSignature != null) {
                currentUser.setSignature(newSignature);
                // An empty signature shows a prompt text instead of a blank line.
                if(newSignature.equals("")){
                    tvSignature.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvSignature.setText("请输入个性签名");
                }
                else{
                    tvSignature.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvSignature.setText(newInfo.getSignature());
                }
            }
            String newName = newInfo.getName();
            if(newName != null) {
                currentUser.setName(newName);
                toolbar.setTitle(newName);
            }
            Gender newGender = newInfo.getGender();
            if(newGender != null) {
                currentUser.setGender(newGender);
                if(newGender == Gender.MALE) ivGender.setImageResource(R.drawable.ic_male_white);
                else ivGender.setImageResource(R.drawable.ic_female_white);
            }
            String newResidence = newInfo.getResidence();
            if(newResidence != null) {
                currentUser.setResidence(newResidence);
            }
            String newOccupation = newInfo.getOccupation();
            if(newOccupation != null) {
                currentUser.setOccupation(newOccupation);
            }
            // The intro line is rebuilt when any of its three parts changed, taking unchanged
            // parts from currentUser. Example: only residence "Shanghai" changed, stored gender
            // has ordinal 0, stored occupation "Teacher" gives "男 Shanghai Teacher".
            if(newGender != null || newResidence != null || newOccupation != null){
                Gender shownGender = newGender == null ? currentUser.getGender() : newGender;
                String finalGender = shownGender == null ? "" : shownGender.ordinal() == 0 ? "男" : "女";
                String finalResidence = newResidence == null ? currentUser.getResidence() : newResidence;
                String finalOccupation = newOccupation == null ? currentUser.getOccupation() : newOccupation;
                String briefIntro = finalGender + " " + finalResidence + " " + finalOccupation;
                tvBriefIntro.setText(briefIntro);
            }
            AppUtils.saveCurrentUser(mContext, currentUser);
        }
    }

    /**
     * After a login, token and user are reloaded from storage. The cached user is shown at once
     * and made the shown profile, then a fresh copy is requested when a token exists.
     */
    private void handleLoginResult(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            token = prefs.getString("token");
            currentUser = AppUtils.getCurrentUser(mContext);
            profile = currentUser;
            bindProfile(profile);
            updateVisibilityForUser(profile.getId());
            if(token != null) fetchOwnProfile();
        }
    }
    /**
     * Only request 4 (profile edit) is handled here; other codes go to the base class alone.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if(requestCode == 4){
            handleEditResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only request 3 (login screen) is handled; the intent data is passed on but not read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 3){
            handleLoginResult(requestCode, resultCode, data);
        }
    }



    /**
     * Registers on the activity-scoped bus, paired with the unregister in onDestroy. The views are
     * bound here so the later init hooks can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_profile);
        EventBusActivityScope.getDefault(_mActivity).register(this);
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * A load is started only for a non-empty target id; the reply arrives in onProfile.
     */
    @Override
    public void initLoad() {
        super.initLoad();
        String destId = getArguments().getString("destId");
        if (!AppUtils.isEmpty(destId)) fetchProfile(destId);
    }

    /**
     * If the target is the signed-in user, the cached currentUser is shown directly. currentUser
     * must be non-null here.
     */
    @Override
    public void initData() {
        super.initData();
        String destId = getArguments().getString("destId");
        String myId = currentUser.getId();
        if(!AppUtils.isEmpty(myId) && myId.equals(destId)) profile = currentUser;
    }

    /**
     * Picks one of three layouts: own page (edit menu, logout, tappable avatar and signature),
     * another user's page (follow and message buttons) or no target (login button, hidden level
     * and gender). The own and no-target branches bind currentUser. The other-user branch binds
     * nothing and waits for onProfile.
     */
    public void updateVisibilityForUser(String destId){
        if (!AppUtils.isEmpty(destId) && destId.equals(currentUser.getId())) {
            modifyMenuItem.setVisible(true);
            tvLogin.setVisibility(View.GONE);
            lOperationArea.setVisibility(View.GONE);
            tvLogout.setVisibility(View.VISIBLE);
            tvFollow.setVisibility(View.GONE);
            tvSendMsg.setVisibility(View.GONE);
            ivAvatar.setClickable(true);
            tvSignature.setClickable(true);
            lLevelArea.setVisibility(View.VISIBLE);
            ivGender.setVisibility(View.VISIBLE);
            if(currentUser != null) bindProfile(currentUser);
        }
        else if (!AppUtils.isEmpty(destId) && !destId.equals(currentUser.getId())){ // 有目标，目标不为空
            modifyMenuItem.setVisible(false);
            tvLogin.setVisibility(View.GONE);
            lOperationArea.setVisibility(View.VISIBLE);
            tvLogout.setVisibility(View.GONE);
            tvFollow.setVisibility(View.VISIBLE);
            tvSendMsg.setVisibility(View.VISIBLE);
            ivAvatar.setClickable(false);
            tvSignature.setClickable(false);
            ivGender.setVisibility(View.VISIBLE);
            lLevelArea.setVisibility(View.VISIBLE);
        }
        else{ // 没有目标
            modifyMenuItem.setVisible(false);
            tvLogin.setVisibility(View.VISIBLE);
            lOperationArea.setVisibility(View.VISIBLE);
            tvLogout.setVisibility(View.GONE);
            tvFollow.setVisibility(View.GONE);
            tvSendMsg.setVisibility(View.GONE);
            ivAvatar.setClickable(false);
            tvSignature.setClickable(false);
            ivGender.setVisibility(View.GONE);
            lLevelArea.setVisibility(View.GONE);
            bindProfile(currentUser);
        }
    }

    /**
     * The edit item is taken as the menu's first item, and every menu click is treated as handled.
     */
    private void setupToolbar() {
        toolbar.setTitle("个人主页");
        toolbar.inflateMenu(R.menu.menu_user_profile);
        modifyMenuItem = toolbar.getMenu().getItem(0);
        toolbar.setOnMenuItemClickListener(this::handleMenuItem);
    }

    private boolean handleMenuItem(MenuItem item){
        if(item.getItemId() == R.id.action_modify){
            openProfileEdit();
        }
        return true;
    }

    /**
     * setupToolbar must come before updateVisibilityForUser, because the latter sets
     * modifyMenuItem's visibility.
     */
    @Override
    public void initView() {
        super.initView();
        setupToolbar();
        String destId = getArguments().getString("destId");

        refreshFollowButton();
        updateVisibilityForUser(destId);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * Gives the progress within the current experience band with integer division. Example: 14000
     * falls in 8000–26000, and (6000 * 100) / 18000 is 33.
     */
    int expToPercent(int exp){
        if(exp < 8000 && exp >= 2000)
            return (exp - 2000) * 100 / (8000 - 2000);
        else if(exp < 26000 && exp >= 8000)
            return (exp - 8000) * 100 / (26000 - 8000);
        else if(exp < 80000 && exp >= 26000)
            return (exp - 26000) * 100 / (80000 - 26000);
        else if(exp < 242000 && exp >= 80000)
            return (exp - 80000) * 100 / (242000 - 80000);
        // Below 2000 the band is 0-2000, so 1000 gives 50. Values outside every listed band also
        // reach this line; from 242000 on the bar stays full (100).
        return Math.min(exp * 100 / 2000, 100);
    }

    /**
     * Redraws every profile view from the given profile. The follow button reads the field, not
     * the parameter. A null gender shows the female icon with an empty label. Example intro: null
     * gender, residence "Beijing", null occupation gives " Beijing ".
     */
    private void bindProfile(UserProfile profile){
        if(!AppUtils.isEmpty(profile.getId())) toolbar.setTitle(profile.getName());
        else toolbar.setTitle("个人主页");

        refreshFollowButton();

        String avatar = profile.getAvatar();
        GlideImageLoader.getInstance().loadImageCircle(mContext, avatar, ivAvatar);

        tvLevel.setText(profile.getUserLevel().toString());
        progressBar.setProgress(expToPercent(profile.getExp()));
        String signature = profile.getSignature();
        if(!AppUtils.isEmpty(signature)){
            tvSignature.setText(signature);
            tvSignature.setTextColor(getResources().getColor(R.color.colorWhite));
        }
        else{
            tvSignature.setText("");
            tvSignature.setTextColor(getResources().getColor(R.color.colorWhite));
        }
        Gender gender = profile.getGender();
        if(gender == Gender.MALE) ivGender.setImageResource(R.drawable.ic_male_white);
        else ivGender.setImageResource(R.drawable.ic_female_white);
        tvFollowersNum.setText("" + profile.getFollowersNumber());
        tvTotalUpvotesNum.setText("" + profile.getTotalUpvotesNumber());

        String g = gender == null ? "" : gender == Gender.MALE ? "男" : "女";
        String r = profile.getResidence() == null ? "" : profile.getResidence();
        String o = profile.getOccupation() == null ? "" : profile.getOccupation();
        String briefIntro = g + " " + r + " " + o;
        tvBriefIntro.setText(briefIntro);
        eFollowings.setText2("" + profile.getFollowingsNumber());
        eShares.setText2("" + profile.getSharesNumber());
        eQuestions.setText2("" + profile.getQuestionsNumber());
        // The badge reads "(新N)" with the count N, or is blank when the count is zero or below.
        if(profile.getNewReceivedRequestsNumber() > 0)  eQuestions.setUnCheckedTip("(新" + profile.getNewReceivedRequestsNumber() + ")");
        else  eQuestions.setUnCheckedTip("");

        eComments.setText2("" + profile.getReceivedCommentsNumber());
        if(profile.getNewReceivedCommentsNumber() > 0)  eComments.setUnCheckedTip("(新" + profile.getNewReceivedCommentsNumber() + ")");
        else eComments.setUnCheckedTip("");

        eTopics.setText2("" + profile.getFamiliarTopicsNumber());

        // owner-only entries depend on the currently shown profile, not the bound one
        String myId = currentUser.getId();
        String profileId = this.profile.getId();
        if(!AppUtils.isEmpty(myId) && myId.equals(profileId))
            showOwnerEntries(profile);
        else hideOwnerEntries();
    }

    private void hideOwnerEntries() {
        eMessages.setVisibility(View.GONE);
        eTreasures.setVisibility(View.GONE);
        eAccount.setVisibility(View.GONE);
    }

    /**
     * The messages badge adds the message and at counts. Example: 2 and 3 give "(新5)".
     */
    private void showOwnerEntries(UserProfile profile){
        eMessages.setVisibility(View.VISIBLE);
        eMessages.setText2("" + profile.getReceivedMessagesNumber());
        if(profile.getNewReceivedMessagesNumber() > 0 || profile.getNewReceivedAtNumber() > 0){
            int msgNum = profile.getNewReceivedMessagesNumber() + profile.getNewReceivedAtNumber();
            eMessages.setUnCheckedTip("(新" + msgNum + ")");
        }
        else eMessages.setUnCheckedTip("");

        eTreasures.setText2("" + profile.getTreasuresNumber());
        eTreasures.setVisibility(View.VISIBLE);
        eAccount.setVisibility(View.VISIBLE);
    }

    /**
     * Public entry for loading another user's profile; the reply goes to onProfile.
     */
    public void fetchProfile(String destId){
        presenter.loadUserProfile(token, destId);
    }

    private void fetchOwnProfile(){
        presenter.loadOwnProfile(token);
    }

    /**
     * Code 0 replaces the shown profile with the reply and rebinds it. Codes 8019 and 8006 go to
     * the two AppUtils logout helpers, and any other code shows the server message.
     */
    @Override
    public void onProfile(ApiResponse<UserProfile> ob) {
        int code = ob.getCode();
        if(code == 0){
            profile = ob.getObject();
            bindProfile(profile);
        }
        else if(code == 8019) AppUtils.logoutExpired(mContext);
        else if(code == 8006) AppUtils.logoutRequireLogin(mContext);
        else ToastUtil.show(mContext, ob.getMessage());
    }

    /**
     * Must run after bindProfile, which writes "" for an empty signature; this then swaps in the
     * prompt.
     */
    private void showSignatureHint(String signature){
        if(AppUtils.isEmpty(signature)){
            tvSignature.setText("请于此处添加个性签名");
            tvSignature.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * On success the reply becomes both the shown profile and the saved currentUser, so both
     * fields share one object from then on.
     */
    @Override
    public void onOwnProfile(ApiResponse<UserProfile> ob) {
        int code = ob.getCode();
        if(code == 0){
            profile = ob.getObject();
            currentUser = profile;
            AppUtils.saveCurrentUser(mContext, currentUser);
            bindProfile(profile);
            showSignatureHint(profile.getSignature());
        }
        else if(code == 8019) AppUtils.logoutExpired(mContext);
        else if(code == 8006) AppUtils.logoutRequireLogin(mContext);
        else ToastUtil.show(mContext, ob.getMessage());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * New empty objects give a blank page. Passing null chooses the no-target layout, which binds
     * the now empty currentUser.
     */
    private void clearSession(){
        token = null;
        currentUser = new UserProfile();
        profile = new UserProfile();
        bindProfile(profile);
        updateVisibilityForUser(null);
    }

    /**
     * Returns the page to the signed-in user's own profile using the cached copy, without a
     * network call.
     */
    private void restoreOwnProfile(){
        profile = currentUser;
        bindProfile(profile);
        updateVisibilityForUser(profile.getId());
    }
    /**
     * Reads the follow flag from the field, so it follows whatever profile is currently shown.
     */
    private void refreshFollowButton(){
        if(profile.getFollowedByReader()){
            tvFollow.setBackgroundResource(R.drawable.button_with_border_selected);
            tvFollow.setTextColor(getResources().getColor(R.color.colorNormalFont));
            tvFollow.setText("已关注");
        }else {
            tvFollow.setBackgroundResource(R.drawable.button_with_border_default);
            tvFollow.setTextColor(getResources().getColor(R.color.colorWhite));
            tvFollow.setText("关注Ta");
        }
    }

    /**
     * Any success marks the user as followed and redraws the button; failures use the same code
     * routing as onProfile.
     */
    @Override
    public void onFollowChanged(ApiResponse<Boolean> ob) {
        int code = ob.getCode();
        if(code == 0){
            profile.setFollowedByReader(true);
            refreshFollowButton();
        }
        else if(code == 8019) AppUtils.logoutExpired(mContext);
        else if(code == 8006) AppUtils.logoutRequireLogin(mContext);
        else ToastUtil.show(mContext, ob.getMessage());
    }

    /**
     * Success here clears the follow flag and redraws the button.
     */
    @Override
    public void onBlockChanged(ApiResponse<Boolean> ob) {
        int code = ob.getCode();
        if(code == 0){
            profile.setFollowedByReader(false);
            refreshFollowButton();
        }
        else if(code == 8019) AppUtils.logoutExpired(mContext);
        else if(code == 8006) AppUtils.logoutRequireLogin(mContext);
        else ToastUtil.show(mContext, ob.getMessage());
    }

    /**
     * Acts only for the profile tab. The page goes back to the own profile when it shows someone
     * else, is found in the stack, and is the single back-stack entry.
     */
    @Subscribe
    public void onTabUnselectedEvent(PagePositionEvent e){
        if(e.position != MainActivity.MAIN_FRAGMENT.PROFILE.ordinal()) return;
        String curId = profile.getId();
        String myId = currentUser.getId();
        SupportFragment findFragment = findFragment(UserProfileFragment.class);
        int backStackNum = getFragmentManager().getBackStackEntryCount();
        if(curId != null && !curId.equals(myId) && findFragment != null && backStackNum == 1){
            restoreOwnProfile();
        }
    }

    /**
     * Reloads the own profile each time the profile tab is chosen, but only while it is the page
     * shown and a token exists.
     */
    @Subscribe
    public void onTabSelectedEvent(ItemPositionEvent e){
        if(e.position != MainActivity.MAIN_FRAGMENT.PROFILE.ordinal()) return;
        String curId = profile.getId();
        String myId = currentUser.getId();
        if(!AppUtils.isEmpty(curId) &&  curId.equals(myId) && !AppUtils.isEmpty(token)){
            fetchOwnProfile();
        }
    }

    /**
     * Code 19 is the request made by openMyAccount; when granted, the account page opens.
     */
    @Override
    public void onPermissionGranted(int reqestCode) {
        if(reqestCode == 19){
            start(AccountInfoFragment.newInstance());
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if(requestCode == 19)
            ToastUtil.show(mContext, "请授予必要权限");
    }
}
