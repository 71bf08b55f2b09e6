/*
 * Connects AccountInfoFragment2 to its layout. The constructor looks up each required view under
 * the given root, puts it into the matching fragment field, and attaches debounced click listeners
 * that call the fragment's handler methods. It then resolves the two theme-aware colors the
 * fragment uses. Views that receive listeners are also kept in this object's fields, so unbind can
 * later detach those listeners. unbind clears the fragment's view fields and this object's
 * references, and a second call throws IllegalStateException.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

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

public class AccountInfoFragment2_ViewBinding<T extends AccountInfoFragment2> implements Unbinder {
    /**
     * Holds the fragment being bound. unbind sets it to null, and that is how a repeated unbind is
     * detected.
     */
    protected T target;

    /**
     * Views that carry click listeners, kept here only so unbind can remove those listeners again.
     */
    private View bindPayMethodView;
    private View qrCodeView;
    private View myGroupView;
    private View qrcodeTipView;
    private View diversionTipView;
    private View referralTipView;
    private View groupTipView;

    public AccountInfoFragment2_ViewBinding(final T target, View source) {
        this.target = target;

        // If an id is missing from the layout or its view has another type, findRequiredViewAsType
        // throws an exception naming the field. A layout mismatch therefore shows up at bind time,
        // not at first use.
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.tvYesterdayTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_total_income, "field 'tvYesterdayTotalIncome'", TextView.class);
        target.tvYesterdayDiversionIncome = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_diversion_income, "field 'tvYesterdayDiversionIncome'", TextView.class);
        target.tvTotalDiversionIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_diversion_income, "field 'tvTotalDiversionIncome'", TextView.class);
        target.tvYesterdayReferralIncome = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_referral_income, "field 'tvYesterdayReferralIncome'", TextView.class);
        target.tvTotalReferralIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_referral_income, "field 'tvTotalReferralIncome'", TextView.class);
        // A view that is both a field and a click target is looked up once and then cast, so the
        // fragment field and the listener refer to the same instance.
        View view = Utils.findRequiredView(source, R.id.tv_bind_pay_method, "field 'tvBindPayMethod' and method 'onBindPayMethod'");
        target.tvBindPayMethod = Utils.castView(view, R.id.tv_bind_pay_method, "field 'tvBindPayMethod'", TextView.class);
        bindPayMethodView = view;
        // The debouncing listener drops a second click that arrives before its posted reset runs.
        // A quick double tap therefore calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBindPayMethod();
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.iv_qrcode, "field 'ivQrCode' and method 'onClickQrCode'");
        target.ivQrCode = Utils.castView(view, R.id.iv_qrcode, "field 'ivQrCode'", ImageView.class);
        qrCodeView = view;
        qrCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickQrCode();
            }
        });
        target.tvQrTips = Utils.findRequiredViewAsType(source, R.id.tv_qr_tips, "field 'tvQrTips'", TextView.class);
        target.tvReferralStatus = Utils.findRequiredViewAsType(source, R.id.tv_referral_status, "field 'tvReferralStatus'", TextView.class);
        target.tvReferralDisableTip = Utils.findRequiredViewAsType(source, R.id.tv_referal_disable_tip, "field 'tvReferralDisableTip'", TextView.class);
        target.llReferral = Utils.findRequiredViewAsType(source, R.id.ll_referral, "field 'llReferral'", LinearLayout.class);
        // Views bound only for clicks have no fragment field; the listener is their only binding.
        view = Utils.findRequiredView(source, R.id.tv_my_group, "method 'onGroupClicked'");
        myGroupView = view;
        myGroupView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGroupClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_qrcode_tip, "method 'onQrcodeTip'");
        qrcodeTipView = view;
        qrcodeTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onQrcodeTip();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_diversion_tip, "method 'onDiversionTip'");
        diversionTipView = view;
        diversionTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDiversionTip();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_referral_tip, "method 'onReferralTip'");
        referralTipView = view;
        referralTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onReferralTip();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_my_group, "method 'onGroupTip'");
        groupTipView = view;
        groupTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGroupTip();
            }
        });

        // Colors are resolved against the source view's context theme. These are the values
        // showAccount uses for the pay-method text and the tip spans.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.colorSuccess = Utils.getColor(res, theme, R.color.colorSuccess);
        target.colorPrimary = Utils.getColor(res, theme, R.color.colorPrimary);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, rather than quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvBalance = null;
        target.tvYesterdayTotalIncome = null;
        target.tvYesterdayDiversionIncome = null;
        target.tvTotalDiversionIncome = null;
        target.tvYesterdayReferralIncome = null;
        target.tvTotalReferralIncome = null;
        target.tvBindPayMethod = null;
        target.mToolbar = null;
        target.ivQrCode = null;
        target.tvQrTips = null;
        target.tvReferralStatus = null;
        target.tvReferralDisableTip = null;
        target.llReferral = null;

        // Removing the listeners drops the views' references to the fragment, which the anonymous
        // listeners captured.
        bindPayMethodView.setOnClickListener(null);
        bindPayMethodView = null;
        qrCodeView.setOnClickListener(null);
        qrCodeView = null;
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

        // Cleared last, so the null check at the start of unbind rejects any later call.
        this.target = null;
    }
}
