/*
 * Binds the activity_withdraw layout: a LinearLayout root with eight required children, among them
 * a TabLayout, a TableLayout and a ViewPager2. bind looks them up in a fixed chain and calls the
 * private constructor only when all eight are found. The inflate overloads inflate
 * activity_withdraw and pass it to bind. The fields are final, so a binding keeps the views it was
 * built with for its whole life.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.talvatec.live.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of the activity_withdraw layout.
 */
public final class ActivityWithdrawBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Declared as plain View, so any widget type with the btn_help id binds without a cast
     * failure, but callers get only View methods unless they cast.
     */
    @NonNull
    public final View btnHelp;
    @NonNull
    public final TextView btnRecord;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TableLayout tableWallet;
    @NonNull
    public final TextView tvBalance;
    @NonNull
    public final TextView tvBalanceDecimal;
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * btnHelp accepts any View and three parameters are TextViews, so a reordered call can still
     * compile. bind passes arguments in field order, and edits must keep that alignment.
     */
    private ActivityWithdrawBinding(@NonNull LinearLayout rootView, @NonNull View btnHelp, @NonNull TextView btnRecord, @NonNull ImageView ivBack, @NonNull TabLayout tabLayout, @NonNull TableLayout tableWallet, @NonNull TextView tvBalance, @NonNull TextView tvBalanceDecimal, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnHelp = btnHelp;
        this.btnRecord = btnRecord;
        this.ivBack = ivBack;
        this.tabLayout = tabLayout;
        this.tableWallet = tableWallet;
        this.tvBalance = tvBalance;
        this.tvBalanceDecimal = tvBalanceDecimal;
        this.viewPager = viewPager;
    }

    @NonNull
    public static ActivityWithdrawBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.btn_help;
        // The result is assigned to View, so no widget cast happens here; this step fails only
        // when the id is absent.
        View btnHelp = ViewBindings.findChildViewById(rootView, i);
        if (btnHelp != null) {
            i = R.id.btn_record;
            TextView btnRecord = ViewBindings.findChildViewById(rootView, i);
            if (btnRecord != null) {
                i = R.id.iv_back;
                ImageView ivBack = ViewBindings.findChildViewById(rootView, i);
                if (ivBack != null) {
                    // Example: with tab_layout missing, three lookups succeed, i holds
                    // R.id.tab_layout and the last four are skipped. With all eight present, eight
                    // searches run and the root is then cast to LinearLayout.
                    i = R.id.tab_layout;
                    // TabLayout and ViewPager2 are the Material and AndroidX classes, so the views
                    // in the layout must be those classes or subclasses for these assignments to
                    // hold.
                    TabLayout tabLayout = ViewBindings.findChildViewById(rootView, i);
                    if (tabLayout != null) {
                        i = R.id.table_wallet;
                        TableLayout tableWallet = ViewBindings.findChildViewById(rootView, i);
                        if (tableWallet != null) {
                            i = R.id.tv_balance;
                            TextView tvBalance = ViewBindings.findChildViewById(rootView, i);
                            if (tvBalance != null) {
                                i = R.id.tv_balance_decimal;
                                TextView tvBalanceDecimal = ViewBindings.findChildViewById(rootView, i);
                                if (tvBalanceDecimal != null) {
                                    i = R.id.view_pager;
                                    ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, i);
                                    if (viewPager != null) {
                                        return new ActivityWithdrawBinding((LinearLayout) rootView, btnHelp, btnRecord, ivBack, tabLayout, tableWallet, tvBalance, tvBalanceDecimal, viewPager);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Resolves the numeric id to its resource name for the message; the exception then
        // propagates out of inflate too.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_withdraw, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it after
        // inflation.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
