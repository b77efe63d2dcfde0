/*
 * Binds the activity_sign_in layout: a LinearLayout root with nineteen required child views,
 * sixteen TextViews plus one ImageView and two LinearLayout containers. bind resolves them in a
 * fixed chain and builds the object only when all are present. The two inflate overloads inflate
 * activity_sign_in and pass the result to bind. Every field is final and set once by the private
 * constructor, so a binding never changes which views it points at.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Views of the activity_sign_in layout.
 */
public final class ActivitySignInBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView backArrow;
    @NonNull
    public final TextView btnCheckin;
    @NonNull
    public final TextView btnDays1;
    @NonNull
    public final TextView btnDays2;
    @NonNull
    public final TextView btnReferral;
    @NonNull
    public final TextView days1;
    @NonNull
    public final TextView days1Label;
    @NonNull
    public final TextView days1Remarks;
    @NonNull
    public final TextView days2;
    @NonNull
    public final TextView days2Label;
    @NonNull
    public final TextView days2Remarks;
    @NonNull
    public final TextView myAccount;
    /**
     * panelReferral and weekCalendarLayout are typed as LinearLayout, so bind needs the views with
     * those ids to be LinearLayouts or subclasses for the assignments' casts to succeed.
     */
    @NonNull
    public final LinearLayout panelReferral;
    @NonNull
    public final TextView pointsCount;
    @NonNull
    public final TextView referralCount;
    @NonNull
    public final TextView referralUnit;
    @NonNull
    public final TextView todayPoints;
    @NonNull
    public final TextView tvCumulativeDays;
    @NonNull
    public final LinearLayout weekCalendarLayout;

    /**
     * Sixteen parameters share the TextView type, so the compiler cannot catch two swapped
     * arguments. The call in bind passes them in field order, and any edit must keep both lists
     * aligned.
     */
    private ActivitySignInBinding(@NonNull LinearLayout rootView, @NonNull ImageView backArrow, @NonNull TextView btnCheckin, @NonNull TextView btnDays1, @NonNull TextView btnDays2, @NonNull TextView btnReferral, @NonNull TextView days1, @NonNull TextView days1Label, @NonNull TextView days1Remarks, @NonNull TextView days2, @NonNull TextView days2Label, @NonNull TextView days2Remarks, @NonNull TextView myAccount, @NonNull LinearLayout panelReferral, @NonNull TextView pointsCount, @NonNull TextView referralCount, @NonNull TextView referralUnit, @NonNull TextView todayPoints, @NonNull TextView tvCumulativeDays, @NonNull LinearLayout weekCalendarLayout) {
        this.rootView = rootView;
        this.backArrow = backArrow;
        this.btnCheckin = btnCheckin;
        this.btnDays1 = btnDays1;
        this.btnDays2 = btnDays2;
        this.btnReferral = btnReferral;
        this.days1 = days1;
        this.days1Label = days1Label;
        this.days1Remarks = days1Remarks;
        this.days2 = days2;
        this.days2Label = days2Label;
        this.days2Remarks = days2Remarks;
        this.myAccount = myAccount;
        this.panelReferral = panelReferral;
        this.pointsCount = pointsCount;
        this.referralCount = referralCount;
        this.referralUnit = referralUnit;
        this.todayPoints = todayPoints;
        this.tvCumulativeDays = tvCumulativeDays;
        this.weekCalendarLayout = weekCalendarLayout;
    }

    /**
     * bind does no inflation of its own, so it works on any view tree whose ids match. The tree is
     * searched once per id, which is nineteen searches on success.
     */
    @NonNull
    public static ActivitySignInBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.back_arrow;
        // Each lookup is nested inside the previous one's success, so a missing view stops the
        // chain and later ids are never searched.
        ImageView backArrow = ViewBindings.findChildViewById(rootView, i);
        if (backArrow != null) {
            i = R.id.btn_checkin;
            // btnCheckin is bound as a TextView, so the view with btn_checkin must be a TextView
            // or a subclass, such as a Button, for the cast to hold.
            TextView btnCheckin = ViewBindings.findChildViewById(rootView, i);
            if (btnCheckin != null) {
                i = R.id.btn_days1;
                TextView btnDays1 = ViewBindings.findChildViewById(rootView, i);
                if (btnDays1 != null) {
                    i = R.id.btn_days2;
                    TextView btnDays2 = ViewBindings.findChildViewById(rootView, i);
                    if (btnDays2 != null) {
                        i = R.id.btn_referral;
                        TextView btnReferral = ViewBindings.findChildViewById(rootView, i);
                        if (btnReferral != null) {
                            i = R.id.days1;
                            TextView days1 = ViewBindings.findChildViewById(rootView, i);
                            if (days1 != null) {
                                i = R.id.days1_label;
                                TextView days1Label = ViewBindings.findChildViewById(rootView, i);
                                if (days1Label != null) {
                                    i = R.id.days1_remarks;
                                    TextView days1Remarks = ViewBindings.findChildViewById(rootView, i);
                                    if (days1Remarks != null) {
                                        i = R.id.days2;
                                        TextView days2 = ViewBindings.findChildViewById(rootView, i);
                                        if (days2 != null) {
                                            i = R.id.days2_label;
                                            TextView days2Label = ViewBindings.findChildViewById(rootView, i);
                                            if (days2Label != null) {
                                                i = R.id.days2_remarks;
                                                TextView days2Remarks = ViewBindings.findChildViewById(rootView, i);
                                                if (days2Remarks != null) {
                                                    i = R.id.my_account;
                                                    TextView myAccount = ViewBindings.findChildViewById(rootView, i);
                                                    if (myAccount != null) {
                                                        // Example: if panel_referral is absent, the twelve
                                                        // lookups before it succeed and i is set to
                                                        // R.id.panel_referral. The six lookups after it are
                                                        // skipped, and control falls through to the throw
                                                        // with that id.
                                                        i = R.id.panel_referral;
                                                        LinearLayout panelReferral = ViewBindings.findChildViewById(rootView, i);
                                                        if (panelReferral != null) {
                                                            i = R.id.points_count;
                                                            TextView pointsCount = ViewBindings.findChildViewById(rootView, i);
                                                            if (pointsCount != null) {
                                                                i = R.id.referral_count;
                                                                TextView referralCount = ViewBindings.findChildViewById(rootView, i);
                                                                if (referralCount != null) {
                                                                    i = R.id.referral_unit;
                                                                    TextView referralUnit = ViewBindings.findChildViewById(rootView, i);
                                                                    if (referralUnit != null) {
                                                                        i = R.id.today_points;
                                                                        TextView todayPoints = ViewBindings.findChildViewById(rootView, i);
                                                                        if (todayPoints != null) {
                                                                            i = R.id.tv_cumulative_days;
                                                                            TextView tvCumulativeDays = ViewBindings.findChildViewById(rootView, i);
                                                                            if (tvCumulativeDays != null) {
                                                                                i = R.id.week_calendar_layout;
                                                                                // The last lookup; the constructor is reached only
                                                                                // if this one returns non-null.
                                                                                LinearLayout weekCalendarLayout = ViewBindings.findChildViewById(rootView, i);
                                                                                if (weekCalendarLayout != null) {
                                                                                    // The cast happens after all nineteen lookups, so a
                                                                                    // root of the wrong type shows up as
                                                                                    // ClassCastException only when every child exists.
                                                                                    // If a child is missing, the NullPointerException
                                                                                    // below comes first.
                                                                                    return new ActivitySignInBinding((LinearLayout) rootView, backArrow, btnCheckin, btnDays1, btnDays2, btnReferral, days1, days1Label, days1Remarks, days2, days2Label, days2Remarks, myAccount, panelReferral, pointsCount, referralCount, referralUnit, todayPoints, tvCumulativeDays, weekCalendarLayout);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full name in package:type/entry form, so for the example
        // above the message ends in package:id/panel_referral.
        String missingId = rootView.getResources().getResourceName(i);
        // Callers see a NullPointerException rather than a layout-specific type when the layout
        // lacks one of the ids, and it propagates out of inflate as well.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Equivalent to inflate(inflater, null, false); the caller attaches the returned root itself,
     * for instance as an activity's content view.
     */
    @NonNull
    public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied here, not by the inflater, so bind always runs on the inflated
        // root whether or not it was added to parent. parent must be non-null if attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_sign_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Typed as LinearLayout rather than View, so callers get the layout's methods without a
        // cast.
        return this.rootView;
    }
}
