/*
 * Hosts the app's three bottom-tab root fragments and coordinates what surrounds them: permission
 * requests, location reporting, notification polling, clock sync and self-update. onCreate creates
 * or restores the fragments. initData, initListener and initLoad then set up preferences, the
 * download receiver, the location helper and permission request 22. Granting or denying that
 * permission triggers the server greeting and the version check. A newer version leads through
 * update dialogs to a DownloadManager download whose id is kept in preferences, and the completion
 * broadcast verifies the archive before opening the installer. Activity-scoped EventBus events
 * from the fragments drive tab switches, bottom-bar hiding, unread dots and the splash view.
 */
package com.dorsario.client.android.ui.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.dorsario.client.android.R;
import com.dorsario.client.android.event.BooleanEvent;
import com.dorsario.client.android.event.IndexEvent;
import com.dorsario.client.android.event.ItemPositionEvent;
import com.dorsario.client.android.event.LocationEvent;
import com.dorsario.client.android.event.NotificationEvent;
import com.dorsario.client.android.event.EmptyEvent;
import com.dorsario.client.android.event.PagePositionEvent;
import com.dorsario.client.android.event.TargetEvent;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.base.BaseMainFragment;
import com.dorsario.client.android.entity.Notification;
import com.dorsario.client.android.entity.ShopOwnerLesserReferralResult;
import com.dorsario.client.android.entity.UserBrief;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.entity.Version;
import com.dorsario.client.android.enums.NotificationType;
import com.dorsario.client.android.helper.LocationHelper;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseFrameActivity;
import com.dorsario.client.android.ui.fragment.first.FirstFragment;
import com.dorsario.client.android.ui.fragment.first.child.HomeFragment;
import com.dorsario.client.android.ui.fragment.fourth.FourthFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.ui.fragment.second.SecondFragment;
import com.dorsario.client.android.ui.widget.bottomBar.BottomBar;
import com.dorsario.client.android.ui.widget.bottomBar.BottomBarTab;
import com.dorsario.client.android.util.DateUtil;
import com.dorsario.client.android.util.DeviceUtil;
import com.dorsario.client.android.util.FileUtils;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;
import com.dorsario.client.android.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view for version, referral and notification responses and as the
 * permission callback; the presenter field used throughout comes from the MVP base class.
 */
public class MainActivity extends BaseFrameActivity<MainPresenter, MainModel> implements BaseMainFragment.OnBackToFirstListener
        , MainContract.VersionView, PermissionCallback {
    @BindView(R.id.fl_container)
    FrameLayout container;
    @BindView(R.id.ll_splash)
    LinearLayout lSplash;
    @BindView(R.id.bbArea)
    FrameLayout bbArea;
    /**
     * Assigned in initData; syncTimeWithServer, the download receiver and the update flow all read
     * it, so initData must run before any of them.
     */
    private PreferenceHelper preferences;
    /**
     * Read once from preferences in initData; an empty token skips notification polling in
     * initLoad.
     */
    private String token;

    PermissionManager permissionHelper;
    LocationHelper locationHelper;
    private BottomBar bottomBar;
    BottomBarTab profileTab;
    BroadcastReceiver downloadReceiver;
    DownloadManager downloadManager;
    /**
     * Drives the notification poll: message 0 loads notifications and re-arms itself, message 1
     * stops the loop.
     */
    private Handler handler = new MessageHandler();
    /**
     * Tracks whether the profile tab currently shows the dotted background, so the drawable is
     * only swapped when that state changes.
     */
    boolean hasUnreadDot = false;
    /**
     * Holds the last notification counts from the server; it is null until the first successful
     * onNotification, and the clear handler and the dot update both return early while it is null.
     */
    Notification notification;

    /**
     * Indexed by MAIN_FRAGMENT ordinal, the same index the bottom bar reports, so tab order and
     * fragment slots must stay aligned.
     */
    private SupportFragment[] fragments = new SupportFragment[4];

    UserProfile userProfile = new UserProfile();
    /**
     * Assigned in onCreate; getActivity returns whichever instance was created last.
     */
    static Activity currentActivity;

    public static Activity getActivity() {
        return currentActivity;
    }

    /**
     * Ordinals double as bottom-bar tab indexes and fragment array slots: HOME 0, TOP_USER 1,
     * PROFILE 2.
     */
    public enum MAIN_FRAGMENT {
        HOME, TOP_USER, PROFILE
    }

    /**
     * The splash is hidden as soon as the post list arrives; onPermissionGranted repeats that only
     * when this flag shows the list came first.
     */
    boolean postListReceived=false;
    boolean permissionGranted=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jq_activity_main);

        ButterKnife.bind(this);
        currentActivity = MainActivity.this;
        // Replaces the default-constructed profile; its id becomes the profile tab's user unless
        // the intent names another one.
        userProfile = AppUtils.getCurrentUser(this);
        EventBusActivityScope.getDefault(this).register(this);
        int defaultTab = MAIN_FRAGMENT.HOME.ordinal();
        String userId = userProfile.getId();

        Intent intent = getIntent();
        // A VIEW_USER intent opens the app on the profile tab, showing the user from its destId
        // extra instead of the signed-in user.
        if ("dorsario.intent.action.VIEW_USER".equals(intent.getAction())) {
            userId = intent.getStringExtra("destId");
            defaultTab = MAIN_FRAGMENT.PROFILE.ordinal();
        }

        // The fragment manager keeps root fragments across a configuration change or process
        // death; finding FirstFragment means they were restored and must be reused rather than
        // loaded a second time.
        SupportFragment firstFragment = findFragment(FirstFragment.class);
        if (firstFragment == null) {
            // 创建主要目标Fragment序列
            fragments[MAIN_FRAGMENT.HOME.ordinal()] = FirstFragment.newInstance();
            fragments[MAIN_FRAGMENT.TOP_USER.ordinal()] = SecondFragment.newInstance();
            fragments[MAIN_FRAGMENT.PROFILE.ordinal()] = FourthFragment.newInstance(userId);

            // 加载全部根Fragment，并显示默认选中的一个
            loadMultipleRootFragment(R.id.fl_container, defaultTab, fragments[MAIN_FRAGMENT.HOME.ordinal()],
                    fragments[MAIN_FRAGMENT.TOP_USER.ordinal()],
                    fragments[MAIN_FRAGMENT.PROFILE.ordinal()]);
        }
        else {
            // "重建",即:当系统配置改变或者系统内存不足,被干掉时
            // 重建前绑定过的Fragment会被保存下来,此时不再需要重新创建 重新绑定了
            fragments[MAIN_FRAGMENT.HOME.ordinal()] = firstFragment;
            fragments[MAIN_FRAGMENT.TOP_USER.ordinal()] = findFragment(SecondFragment.class);
            fragments[MAIN_FRAGMENT.PROFILE.ordinal()] = findFragment(FourthFragment.class);
        }

        // Runs last, so on an unsupported device the activity finishes after its fragments are
        // already set up.
        checkDeviceSupport();
    }


    /**
     * Forgets both the pending download id and the skipped version, so the next version check
     * starts fresh and may prompt again.
     */
    void clearDownloadState() {
        preferences.remove("downloadId");
        preferences.remove("skippedVersion");
    }

    /**
     * Must be registered before any download can finish; onDestroy unregisters it if it was set.
     */
    void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Every finished DownloadManager job is broadcast, so only the id saved by
                // downloadApk is acted on; -1 is the fallback when the extra is absent.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                long apkDownloadId = preferences.getLong("downloadId");
                if (apkDownloadId == downloadId) {
                    // A null URI means the download produced no usable file, so the state is
                    // cleared and nothing is installed.
                    Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);
                    if (fileUri == null) {
                        ToastUtil.show(context, "下载失败");
                        clearDownloadState();
                        return;
                    }
                    String filePath = FileUtils.getFilePath(context, fileUri);

                    // Maps the verification code to a message: 0 installs, -1 is a wrong package
                    // or signature, -2 is not newer, -3 is an unreadable archive, -4 is a missing
                    // file.
                    int code = checkApkPackage(context, filePath);
                    if (code == 0) {
                        installApk(context, fileUri);
                    } else {
                        if (code == -1) {
                            ToastUtil.show(context, "包名不一致，请重新下载更新");
                        } else if (code == -2) {
                            ToastUtil.show(context, "您要安装的应用版本并不高，没有更新必要。");
                        } else if (code == -3) {
                            ToastUtil.show(context, "安装出现问题，请重试一下。");
                        } else if (code == -4) {
                            ToastUtil.show(context, "安装文件不存在");
                        } else {
                            log("error occured");
                        }
                    }
                    // Cleared whatever the outcome, so a rejected archive is not offered again and
                    // the user's earlier skip choice is reset.
                    clearDownloadState();
                } else {
                    log("apkDownloadId not match");
                }
            }
        };
        registerReceiver(downloadReceiver, filter);
    }

    private void log(String msg) {
        Log.w("MainActivity", msg);
    }

    /**
     * Checks in order that the file exists (-4), the archive parses (-3), the package name and
     * then the signatures match the installed app (-1), and the version code is strictly higher
     * (-2); 0 means every check passed. Example: with installed code 41, an archive with code 41
     * gives -2, while code 42 with the same name and signatures gives 0.
     */
    public int checkApkPackage(Context context, String filePath) {
        if (!new File(filePath).exists()) {
            return -4;
        }
        PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (pkgInfo != null) {

            String packageName = pkgInfo.applicationInfo.packageName;

            try {
                PackageInfo installedPkgInfo = getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                if (!packageName.equals(installedPkgInfo.packageName)) {
                    return -1;
                }

                // Arrays.equals compares the signer arrays element by element, so an unsigned
                // archive or a different or reordered signer set counts as a mismatch, just like a
                // wrong package name.
                if (pkgInfo.signatures == null || pkgInfo.signatures.length == 0
                        || !Arrays.equals(pkgInfo.signatures, installedPkgInfo.signatures)) {
                    return -1;
                }

                // Equal codes also fail, so a re-download of the running build is rejected.
                if (pkgInfo.versionCode <= installedPkgInfo.versionCode) {
                    return -2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return -3;
        }
    }

    /**
     * Clears the stored download state first so the same file is not offered again, then opens the
     * system installer on the content URI.
     */
    private void installApk(Context context,Uri fileUri) {
        clearDownloadState();
        if(fileUri!=null){
            String filePath = FileUtils.getFilePath(context, fileUri);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7 the file is handed over as a content URI, so read and write grants
            // are attached to the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //Granting Temporary Permissions to a URI
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // On 8.0 and later, a missing install-unknown-apps permission only shows a hint;
                // the installer intent is still sent.
                if (Build.VERSION.SDK_INT >= 26) { // Android 8.0需要动态申请权限
                    boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if(!haveInstallPermission) {
                        ToastUtil.show(this, "请授予安装应用的权限");
                    }
                }
            } else {
                //兼容7.0以下版本
                try {
                    // Below 7.0 the downloaded file is made world-readable (mode 644) before the
                    // installer opens it; a failing chmod is only logged.
                    String[] command = {"chmod", "644", filePath};
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports session resume and pause to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Stops location updates whenever the activity leaves the foreground; locationHelper comes
        // from initListener, so that must have run first. Updates are started only in
        // onPermissionGranted.
        locationHelper.stop();
    }

    @Override
    public void initData() {
        super.initData();

        // preferences and token must be set here before initLoad, the download receiver and the
        // time sync use them.
        preferences = PreferenceHelper.getInstance(MainActivity.this);
        token = preferences.getString("token");

        registerDownloadReceiver();
        // The receiver is registered before downloadManager is assigned; it only uses the manager
        // inside onReceive.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        // Results of its requests come back to this activity's onPermissionGranted and
        // onPermissionDenied.
        permissionHelper = new PermissionManager(MainActivity.this, this);
    }

    @Override
    public void initListener() {
        // Each location fix goes to reportLocation; updates begin only when onPermissionGranted
        // calls start.
        locationHelper = new LocationHelper(this, location -> reportLocation(location));
    }

    /**
     * Runs once per fix: it publishes the coordinates to the fragments and greets the server with
     * the token, device ids, build id and position, so the greeting repeats on every update.
     */
    private void reportLocation(AMapLocation location) {
        EventBusActivityScope.getDefault(this).post(new LocationEvent(location.getLatitude(), location.getLongitude()));

        String macAddress = DeviceUtil.getMacAddress();
        String deviceId = DeviceUtil.getDeviceId(this);

        presenter.hello(token,
                "ANDROID_APP",
                macAddress,
                deviceId,
                Build.ID,
                location.getLatitude(),
                location.getLongitude()
        );
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Runs on a background thread and needs the preferences set in initData.
        syncTimeWithServer();
        // Notification polling needs a token; without one the unread dot is never updated.
        if (!AppUtils.isEmpty(token))
            startTokenReporting();

        // Both branches end in requestPermissions(22): directly when checkPermissions returns
        // true, otherwise after a notice and a 2000 ms delay.
        if(permissionHelper.checkPermissions(22, false))
            requestPermission();
        else {
            ToastUtil.show(this,"以下权限对程序很重要，请务必授予。", Toast.LENGTH_SHORT);
            new Handler().postDelayed(() -> retryPermissionRequest(), 2000);
        }

    }

    private void retryPermissionRequest() {
        requestPermission();
    }

    /**
     * Incremented on every call to requestPermission.
     */
    int permissionRequestCount = 0;
    private void requestPermission() {
        permissionHelper.requestPermissions(22);
        permissionRequestCount++;
    }

    private void startTokenReporting() {
        // Starts the five-minute poll immediately; MessageHandler re-arms it after each load.
        handler.sendEmptyMessage(0);
    }

    /**
     * The container stays invisible for 500 ms while TargetEvent subscribers take the new user id;
     * then the profile tab is selected and the container is shown again.
     */
    private void openUserProfile(String userId) {
        container.setVisibility(View.INVISIBLE);
        EventBusActivityScope.getDefault(this).post(new TargetEvent(userId));
        new Handler().postDelayed(() -> showProfileTab(), 500);
    }
    private void showProfileTab() {
        bottomBar.setCurrentItem(MAIN_FRAGMENT.PROFILE.ordinal());
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        super.initView();

        // Tabs are added in the order HOME, TOP_USER, PROFILE so that their indexes match the
        // MAIN_FRAGMENT ordinals; profileTab is kept so its unread-dot background can be swapped.
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        profileTab = new BottomBarTab(this, R.drawable.ic_account_circle_white_24dp);

        bottomBar.addTab(new BottomBarTab(this, R.drawable.home72))
                .addTab(new BottomBarTab(this, R.drawable.badge64))
                .addTab(profileTab);

        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int fromIndex,final int toIndex) {
                // fromIndex and toIndex index the fragments array directly; ItemPositionEvent
                // carries the tab being left, not the one being entered.
                showHideFragment(fragments[fromIndex], fragments[toIndex]);
                EventBusActivityScope.getDefault(MainActivity.this).post(new ItemPositionEvent(fromIndex));
            }
            @Override
            public void onTabUnselected(int index) {
                EventBusActivityScope.getDefault(MainActivity.this).post(new PagePositionEvent(index));
            }
            @Override
            public void onTabReselected(int index) {
                // The child back stack depth shows where the tab is. More than one entry means a
                // page was pushed, so HOME and PROFILE pop back to their root child, and TOP_USER
                // simply returns. Exactly one entry posts ItemPositionEvent for the tab's own root
                // page.
                SupportFragment currentFragment = fragments[index];
                int count = currentFragment.getChildFragmentManager().getBackStackEntryCount();
                // 如果不在该类别Fragment的主页,则回到主页;
                if (count > 1) {
                    if (currentFragment instanceof FirstFragment) {
                        currentFragment.popToChild(HomeFragment.class, false);
                    }
                    else if (currentFragment instanceof FourthFragment) {
                        currentFragment.popToChild(UserProfileFragment.class, false);
                    }
                    return;
                }
                if (count == 1) {EventBusActivityScope.getDefault(MainActivity.this).post(new ItemPositionEvent(index));}
            }
        });
        // Same action check as in onCreate, so the bar highlights the profile tab that onCreate
        // made the default.
        if ("dorsario.intent.action.VIEW_USER".equals(getIntent().getAction())) {
            bottomBar.setCurrentItem(MAIN_FRAGMENT.PROFILE.ordinal());
            lSplash.setVisibility(View.GONE); // the home feed, which hides it, does not load under the profile tab
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the check in initView, see this intent
        // rather than the launch intent.
        setIntent(intent);
        // A VIEW_USER intent that arrives while the activity exists switches the profile tab to
        // the given user.
        if ("dorsario.intent.action.VIEW_USER".equals(intent.getAction())) {
            String userId = intent.getStringExtra("destId");
            openUserProfile(userId);
        }
    }

    /**
     * Takes the HTTP Date header of a request to a fixed address as the reference clock. Any
     * exception falls back to the device's own time, which makes the stored delta about zero.
     * URLConnection.getDate returns 0 when the header is missing.
     */
    private long fetchServerTime() {
        try{
            URL url = new URL("https://www.shop-app.example");
            URLConnection uc=url.openConnection();
            uc.connect();
            return uc.getDate();
        }
        catch (Exception e){
            e.printStackTrace();
            log("getNetTime failed, use systime");
            return Calendar.getInstance().getTimeInMillis();
        }
    }

    /**
     * Uses its own thread because the network request cannot run on the main thread. timeDelta is
     * local time minus server time: a local 1,000,500 ms against a server 1,000,000 ms stores 500,
     * and subtracting 500 from local time gives the server's time.
     */
    public void syncTimeWithServer(){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                long serverTimestamp = fetchServerTime();
                Date date = new Date();
                long timeDelta = date.getTime() - serverTimestamp;
                preferences.putLong("timeDelta", timeDelta);

                // Warns the user when the server timestamp is not within the last week as judged
                // by DateUtil.
                if(!DateUtil.isWithinLastWeek(serverTimestamp)){
                    ToastUtil.show(MainActivity.this,"请同步系统时间到最新\n，否则可能会影响您的操作");
                }
            }
        });
        thread.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the notification poll so the pending re-arm does not keep calling the presenter
        // after the activity is gone.
        handler.sendEmptyMessage(1);
        EventBusActivityScope.getDefault(this).unregister(this);
        if(downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void backToFirst() {
        // Index 0 is the HOME tab.
        bottomBar.setCurrentItem(0);
    }


    /**
     * When enabled is true, the bottom bar is hidden and the container fills the screen; when
     * false, the bar returns and the container gets a bottom margin of bottombar_height so content
     * does not sit under it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHiddenBottombarEvent(BooleanEvent event) {
        if(event.enabled){
            FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            container.setLayoutParams(params);

            bbArea.setVisibility(View.GONE);
        }
        else{
            FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, (int)this.getResources().getDimension(R.dimen.bottombar_height));
            container.setLayoutParams(params);

            bbArea.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMainTabEvent(IndexEvent event) {
        // Lets fragments switch tabs by MAIN_FRAGMENT ordinal.
        bottomBar.setCurrentItem(event.index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationClearEvent(NotificationEvent event) {
        if (notification == null)
            return;

        // Only the counter for the event's type is zeroed, and only locally; any other type leaves
        // the counts alone and just re-evaluates the dot.
        NotificationType type = event.type;
        if(type == NotificationType.COMMENT) {
            notification.setNewReceivedCommentsNumber(0);
        }
        else if (type == NotificationType.MESSAGE) {
            notification.setNewReceivedMessagesNumber(0);
        }
        else if (type == NotificationType.AT) {
            notification.setNewReceivedAtNumber(0);
        }
        else if (type == NotificationType.REQUEST) {
            notification.setNewReceivedRequestsNumber(0);
        }

        updateNotificationDot();
    }

    /**
     * Any positive counter shows the dot, and all four at zero removes it. Example: comments 0 and
     * messages 2 show the dot; after a MESSAGE clear all four are 0 and the background is reset to
     * null.
     */
    private void updateNotificationDot() {
        if (notification == null)
            return;

        int receivedCommentsNumber = notification.getNewReceivedCommentsNumber();
        int receivedMessagesNumber = notification.getNewReceivedMessagesNumber();
        int receivedAtNumber = notification.getNewReceivedAtNumber();
        int receivedRequestsNumber = notification.getNewReceivedRequestsNumber();
        if (receivedCommentsNumber > 0 || receivedMessagesNumber > 0
                || receivedAtNumber > 0 || receivedRequestsNumber > 0) {
            if (!hasUnreadDot) {
                hasUnreadDot = true;
                profileTab.setBackground(getResources().getDrawable(R.drawable.ic_account_circle_white_24dp_dot));
            }
        }
        else if (receivedCommentsNumber == 0 && receivedMessagesNumber == 0 && receivedAtNumber == 0
                && receivedRequestsNumber == 0) {
            if (hasUnreadDot) {
                hasUnreadDot = false;
                profileTab.setBackground(null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostListReceivedEvent(EmptyEvent event) {
        // The home feed's post list dismisses the splash whether or not permission was granted
        // yet.
        postListReceived=true;
        lSplash.setVisibility(View.GONE);
    }

    @Override
    public void onVersion(ApiResponse<Version> response) {
        // A non-zero code only shows the server's message.
        if(response.getCode() == 0){
            Version version = response.getObject();
            int latestVersionCode = version.getVersionCode();
            boolean force = version.getMandatory();
            String url = version.getDownloadUrl();

            int currentVersion = AppUtils.getVersionCode(this);
            // A -1 from AppUtils.getVersionCode stops the check.
            if (currentVersion == -1)
                return;

            if (latestVersionCode > currentVersion) {
                // A stored id of 0 means no pending download. If an earlier download's file still
                // exists, it either passes checkApkPackage and is offered for install instead of
                // downloading again, or it is forgotten and the method returns without a prompt.
                // If the file is gone, the normal update prompt follows.
                long downloadId = preferences.getLong("downloadId");
                if (downloadId != 0) {
                    Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);
                    if(fileUri != null) {
                        String filePath = FileUtils.getFilePath(this, fileUri);
                        int code = checkApkPackage(this, filePath);
                        if (code == 0) {
                            showInstallDialog(this,fileUri);
                        }
                        else {
                            clearDownloadState();
                        }
                        return;
                    }
                }

                // Mandatory updates ignore skippedVersion and prompt on every check. Optional ones
                // are suppressed only for the exact code the user chose to skip: a skipped 42
                // hides 42 but prompts again for 43.
                if (force){
                    showUpdateDialog("发现重要更新，继续使用旧版本可能导致某些功能无法正常使用，要更新一下吗？",
                            url, latestVersionCode, "好的", "下次再说");
                }
                else {
                    if (latestVersionCode != preferences.getInt("skippedVersion")) {
                        showUpdateDialog("发现新版本，要更新一下吗？", url, latestVersionCode, "好的", "不再提示");
                    }
                }
            }

        }
        else{
            ToastUtil.show(this, response.getMessage());
        }
    }

    /**
     * The positive button starts the download; the neutral button records newVersionCode as
     * skipped, which only the optional path consults.
     */
    private void showUpdateDialog(String text, String url,
                                  int newVersionCode,
                                  String positiveText,
                                  String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(text);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadApk(url);
            }
        });
        builder.setNeutralButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.putInt("skippedVersion", newVersionCode);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shown when a verified download already exists; installing reuses the stored file URI.
     */
    private void showInstallDialog(Context context, Uri fileUri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage("更新文件已准备好，要安装吗？");
        builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                installApk(context, fileUri);
            }
        });
        builder.setNeutralButton("暂不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Saves into the app's external files Downloads folder under a fixed name, never over roaming,
     * with a visible notification. The returned id is what the completion receiver and onVersion
     * match against.
     */
    private void downloadApk(String url)
    {
        // 指定下载地址
        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE);
        request.allowScanningByMediaScanner();
        request.setTitle("示例应用下载中..");//设置下载的标题
        request.setDescription("正在下载");//设置下载的描述
        // 设置是否允许漫游
        request.setAllowedOverRoaming(false);
        // 应用外部文件目录下的download文件夹
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "bbt.apk");
        // 将下载请求加入下载队列
        long downloadId = downloadManager.enqueue(request);
        // 把当前下载的ID保存起来
        preferences.putLong("downloadId", downloadId);
    }

    @Override
    public void onReferralResult(ApiResponse<ShopOwnerLesserReferralResult> response) {
        // A code of 0 with a null object is ignored without any message.
        if(response.getCode() == 0){
            ShopOwnerLesserReferralResult result = response.getObject();
            if (result == null)
                return;

            showReferralDialog(result);
        }
        else {
            ToastUtil.show(this, response.getMessage());
        }
    }

    /**
     * Result code 0 with a user brief shows the referrer's name and avatar under a success title.
     * Code 0 without a brief shows no dialog at all. Code 1 adds a user-exists note under the
     * failure title, and any other code shows only the failure title.
     */
    private void showReferralDialog(ShopOwnerLesserReferralResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_fragment_referral_result,null);
        LinearLayout llReferrer = view.findViewById(R.id.ll_referrer);
        String title = "推荐失败";
        int code = result.getCode();

        if(code == 0) {
            UserBrief userBrief = result.getUserBrief();
            if(userBrief == null)
                return;

            title = "推荐成功";
            String userName = userBrief.getName();
            String headImg = userBrief.getAvatar();
            llReferrer.setVisibility(View.VISIBLE);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(userName);
            ImageView iv = view.findViewById(R.id.iv_avatar);
            GlideImageLoader.getInstance().loadImageWithTransform(this, headImg, iv);
        }
        else if(code == 1) {
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            tvDesc.setText("用户已存在");
            tvDesc.setVisibility(View.VISIBLE);
            llReferrer.setVisibility(View.GONE);
        }
        else{
            llReferrer.setVisibility(View.GONE);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        builder.setTitle(title);
        builder.setView(view);


        AlertDialog dialog = builder.create();
        TextView tvClose = view.findViewById(R.id.tv_close);
        // The layout's close view is the only way to dismiss the dialog from inside it, since no
        // dialog buttons are set.
        tvClose.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    /**
     * The view argument is ignored.
     */
    private static void dismissDialog(AlertDialog dialog,View v) {
        dialog.dismiss();
    }

    @Override
    public void onNotification(ApiResponse<Notification> response) {
        // Stores the counts and refreshes the dot; each run of the poll ends here.
        if(response.getCode() == 0){
            this.notification = response.getObject();
            updateNotificationDot();
        }
        else{
            ToastUtil.show(this, response.getMessage());
        }
    }

    /**
     * Shows a notice and finishes the activity when isUnsupportedDevice holds.
     */
    private void checkDeviceSupport() {
        if(isUnsupportedDevice()){
            ToastUtil.show(this,"不支持虚拟机运行");
            finish();
        }
    }

    /**
     * A device is unsupported if any of these hold: it is not judged a real device, it is judged
     * an emulator, it lacks location support, or it lacks network support.
     */
    private boolean isUnsupportedDevice() {
        boolean mobileDevice = DeviceUtil.isRealDevice(this);
        boolean emulated = DeviceUtil.isEmulator();

        boolean hasLocation = DeviceUtil.hasLocationSupport();
        boolean hasNetwork = DeviceUtil.hasNetworkSupport();

        return !mobileDevice || emulated || !hasLocation || !hasNetwork;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only request 22 is handled: it hides the splash if the feed already arrived, checks for
        // updates and starts location updates, whose fixes send the full greeting.
        if(requestCode == 22) {
            permissionGranted = true;
            if(postListReceived) lSplash.setVisibility(View.GONE);

            presenter.loadVersion();
            locationHelper.start();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // On denial the greeting is sent once without device id or coordinates, and the version
        // check still runs.
        if(requestCode == 22) {
            String macAddress = DeviceUtil.getMacAddress();
            presenter.hello(token,
                    "ANDROID_APP",
                    macAddress,
                    null,
                    Build.ID,
                    null,
                    null
            );

            presenter.loadVersion();
        }
    }

    /**
     * A non-static inner class created along with the activity on the main thread, so it runs
     * there and can reach handler and presenter.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Removing pending 0 messages first keeps a single chain, so repeated starts
                    // do not multiply the poll.
                    handler.removeMessages(0);
                    presenter.loadNotification(token);
                    // 5 * 60_000 ms is 300,000 ms, five minutes between loads.
                    handler.sendEmptyMessageDelayed(0, (long) (5 * 60_000));
                    break;
                case 1:
                    // Cancels the pending poll; onDestroy sends this message.
                    handler.removeMessages(0);
                    break;
                default:
                    break;
            }
        }
    }

}
