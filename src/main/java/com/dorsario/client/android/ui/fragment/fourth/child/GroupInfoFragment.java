/*
 * Shows the current user's place in a group: their upline, themselves, up to three downlines and a
 * count of second-level downlines, with actions to leave the upline or start a join flow. initLoad
 * asks the presenter for group info, and the answer comes back through fetchGroupInfo, which
 * copies it into the shared groupDetail and refreshes the views. Quit and join both check the time
 * passed since groupDetail's update date before showing a confirm dialog. Quit calls the
 * presenter, and its answer arrives in setQuitResult. Join opens a mobile-input dialog whose
 * result returns through onActivityResult and triggers a reload.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.UserAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.entity.GroupDetail;
import com.dorsario.client.android.entity.UserBrief;
import com.dorsario.client.android.enums.UserRole;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.dialog.MobileInputDialogFragment;
import com.dorsario.client.android.ui.widget.GroupMember;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

import java.util.Date;
import java.util.List;

public class GroupInfoFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.GroupView{

    private void log(String text) {
        Log.i("GroupInfoFragment", text);
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.gm_me)
    public GroupMember gmMe;
    @BindView(R.id.ll_group)
    public LinearLayout lGroup;
    @BindView(R.id.ll_ops)
    public LinearLayout lOps;
    @BindView(R.id.tv_downline2_number)
    TextView tvDownline2Number;
    @BindView(R.id.gm_upline)
    public GroupMember gmUpline;
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_quit)
    public TextView tvQuit;
    @BindView(R.id.tv_join)
    public TextView tvJoin;
    /**
     * Created up front so initView can hand its downline list to the adapter before any data
     * arrives; fetchGroupInfo updates this object field by field rather than replacing it.
     */
    GroupDetail groupDetail = new GroupDetail();
    private UserAdapter adapter;

    public static GroupInfoFragment newInstance() {
        Bundle args = new Bundle();
        GroupInfoFragment fragment = new GroupInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupToolbar() {
        String title = "上下线";
        mToolbar.setTitle(title);
        setupToolbar(mToolbar);
    }

    @OnClick(R.id.tv_quit)
    public void onQuit() {
        // Quitting needs at least three days since groupDetail's update date, as measured by
        // isQuitAllowed.
        if(!isQuitAllowed())
        {
            ToastUtil.show(mContext, "至少呆满3日，方可退出新团队。");
            return;
        }

        String tip = "如果您要马上加入其它团队，请选择\"投奔他处\"选项，以防这边离开了，却不够条件加入另一边团队。";

        // Nothing is sent yet; only the confirm button of this dialog issues the quit request.
        showQuitDialog(tip, "我要离开", "取消");
    }

    @OnClick(R.id.tv_join)
    public void onJoin() {
        if(!isJoinAllowed())
        {
            ToastUtil.show(mContext, "该操作3个月可进行一次，请稍后操作");
            return;
        }

        // The warning text depends only on whether an upline is currently known; both cases open
        // the same dialog.
        String tip = groupDetail.getUpline() == null ? "该操作3个月可进行一次，请谨慎操作" : "确实要带队出走么，该操作3个月可进行一次";

        // Passing this fragment lets the mobile-input dialog report back to onActivityResult under
        // request code 16.
        showJoinDialog(this, tip, "我确认", "取消");
    }

    @OnClick(R.id.gm_upline)
    public void onUplineClick() {
        // fetchGroupInfo and setQuitResult hide gmUpline whenever the upline is null, so the
        // profile opened here is the upline from the latest fetch.
        start(UserProfileFragment.newInstance(groupDetail.getUpline().getId()));
    }

    @OnClick(R.id.gm_me)
    public void onMeClick() {
        start(UserProfileFragment.newInstance(currentUser.getId()));
    }

    @Override
    public void initView() {
        super.initView();

        setupToolbar();

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        // A horizontal layout puts the downline members in a single row.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(llm);

        // The adapter receives groupDetail's downline list, which is empty until the first fetch;
        // fetchGroupInfo clears and refills this same list before calling notifyDataSetChanged.
        adapter = new UserAdapter(mContext, groupDetail.getDownlines());
        mRecyclerView.setAdapter(adapter);

        //小店和小二
        UserRole userRole = currentUser.getUserRole();
        // Users with either promotion role get the ops row hidden entirely.
        if (userRole == UserRole.PROMOTION_SHOP || userRole == UserRole.PROMOTION_STAFF) {
            lOps.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("requestCode = " + requestCode + ", resultCode = " + resultCode);

        // 16 matches the request code set in showJoinDialog, so only that dialog's result is
        // handled; an OK result reloads group info, and any other result is ignored.
        if(requestCode == 16)
        {
            if (resultCode == Activity.RESULT_OK)
                presenter.loadGroupInfo(token);
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // The presenter's reply is delivered through fetchGroupInfo.
        presenter.loadGroupInfo(token);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_group_info);

        // Fields annotated with BindView stay null until this call binds them to the content view.
        ButterKnife.bind(this, getContentView());

    }

    @Override
    public void initListener() {
        super.initListener();
        // Item taps are routed to onMemberClick with the tapped adapter position.
        ItemClickSupport.get(mRecyclerView)
                .setOnItemClickListener((recyclerView1, position, v)-> onMemberClick(recyclerView1, position, v));
    }

    private void onMemberClick(RecyclerView recyclerView, int position, View v) {
        // position indexes the trimmed list built in fetchGroupInfo, so position 3 can be the
        // placeholder entry rather than a real member.
        String id = groupDetail.getDownlines().get(position).getId();
        // Items whose id AppUtils.isEmpty rejects are ignored.
        if (AppUtils.isEmpty(id)) return;

        // The "..." id is the placeholder that fetchGroupInfo appends when there are more than
        // three downlines; tapping it opens the full member list instead of a profile.
        if (id.equals("...")) {
            log("view all members");
            start(AllDownlineMembersFragment.newInstance());
        } else
            start(UserProfileFragment.newInstance(id));
    }

    /**
     * dialogText labels the confirming button and buttonText labels the neutral cancel button.
     */
    private void showQuitDialog(String message, String dialogText, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(message);

        builder.setPositiveButton(dialogText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The outcome of the quit request arrives in setQuitResult.
                presenter.quitGroup(token);
            }
        });

        builder.setNeutralButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }
    // 90 days
    private boolean isJoinAllowed() {
        // 7776000000 ms is 90 × 86400000; the update date is compared with Date.getTime(), so it
        // is treated as epoch milliseconds.
        return new Date().getTime() - groupDetail.getUpdateDate() >= 7776000000L;
    }
    // 3 days
    private boolean isQuitAllowed() {
        // 259200000 ms is 3 × 86400000. For example, an update date two days ago gives a
        // difference of 172800000, which is below the limit, so quitting is refused.
        return new Date().getTime() - groupDetail.getUpdateDate() >= 259200000L;
    }

    /**
     * targetFragment is the fragment that receives the mobile-input dialog's result.
     */
    private void showJoinDialog(Fragment targetFragment, String message, String dialogText, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(message);

        builder.setPositiveButton(dialogText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Bundle args = new Bundle();
                MobileInputDialogFragment fragment = MobileInputDialogFragment.getInstance();
                fragment.setArguments(args);
                // Request code 16 is the value onActivityResult checks before reloading group
                // info.
                fragment.setTargetFragment(targetFragment, 16);
                fragment.show(getFragmentManager(),"MobileInputDialogFragment");
            }
        });

        builder.setNeutralButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    @Override
    public void fetchGroupInfo(ApiResponse<GroupDetail> resp) {
        // Code 0 means success; any other code only shows the server message and leaves the screen
        // unchanged.
        if(resp.getCode() == 0) {
            GroupDetail detail = resp.getObject();
            // Fields are copied into the existing groupDetail instead of swapping the object, so
            // the downline list handed to the adapter stays the same instance.
            groupDetail.setId(detail.getId());
            groupDetail.setDownline2Number(detail.getDownline2Number());
            groupDetail.setDownlineNumber(detail.getDownlineNumber());
            groupDetail.setUpline(detail.getUpline());
            groupDetail.setUpdateDate(detail.getUpdateDate());

            List<UserBrief> tmpList = detail.getDownlines();
            int count = tmpList.size();
            // Clearing first keeps a reload from appending onto the previous result.
            groupDetail.getDownlines().clear();
            // Only three members are shown, followed by a placeholder with id "..." when there are
            // more. For example, 5 downlines give the first 3 plus the placeholder, 4 items in
            // all, while exactly 3 give those 3 with no placeholder.
            if(count > 3) {
                groupDetail.getDownlines().addAll(tmpList.subList(0, 3));

                UserBrief user = new UserBrief();
                user.setId("...");
                groupDetail.getDownlines().add(user);
            }
            else
                groupDetail.getDownlines().addAll(tmpList);

            UserBrief upline = groupDetail.getUpline();
            // With no upline there is nothing to leave, so both the upline card and the quit
            // button are hidden.
            if(upline == null)
            {
                gmUpline.setVisibility(View.GONE);
                tvQuit.setVisibility(View.GONE);
            }
            else {
                gmUpline.setVisibility(View.VISIBLE);
                gmUpline.setName(upline.getName());
                gmUpline.loadAvatar(upline.getAvatar(), false);


                tvQuit.setVisibility(View.VISIBLE);
            }

            // In the success branch the user's own card uses the fixed label and currentUser's
            // avatar, not anything from the response.
            gmMe.setNameColored("我", true);
            gmMe.loadAvatar(currentUser.getAvatar(), true);

            // This refresh is needed because the list changed in place.
            adapter.notifyDataSetChanged();
            // The second-level count shows only when the trimmed list is non-empty, and the
            // placeholder counts toward that size.
            if (groupDetail.getDownlines().size() > 0) {
                tvDownline2Number.setVisibility(View.VISIBLE);
                tvDownline2Number.setText("二级下线成员：" + groupDetail.getDownline2Number() + "人");
            }
            else
                tvDownline2Number.setVisibility(View.GONE);
        }else
            ToastUtil.show(mContext, resp.getMessage());
    }

    @Override
    public void setQuitResult(ApiResponse<Boolean> resp) {
        // A non-zero code shows the server message, while code 0 with a false object shows the
        // failure toast.
        if(resp.getCode() == 0) {
            if(resp.getObject())
            {
                ToastUtil.show(mContext, "脱离成功");
                // The local state and views are updated directly, without asking the presenter to
                // reload.
                groupDetail.setUpline(null);
                gmUpline.setVisibility(View.GONE);
                tvQuit.setVisibility(View.GONE);
            }
            else
                ToastUtil.show(mContext, "脱离失败");
        }else
            ToastUtil.show(mContext, resp.getMessage());
    }
}
