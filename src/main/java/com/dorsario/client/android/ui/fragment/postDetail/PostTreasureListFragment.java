/*
 * Shows a two-column grid of treasures passed in through the fragment arguments and opens the
 * detail page for a tapped item. newInstance puts the list into the arguments, initData reads it
 * back, initView converts it to edit items for TreasureEditAdapter, and initListener hooks item
 * taps so they start TreasureDetailFragment with the tapped position and the original list.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.TreasureEditAdapter;
import com.dorsario.client.android.base.BaseBackFragment;
import com.dorsario.client.android.entity.TreasureDetail;
import com.dorsario.client.android.entity.TreasureEditItem;
import com.dorsario.client.android.ui.widget.GridRecyclerView;
import com.dorsario.client.android.util.AppUtils;

import java.io.Serializable;
import java.util.List;

public class PostTreasureListFragment extends BaseBackFragment {
    List<TreasureDetail> treasureList;

    private Context mContext;

    @BindView(R.id.grv_recycler)
    public GridRecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    TreasureEditAdapter adapter;

    /**
     * The list must be Serializable at runtime, for example an ArrayList; the cast throws
     * ClassCastException otherwise.
     */
    public static PostTreasureListFragment newInstance(List<TreasureDetail> treasureList) {

        Bundle args = new Bundle();
        args.putSerializable("treasureDetailList", (Serializable) treasureList);
        PostTreasureListFragment fragment = new PostTreasureListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_post_treasure_list);
        mContext = getContext();
        // Binding right after setContentView means the annotated fields are set once onCreate
        // returns.
        ButterKnife.bind(this, getContentView());
    }

    private void initToolbar() {
        mToolbar.setTitle("作者推荐的宝贝");
        setupToolbar(mToolbar);
    }

    @Override
    public void initData() {
        super.initData();
        treasureList  = (List<TreasureDetail>) getArguments().getSerializable("treasureDetailList");
    }

    /**
     * Depends on initData having filled treasureList first.
     */
    @Override
    public void initView() {
        initToolbar();

        List<TreasureEditItem> treasureEditList = AppUtils.toTreasureEditItems(treasureList);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new TreasureEditAdapter(treasureEditList);
        recyclerView.setAdapter(adapter);
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * adapter is created in initView, so this must run after it.
     */
    @Override
    public void initListener() {
        adapter.setItemClickListener((view, item, position) -> {
            openTreasureDetail(view, item, position);
        });
    }

    /**
     * position comes from the converted edit list but indexes treasureList, so both lists are
     * expected to keep the same order.
     */
    private void openTreasureDetail(View view, TreasureEditItem item, int position) {
        start(TreasureDetailFragment.newInstance(position, treasureList));
    }
}
