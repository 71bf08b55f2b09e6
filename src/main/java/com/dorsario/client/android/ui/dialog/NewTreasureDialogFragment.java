/*
 * Shows a form for adding or editing one treasure (name, link, token, phone, address, intro and
 * picture), checks the input in onDone and passes the result to the target fragment's
 * onActivityResult: code 6 for a new item, 8 for an edited item and 7 for a removal. getInstance
 * hands out one shared dialog object. onStart reads the arguments at every start, and the
 * pendingInit flag limits filling the form from the edited item to once per showing. The urlMode
 * flag decides whether the link area or the map-location area is visible. Picture and map picking
 * first go through PermissionManager.
 */
package com.dorsario.client.android.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps2d.model.LatLng;
import com.dorsario.client.android.R;
import com.dorsario.client.android.base.BaseDialogFragment;
import com.dorsario.client.android.common.StringCharacterStatatic;
import com.dorsario.client.android.entity.LinkUrlTaoToken;
import com.dorsario.client.android.entity.TreasureBasicInfo;
import com.dorsario.client.android.entity.TreasureEditItem;
import com.dorsario.client.android.ui.activity.MapActivity;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ImageUtil;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;
import com.dorsario.client.android.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/** 新增/编辑宝贝的对话框，网址模式与地图模式可互相切换；
 *  传入宝贝列表+position时为编辑模式，结果通过目标Fragment的onActivityResult返回。
 * */
public class NewTreasureDialogFragment extends BaseDialogFragment implements PermissionCallback {
    /**
     * The single object returned by getInstance. Because it is reused, every field below keeps its
     * value between showings unless clear or closeDialog resets it.
     */
    private static NewTreasureDialogFragment instance = null;
    /**
     * Set from the "treasureItem" argument. Edit mode is this field being non-null together with
     * position != -1, and onDone, onRemove and isDuplicateUrl all test that pair.
     */
    TreasureEditItem editingItem;
    /**
     * Index of the edited item in treasureList. The value -1 means add mode, and clear restores
     * it.
     */
    int position = -1;
    @BindView(R.id.et_name)
    TextInputEditText etName;
    @BindView(R.id.et_link_url)
    TextInputEditText etLinkUrl;

    @BindView(R.id.et_token)
    TextInputEditText etToken;
    @BindView(R.id.et_phoneNum)
    TextInputEditText etPhoneNum;
    @BindView(R.id.et_addr)
    TextInputEditText etAddr;
    @BindView(R.id.et_intro)
    TextInputEditText etIntro;

    @BindView(R.id.til_link_url)
    TextInputLayout tilLinkUrl;
    @BindView(R.id.til_token)
    TextInputLayout tilToken;
    @BindView(R.id.til_phoneNum)
    TextInputLayout tilPhoneNum;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.tv_remove)
    TextView tvRemove;
    @BindView(R.id.ll_location_are)
    LinearLayout lLocationArea;
    @BindView(R.id.ll_url_area)
    LinearLayout lUrlArea;
    @BindView(R.id.iv_pick_addr)
    ImageView ivPickAddr;
    @BindView(R.id.iv_treasure_guide)
    ImageView guideImg;
    @BindView(R.id.tv_switch_mode)
    TextView tvSwitchMode;


    /**
     * The picked map point. It comes from MapActivity through onActivityResult, or from the edited
     * item's coordinate. onDone stores it as [longitude, latitude].
     */
    LatLng location = null;
    List<TreasureEditItem> treasureList;
    /**
     * Stays true until the edited item has been copied into the form. onStart runs again after
     * MapActivity or the picture picker returns, and this flag stops it from overwriting what the
     * user has typed since.
     */
    boolean pendingInit = true;
    boolean urlMode = true; // true为网址模式，false为地图模式
    boolean guideVisible = false;

    String avatarPath; // 选择的图片绝对路径

    /**
     * Picking a location needs permissions first. If they are granted, onPermissionGranted
     * receives code 19 and calls openMapPicker.
     */
    @OnClick(R.id.iv_pick_addr)
    public void onPickAddr(){
        new PermissionManager(getActivity(), this).requestPermissions(19);
    }
    
    /**
     * Passes the current location, phone and address so the map screen starts from them. Its
     * result returns to onActivityResult with request code 17.
     */
    private void openMapPicker(){
        Intent intent = new Intent(mContext, MapActivity.class);
        String phone = etPhoneNum.getText().toString().trim();
        String addr = etAddr.getText().toString().trim();
        intent.putExtra("LatLng", location);
        intent.putExtra("phoneNum", phone);
        intent.putExtra("addr", addr);
        startActivityForResult(intent, 17);
    }

    /**
     * Saving false makes showLocationModeLayout keep the guide hidden on every later entry into
     * location mode.
     */
    @OnClick(R.id.iv_treasure_guide)
    public void onGuideClick(){
        guideImg.setVisibility(View.GONE);
        prefs.putBoolean("showTreasureLocationGuide", false);
    }
    @OnClick(R.id.tv_switch_mode)
    public void switchMode(){
        // Entering location mode sets the pick icon to show whether a location is already set.
        // Switching back to URL mode does not clear location, so onDone can still submit both a
        // link and a location.
        if (urlMode){
            urlMode = false;
            showLocationModeLayout();
            if (location != null){
                ivPickAddr.setImageResource(R.drawable.ic_location_ok);
            } else {
                ivPickAddr.setImageResource(R.drawable.ic_location_empty);
            }
        } else {
            urlMode = true;
            showUrlModeLayout();

        }
    }

    private void showUrlModeLayout(){
        tvSwitchMode.setText("切换为地图模式");

        lUrlArea.setVisibility(View.VISIBLE);
        String url = etLinkUrl.getText().toString().trim();
        // The token field is shown only for a non-empty short link, which matches the rule in
        // onDone that a short link needs a token. An empty URL hides the field.
        if (AppUtils.isEmpty(url) || !AppUtils.isShortLink(url)){
            tilToken.setVisibility(View.GONE);
        } else {
            tilToken.setVisibility(View.VISIBLE);
        }
        lLocationArea.setVisibility(View.GONE);
    }

    private void showLocationModeLayout(){
        // The guide is shown by default, since a missing preference reads as true, until
        // onGuideClick saves false.
        guideVisible = prefs.getBoolean("showTreasureLocationGuide", true);
        if (guideVisible){
            guideImg.setVisibility(View.VISIBLE);
        } else {
            guideImg.setVisibility(View.GONE);
        }
        tvSwitchMode.setText("切换为网址模式");
        lLocationArea.setVisibility(View.VISIBLE);
        lUrlArea.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_avatar)
    public void onAvatarClick() {
        // If the permissions are granted, onPermissionGranted receives code 0 and calls
        // pickAvatar(false).
        new PermissionManager(getActivity(), this).requestPermissions(0);
    }

    /**
     * Creates the instance once as non-cancelable and frameless, with an empty Bundle so
     * getArguments in onStart is non-null. Later calls return that same object and its same
     * arguments bundle.
     */
    public static NewTreasureDialogFragment getInstance(){
        if (instance == null){
            synchronized (NewTreasureDialogFragment.class){
                if (instance == null) {
                    instance = new NewTreasureDialogFragment();
                    Bundle args = new Bundle();
                    instance.setArguments(args);
                    instance.setCancelable(false);
                    instance.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog);
                }
            }
        }
        return instance;
    }

    protected void returnResult(TreasureBasicInfo item) {
        // The result is delivered by calling the target fragment's onActivityResult directly. If
        // no target fragment is set, the result is silently dropped.
        Fragment fragment = getTargetFragment();
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("treasureBasicInfo", item);
        fragment.onActivityResult(6, Activity.RESULT_OK, intent);
    }

    /**
     * Uses code 8 and carries position with the item, so the receiver knows which entry in its
     * list to replace.
     */
    protected void returnEditedResult(TreasureBasicInfo item, int position) {
        Fragment fragment = getTargetFragment();
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("treasureBasicInfo", item);
        intent.putExtra("position", position);
        fragment.onActivityResult(8, Activity.RESULT_OK, intent);
    }

    /**
     * Uses code 7 and carries only the index, with no item data.
     */
    protected void returnRemovedResult(int position) {
        Fragment fragment = getTargetFragment();
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("position", position);
        fragment.onActivityResult(7, Activity.RESULT_OK, intent);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The dialog width is set on every start, because the window's layout is only available
        // once the dialog is shown.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 如果是编辑模式
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // treasureList is read before the add/edit check, so it is available to isDuplicateUrl in
        // add mode too.
        treasureList = (List<TreasureEditItem>) args.getSerializable("treasureList");
        editingItem = (TreasureEditItem) args.getSerializable("treasureItem");
        position = args.getInt("position", -1);
        // In add mode (no item, or position -1) the method returns here and leaves the fields as
        // they are.
        if (editingItem == null || position == -1) {
            return;
        }
        if(pendingInit) {
            pendingInit = false;
            TreasureBasicInfo treasureInfo = editingItem.getTreasure();
            etName.setText(treasureInfo.getName());
            etLinkUrl.setText(treasureInfo.getLinkUrl());
            etPhoneNum.setText(treasureInfo.getPhoneNum());
            etAddr.setText(treasureInfo.getAddr());
            etToken.setText(treasureInfo.getToken());
            GlideImageLoader.getInstance().loadImageWithPlaceholder(mContext, treasureInfo.getAvatar(), ivAvatar, R.drawable.ic_treasure);
            etIntro.setText(treasureInfo.getIntro());
            String url = treasureInfo.getLinkUrl();
            double[] coord = treasureInfo.getCoordinate();
            // The coordinate is stored as [longitude, latitude], while LatLng takes latitude
            // first. For example, {116.4, 39.9} becomes LatLng(39.9, 116.4). Arrays of any other
            // length leave location unset.
            if (coord != null && coord.length == 2) {
                location = new LatLng(coord[1], coord[0]);
            }
            // A valid link opens the form in URL mode. An item with only a location opens in
            // location mode. If the item has neither, the current layout stays.
            if (!AppUtils.isEmpty(url) && AppUtils.isUrl(url)) {
                urlMode = true;
                showUrlModeLayout();
            } else {
                if(location != null) {
                    urlMode = false;
                    ivPickAddr.setImageResource(R.drawable.ic_location_ok);
                    showLocationModeLayout();
                }
            }
            // The remove button appears only in edit mode, so onRemove normally runs with an item
            // set.
            tvRemove.setVisibility(View.VISIBLE);
            tvDone.setText("完成修改");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_treasure);
        // Views are bound at creation, so every @BindView field is non-null by the time onStart
        // fills them.
        ButterKnife.bind(this, getContentView());
    }

    /**
     *
     * @param url
     * @param treasureList
     * @return true重复，false不重复
     */
    private boolean isDuplicateUrl(String url, List<TreasureEditItem> treasureList){
        // A null URL or an empty list counts as no duplicate. treasureList itself must be
        // non-null, because size() is called on it.
        if (url == null ||treasureList.size() == 0) return false;
        TreasureEditItem editing = null;
        // In edit mode the edited entry is skipped by identity, so an item that keeps its own URL
        // is not flagged. For example, resubmitting position 2 with its unchanged link returns
        // false.
        if (editingItem != null && position != -1){
            editing = treasureList.get(position);
        }
        for(TreasureEditItem item : treasureList){
            String linkUrl = item.getTreasure().getLinkUrl();
            if (item != editing && url.equals(linkUrl)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        // urlMode survives between showings of the shared instance, so the visible area follows
        // the last mode used.
        if (urlMode){
            showUrlModeLayout();
        } else {
            showLocationModeLayout();
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press (repeat count 0) resets and closes the dialog. The
                // method returns false, so the key event is not consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    AppUtils.hideKeyboard(mContext, getContentView());
                    clear();
                    closeDialog();
                }
                return false;
            }
        });

        etLinkUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String url = s.toString().trim();
                if(!AppUtils.isEmpty(url)) {
                    // Pasted text holding both a short link and a token is split across the two
                    // fields. setText runs this watcher again with just the link, which then
                    // reaches the short-link check below. The return stops the old combined text
                    // from being processed further.
                    if (AppUtils.containsShortLinkAndToken(url)){
                        LinkUrlTaoToken linkUrlTaoToken = AppUtils.parseTaoToken(url);
                        if (linkUrlTaoToken != null){
                            etLinkUrl.setText(linkUrlTaoToken.getLinkUrl());
                            etToken.setText(linkUrlTaoToken.getTaoToken());
                            return;
                        }
                    }

                    // Short links show the token field and a warning. Other links hide the token
                    // field and clear the error. Empty text leaves both unchanged.
                    if (AppUtils.isShortLink(url)) {
                        tilToken.setVisibility(View.VISIBLE);
                        tilLinkUrl.setError("短链接/淘口令的生命期只有三四个月，建议网址更换为浏览器地址栏中的URL");
                    } else {
                        tilToken.setVisibility(View.GONE);
                        tilLinkUrl.setError("");
                    }
                }
            }
        });
    }

    
    /**
     * Resets the form and the edit state so the shared instance opens empty next time. urlMode,
     * guideVisible and pendingInit are not touched here; closeDialog resets pendingInit.
     */
    private void clear(){
    	etName.setText("");
        etLinkUrl.setText("");
        tilLinkUrl.setError("");
        etToken.setText("");
        etPhoneNum.setText("");
        etAddr.setText("");
        etIntro.setText("");
        location = null;
        ivAvatar.setImageResource(R.drawable.treasure_new);
        avatarPath = null;
        editingItem = null;
        treasureList = null;
        position = -1;
    }

    @OnClick(R.id.tv_cancel)
    public void onCancelButton() {
    	clear();
        closeDialog();
    }
    
    @OnClick(R.id.tv_remove)
    public void onRemove() {
    	// In add mode nothing is reported; the dialog only resets and closes.
    	if (editingItem != null && position != -1){
    		returnRemovedResult(position);
    	}
        clear();
    	closeDialog();
    }

    @OnClick(R.id.tv_done)
    public void onDone(){
        // The checks run in order, and the first failure shows a toast and returns with the dialog
        // still open and the input kept.
        String name = etName.getText().toString().trim();
        if (AppUtils.isEmpty(name)) {
            ToastUtil.show(mContext, "请输入宝贝名称");
            return;
        }

        // 判断名称是否超过10个汉字或20个字母
        StringCharacterStatatic stat = AppUtils.countCharacters(name);
        // getBytes uses the default charset, which is UTF-8 on Android, where a Chinese character
        // takes 3 bytes. So 10 Chinese characters are 30 bytes, exactly at the limit. A name of 8
        // Chinese and 3 other characters fails the first rule, because 8 + 3 = 11 > 10.
        if (stat.chineseCount + stat.othersCount > 10
                || stat.englishCount + stat.othersCount > 20
                || name.getBytes().length > 30) {
            ToastUtil.show(mContext, "名称最大为10个汉字，或是20个字母");
            return;
        }

        String url = etLinkUrl.getText().toString().trim();
        String token = etToken.getText().toString().trim();
        String phone = etPhoneNum.getText().toString().trim();
        String addr = etAddr.getText().toString().trim();
        // At least one of a link or a picked location is required. Phone and address alone are not
        // enough.
        if (AppUtils.isEmpty(url) && (location == null)) {
            ToastUtil.show(mContext, "请输入宝贝网址或选取店家位置");
            return;
        }

        // 验证, URL and Token, 短链接必须有淘口令
        if(!AppUtils.isEmpty(url)) {
            if (!AppUtils.isUrl(url)) {
                ToastUtil.show(mContext, "您输入的宝贝网址有误");
                return;
            }
            if (!AppUtils.isEmpty(url) && !url.startsWith("http")) {
                ToastUtil.show(mContext, "宝贝网址请以http或者https开头");
                return;
            }
            // The limit is 500 encoded bytes, not 500 characters.
            if (!AppUtils.isEmpty(url) && url.getBytes().length > 500) {
                ToastUtil.show(mContext, "宝贝网址超过500字节上限");
                return;
            }
        }
        // A token that has been entered must be valid even when the link is not a short link.
        if (!AppUtils.isEmpty(token) && !AppUtils.isTaoKeyText(token)) {
            ToastUtil.show(mContext, "您输入的淘口令有误");
            return;
        }
        if (AppUtils.isShortLink(url) && (AppUtils.isEmpty(token) || !AppUtils.isTaoKeyText(token))) {
            ToastUtil.show(mContext, "该网址需要配合相应的淘口令使用");
            return;
        }
        if (!AppUtils.isEmpty(url) && isDuplicateUrl(url, treasureList)){
            ToastUtil.show(mContext, "已有宝贝使用该网址,请仔细检查");
            return;
        }

        if(!AppUtils.isEmpty(phone)) {
            if (!AppUtils.isPhoneNumberFormat(phone)) {
                ToastUtil.show(mContext, "您输入的手机号码有误");
                return;
            }
        }

        if(!AppUtils.isEmpty(addr)) {
            // length() counts UTF-16 units, so 30 Chinese or 30 Latin characters both pass.
            if (addr.length() > 30) {
                ToastUtil.show(mContext, "请将地址控制在30字以内");
                return;
            }
        }

        String intro = etIntro.getText().toString().trim();

        if(!AppUtils.isEmpty(intro)) {
            if (intro.length() > 50) {
                ToastUtil.show(mContext, "请将卖点介绍控制在50字以内");
                return;
            }
        }

        // A newly picked picture wins. Otherwise edit mode keeps the stored picture. In add mode a
        // picture must have been picked.
        String avatar = avatarPath;
        if (avatar == null && editingItem != null && position != -1) {
            TreasureBasicInfo imageInfo = editingItem.getTreasure();
            avatar = imageInfo.getAvatar();
        }
        if (AppUtils.isEmpty(avatar)) {
            ToastUtil.show(mContext, "请为您的宝贝定制一张图片");
            return;
        }
        // With no location an empty array is sent rather than null.
        double[] coord = new double[0];
        if(location != null) {
            coord = new double[]{location.longitude, location.latitude};
        }
        TreasureBasicInfo info = new TreasureBasicInfo(name, url, token, avatar, intro, phone, addr, coord);
        if(editingItem != null && position != -1) {
            returnEditedResult(info, position);
        } else {
            returnResult(info);
        }
        // The result is sent before clear, because clear sets position to -1 and editingItem to
        // null.
        clear();
    	closeDialog();
    }

    // 重置初始化标记并关闭对话框
    private void closeDialog() {
    	// Resetting the flag before dismissing lets the next showing fill the form from its new
    	// edit arguments.
    	pendingInit = true;
    	dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    	// The cancel path also resets the flag, so the next showing fills the form again.
    	pendingInit = true;
    }

    @Override
	public void onPermissionGranted(int requestCode) {
        // Routes by the request code passed to requestPermissions: 19 from onPickAddr and 0 from
        // onAvatarClick. Other codes are ignored.
        if (requestCode == 19){
            openMapPicker();
        } else if (requestCode == 0) {
			pickAvatar(false);
		}
	}

    @Override
    public void onPermissionDenied(int requestCode) {
        ToastUtil.show(mContext, "请授予必要权限");
    }

    /** return 0：文件大小合适，return -1：文件太大，return -2：文件不存在 */
    private int checkAvatarFile(String path) {
        // available() gives the bytes readable without blocking, and for a local file this serves
        // as its size. A value over 1048576 bytes (1 MiB) returns -1. If opening or reading
        // throws, the stack trace is printed and 0 is returned.
        File file = new File(path);
        if(file.exists()) {
            // 判断大小
            try (FileInputStream in = new FileInputStream(file)) {
                if (in.available() > 1048576L) {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            // 文件不存在
            return -2;
        }
    }

    private void logDebug(String msg) {
        Log.i("NewTreasureDialogFr..", "######"+msg);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful map result with code 17 is handled. Canceling the map screen keeps the
        // previous location.
        if (requestCode != 17 || resultCode != Activity.RESULT_OK){
            return;
        } else {
            location = data.getParcelableExtra("location");
            logDebug("sucess!!!!!," + location);
            // The Snackbar is attached to the target fragment's view, not to this dialog.
            Snackbar.make(getTargetFragment().getView(),"记录成功，您后续可以使用电子地图查看该位置。", Snackbar.LENGTH_LONG).show();
            ivPickAddr.setImageResource(R.drawable.ic_location_ok);
        }

    }

    @Override
    public void onAvatarResult(String path) {
        // Results 0 and -1 both lead to a compressed copy; only -2 (missing file) is rejected. If
        // the copy's path comes back empty, no picture is shown, and onDone later asks for one.
        int fileState = checkAvatarFile(path);
        if (fileState != -2) {
            // 另存一份，文件太大的同时压缩
            final int maxImageWidth = 1280;
            final int maxImageHeight = 720;
            // Saves a copy scaled to at most 1280×720 and uses that path instead of the original,
            // which the upload would delete.
            path = ImageUtil.saveCompressedImage(mContext, path, maxImageWidth, maxImageHeight);
        } else {
            ToastUtil.show(mContext, "找不到有效文件");
            // 图片无效
            return;
        }

        avatarPath = path;
        if(!AppUtils.isEmpty(avatarPath)) {
            GlideImageLoader.getInstance().loadImageWithPlaceholder(mContext, avatarPath, ivAvatar, R.drawable.ic_treasure);
        }
    }
}
