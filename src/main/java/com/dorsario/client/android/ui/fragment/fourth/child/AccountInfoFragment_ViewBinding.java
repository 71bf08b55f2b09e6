/*
 * Connects an account-info screen's layout to its fragment: the constructor looks up each view by
 * id, stores it in the fragment's fields, hooks click handlers that forward to fragment methods,
 * and reads two colors from the theme. Views that only carry a click handler are kept in this
 * object rather than in the fragment, so unbind can detach their listeners. The constructor must
 * run before the fragment touches any bound field. unbind may be called just once; a second call
 * throws IllegalStateException.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class AccountInfoFragment_ViewBinding<T extends AccountInfoFragment> implements Unbinder {
    /**
     * The fragment whose fields are filled. unbind sets it to null, which is how a repeated unbind
     * is detected.
     */
    protected T target;
    /**
     * These are the views that carry click listeners, held so unbind can remove each listener. Six
     * of the eight have no fragment field at all.
     */
    private View bindPayMethodView;
    private View qrCodeView;
    private View checkHotAreaView;
    private View myGroupView;
    private View qrcodeTipView;
    private View diversionTipView;
    private View referralTipView;
    private View groupTipView;

    /**
     * Each required lookup throws when the id is absent from source. The quoted text names the
     * field or method, so the error points at the missing binding; no lookup here leaves a field
     * null.
     */
    public AccountInfoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.tvYesterdayTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_total_income, "field 'tvYesterdayTotalIncome'", TextView.class);

        target.tvYesterdayDiversionIncome = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_diversion_income, "field 'tvYesterdayDiversionIncome'", TextView.class);
        target.tvTotalDiversionIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_diversion_income, "field 'tvTotalDiversionIncome'", TextView.class);

        target.tvYesterdayReferralIncome = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_referral_income, "field 'tvYesterdayReferralIncome'", TextView.class);
        target.tvYesterdayTotalReferralIncome = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_total_referral_income, "field 'tvYesterdayTotalReferralIncome'", TextView.class);
        target.tvTotalReferralIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_referral_income, "field 'tvTotalReferralIncome'", TextView.class);

        // This view backs both a field and a click method, so it is found once, cast for the field
        // and kept for its listener. The description string names both uses.
        View view = Utils.findRequiredView(source, R.id.tv_bind_pay_method, "field 'tvBindPayMethod' and method 'onBindPayMethod'");
        target.tvBindPayMethod = Utils.castView(view, R.id.tv_bind_pay_method, "field 'tvBindPayMethod'", TextView.class);
        bindPayMethodView = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // processed, so a double tap runs onBindPayMethod once.
        bindPayMethodView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindPayMethod();
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.iv_qrcode, "field 'ivQrCode' and method 'onClickQrCode'");
        target.ivQrCode = Utils.castView(view, R.id.iv_qrcode, "field 'ivQrCode'", ImageView.class);
        qrCodeView = view;
        qrCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickQrCode();
            }
        });
        target.tvQrTips = Utils.findRequiredViewAsType(source, R.id.tv_qr_tips, "field 'tvQrTips'", TextView.class);
        target.lHotAreaTip = Utils.findRequiredViewAsType(source, R.id.ll_hot_area_tip, "field 'lHotAreaTip'", LinearLayout.class);

        target.tvReferralStatus = Utils.findRequiredViewAsType(source, R.id.tv_referral_status, "field 'tvReferralStatus'", TextView.class);
        target.tvReferralDisableTip = Utils.findRequiredViewAsType(source, R.id.tv_referal_disable_tip, "field 'tvReferralDisableTip'", TextView.class);
        target.llReferral = Utils.findRequiredViewAsType(source, R.id.ll_referral, "field 'llReferral'", LinearLayout.class);

        // Bound only for its click, so this object is the sole holder of the view reference.
        checkHotAreaView = Utils.findRequiredView(source, R.id.tv_check_hot_area, "method 'checkHotArea'");
        checkHotAreaView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkHotArea();
            }
        });

        myGroupView = Utils.findRequiredView(source, R.id.tv_my_group, "method 'onGroupClicked'");
        myGroupView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGroupClicked();
            }
        });

        qrcodeTipView = Utils.findRequiredView(source, R.id.ll_qrcode_tip, "method 'onQrcodeTip'");
        qrcodeTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQrcodeTip();
            }
        });
        diversionTipView = Utils.findRequiredView(source, R.id.ll_diversion_tip, "method 'onDiversionTip'");
        diversionTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDiversionTip();
            }
        });
        referralTipView = Utils.findRequiredView(source, R.id.ll_referral_tip, "method 'onReferralTip'");
        referralTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReferralTip();
            }
        });
        groupTipView = Utils.findRequiredView(source, R.id.ll_my_group, "method 'onGroupTip'");
        groupTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGroupTip();
            }
        });


        // Colors resolve through the source view's context and theme, so themed color resources
        // come out as the layout sees them.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.colorSuccess = Utils.getColor(res, theme, R.color.colorSuccess);
        target.colorPrimary = Utils.getColor(res, theme, R.color.colorPrimary);

    }

    /**
     * Clears the fragment fields first, then detaches the listeners, then drops target. Every
     * anonymous listener captures the fragment, so removing them stops the views from referring to
     * it.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvBalance = null;
        target.tvYesterdayTotalIncome = null;
        target.tvYesterdayDiversionIncome = null;
        target.tvTotalDiversionIncome = null;
        target.tvYesterdayReferralIncome = null;
        target.tvYesterdayTotalReferralIncome = null;
        target.tvTotalReferralIncome = null;
        target.tvBindPayMethod = null;
        target.mToolbar = null;
        target.ivQrCode = null;
        target.tvQrTips = null;
        target.lHotAreaTip = null;
        target.tvReferralStatus = null;
        target.tvReferralDisableTip = null;
        target.llReferral = null;

        bindPayMethodView.setOnClickListener(null);
        bindPayMethodView = null;
        qrCodeView.setOnClickListener(null);
        qrCodeView = null;
        checkHotAreaView.setOnClickListener(null);
        checkHotAreaView = null;
        myGroupView.setOnClickListener(null);
        myGroupView = null;
        qrcodeTipView.setOnClickListener(null);
        qrcodeTipView = null;
        diversionTipView.setOnClickListener(null);
        diversionTipView = null;
        referralTipView.setOnClickListener(null);
        referralTipView = null;
        groupTipView.setOnClickListener(null);
        groupTipView = null;

        // With target null, any later unbind throws instead of touching views that are already set
        // to null.
        this.target = null;
    }
}
