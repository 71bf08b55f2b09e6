/*
 * Lists the current user's treasures for a destination and loads them one page at a time. Both a
 * pull-to-refresh and a scroll to the end of the list ask the presenter for the next page, and
 * onTreasures appends the rows to the list that the adapter shares. Tapping a treasure's view
 * picks a way to open it: a store key, a link, a map behind a permission request, or a
 * phone-number prompt. Tapping the row opens the linked post. currentPage and hasMore control
 * paging, and selectedPosition carries the tapped item from the click to the permission callback.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps2d.model.LatLng;
import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.TreasureAdapter2;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.ec.ECommerce;
import com.dorsario.client.android.entity.TreasureDetail;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.ui.fragment.postDetail.MapFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTreasuresFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.TreasureView, PermissionCallback {
	@BindView(R.id.recycle_view)
	public RecyclerView mRecyclerView;
	@BindView(R.id.tv_empty_tip)
	TextView tvEmptyTip;
	private TreasureAdapter2 treasureAdapter;
	/**
	 * The 1-based page that the next request asks for; it advances only when the response for this
	 * page arrives.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Becomes false once a response reports its page as the last one; after that loadTreasures
	 * sends nothing.
	 */
	private boolean hasMore = true;
	/**
	 * The same list instance is given to the adapter in initView, so appending to it and notifying
	 * the adapter refreshes the screen.
	 */
	List<TreasureDetail> treasures = new ArrayList<>();
	@BindView(R.id.refresh_layout)
	public SwipeRefreshLayout mSwipeRefresh;

	@BindView(R.id.toolbar)
	public Toolbar mToolbar;
	/**
	 * Stays -1 until an item's view is tapped; onPermissionGranted ignores the grant while it is
	 * -1.
	 */
	int selectedPosition = -1;

	private String destId;

	private void logError(String msg) {
		Log.e("MyTreasuresFragment", "######" + msg);
	}


	public static MyTreasuresFragment newInstance(String destId) {
		Bundle args = new Bundle();
		args.putString("destId", destId);
		MyTreasuresFragment fragment = new MyTreasuresFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list_view);
		mContext = getContext();
		ButterKnife.bind(this, getContentView());
		// This call follows ButterKnife.bind because mToolbar is null until the views are bound.
		setupToolbar();


	}

	private void setupToolbar() {
		mToolbar.setTitle("我的宝贝");
		setupToolbar(mToolbar);

	}

	@Override
	public void initData() {
		super.initData();

		destId = getArguments().getString("destId");
		prefs = PreferenceHelper.getInstance(mContext);

		// The token is sent with every page request in loadTreasures.
		token = prefs.getString("token");
		currentUser=AppUtils.getCurrentUser(mContext);
	}

	@Override
	public void initLoad() {
		super.initLoad();

		loadTreasures();

	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void initListener() {
		// A refresh does not restart from page 1; it asks for the next page, or just stops the
		// spinner when no pages are left.
		mSwipeRefresh.setOnRefreshListener(() -> onRefresh());


		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Takes the last child the layout manager has attached; with no children it is
				// null and nothing is loaded.
				View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
				if (lastChildView == null) {
					return;
				}
				int lastChildBottom = lastChildView.getBottom();
				// Loads more only when the last attached child is the adapter's final item and its
				// bottom lies within AppConfig.loadMoreMargin of the list's inner bottom. For
				// example, with a bottom of 1000, padding of 20 and a margin of 50, the load
				// starts once that child's bottom reaches 930.
				int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
				int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);

				//加载更多功能的代码
				if (lastChildBottom >= recyclerBottom - AppConfig.loadMoreMargin && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
					if (hasMore) {
						loadTreasures();
					} else {
						mSwipeRefresh.setRefreshing(false);
					}

				}
			}

		});
		//条目点击事件


		treasureAdapter.setItemClickListener((position, view, holder) -> onItemClick(position, view, holder));
		// 打开对应的帖子
		ItemClickSupport.get(mRecyclerView).setOnItemClickListener((recyclerView, position, itemView) -> openPostDetail(recyclerView, position, itemView));


	}

	private void onRefresh() {
		if (hasMore) {
			loadTreasures();


		} else {
			mSwipeRefresh.setRefreshing(false);
		}
	}

	private void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {

		// Position indexes treasures directly, which matches because the adapter was built on this
		// same list.
		TreasureDetail treasureDetail = treasures.get(position);

		selectedPosition = position;

		handleTreasureClick(treasureDetail);


	}

	private void openPostDetail(RecyclerView recyclerView, int position, View itemView) {
		TreasureDetail treasureDetail = treasures.get(position);
		Intent intent = new Intent(mContext, PostDetailActivity.class);

		intent.putExtra("category", TargetCategory.POST);
		// The post detail screen receives the POST category and the treasure's post id.
		intent.putExtra("id", treasureDetail.getPostId());
		mContext.startActivity(intent);
	}

	private boolean isValidCoordinate(double[] coordinate) {
		// Requires exactly two entries; onPermissionGranted reads index 1 as latitude and index 0
		// as longitude.
		return coordinate != null && coordinate.length == 2;
	}

	/**
	 * The checks run in a fixed order, and the first one that matches wins: a short link together
	 * with a store key, then any URL, then a two-entry coordinate (map, request code 19), then a
	 * phone number (snackbar with a copy action), then an error toast.
	 */
	public void handleTreasureClick(TreasureDetail treasureDetail) {
		String linkUrl = treasureDetail.getBasicInfo().getLinkUrl();
		String phoneNum = treasureDetail.getBasicInfo().getPhoneNum();
		String taoKey = treasureDetail.getBasicInfo().getToken();
		double[] coordinate = treasureDetail.getBasicInfo().getCoordinate();


		// A phone number on its own fails this check, so the phone branch is reached only when a
		// link, key or coordinate is present but none of them could be used. A coordinate of
		// length 3 also passes here but then fails isValidCoordinate.
		if (!AppUtils.isEmpty(linkUrl) || !AppUtils.isEmpty(taoKey) || (coordinate != null && coordinate.length != 0)) {

			// Opens the key, not the link, and only when the link is a short link and the key text
			// has the expected form.
			if (!AppUtils.isEmpty(linkUrl) && !AppUtils.isEmpty(taoKey) && AppUtils.isShortLink(linkUrl) && AppUtils.isTaoKeyText(taoKey)) {
				new ECommerce(mContext).open(taoKey);

			} else if (!AppUtils.isEmpty(linkUrl) && AppUtils.isUrl(linkUrl)) {
				// 打开链接
				new ECommerce(mContext).open(linkUrl);
			} else if (isValidCoordinate(coordinate)) {
				// 打开高德地图

				openLocationPicker(19);
			} else if (!AppUtils.isEmpty(phoneNum) && AppUtils.isPhoneNumber(phoneNum)) {
				// 展示这个宝贝没有网店，请通过电话联系卖家
				Snackbar.make(getContentView(),"这个宝贝没有网店，请通过电话联系卖家",Snackbar.LENGTH_LONG)
						.setAction("复制电话",v->copyPhoneNumber(phoneNum,v))
                                .show();
			} else {
				// 展示            （无法正确解析宝贝地址）
				ToastUtil.show(mContext, "无法正确解析宝贝地址");

			}

		} else {
			// 展示            （找不到有效打开信息）
			// 找不到有效打开信息
			ToastUtil.show(mContext, "找不到有效打开信息");
		}


	}

	private void copyPhoneNumber(String phoneNum, View v) {
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
// 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
		cmb.setText(phoneNum);
		ToastUtil.show(mContext, "复制成功");
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		//权限回调成功
		if (requestCode == 19) {
			// Waits for the code 19 request that handleTreasureClick makes; the treasure is taken
			// from the last tapped position.
			if (selectedPosition == -1) {
				return;
			}
			TreasureDetail treasureDetail = treasures.get(selectedPosition);
			String phoneNum = treasureDetail.getBasicInfo().getPhoneNum();
			String addr = treasureDetail.getBasicInfo().getAddr();
			// The coordinate is stored as [longitude, latitude], so LatLng receives index 1 first.
			double[] coordinate = treasureDetail.getBasicInfo().getCoordinate();
			// 展示地图
			start(MapFragment.newInstance(new LatLng(coordinate[1], coordinate[0]), phoneNum, addr));


		} else {

			// Grants for any other request code are only logged.
			logError("error occured");
		}
	}

	@Override
	public void onPermissionDenied(int requestCode) {
		ToastUtil.show(mContext, "请授予必要权限");
	}

	public void openLocationPicker(int requestCode) {
		// Passes this fragment as the PermissionCallback for the grant or denial.
		new PermissionManager(_mActivity, this).requestPermissions(requestCode);
	}

	@Override
	public void initView() {
		Bundle args = new Bundle();


		mSwipeRefresh.setColorSchemeResources(
				R.color.colorPrimary);
		// The adapter receives the shared treasures list and the current user's id.
		treasureAdapter = new TreasureAdapter2(_mActivity, treasures, currentUser.getId());
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setAdapter(treasureAdapter);


	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Scroll and refresh can request the same page twice before it arrives; onTreasures drops the
	 * extra response because currentPage has already moved on.
	 */
	public void loadTreasures() {
		if (hasMore) {
			presenter.loadMyTreasures(token, destId, currentPage, pageSize);
		}
	}

	@Override
	public void onTreasures(ApiResponse<Page<TreasureDetail>> list) {
		// The spinner stops on every response, whether it succeeded or failed.
		mSwipeRefresh.setRefreshing(false);
		if (list.getCode() == 0) {

			Page<TreasureDetail> page = list.getObject();
			if (page != null) {
				// A page other than the one awaited was already appended.
				if (!hasMore || page.getCurrentPage() != currentPage) {
					return;
				}
				// For page 2 of 5, currentPage becomes 3; for page 5 of 5, hasMore becomes false
				// and later loads do nothing.
				if (page.getCurrentPage() < page.getTotalPage()) {

					currentPage += 1;

				} else {
					hasMore = false;
				}
				List<TreasureDetail> rows = page.getRows();
				// The empty tip appears only when no rows have been loaded at all; an empty later
				// page leaves the list as it is.
				if (rows != null && rows.size() > 0) {
					treasures.addAll(rows);
					treasureAdapter.notifyDataSetChanged();
				} else if (treasures.isEmpty()) {
					tvEmptyTip.setVisibility(View.VISIBLE);

					tvEmptyTip.setText("空！");
				}
			}


		} else {
			// When the code is not 0, the server's message is shown and the paging state stays
			// unchanged.
			ToastUtil.show(mContext, list.getMessage());
		}

	}


}
