/*
 * Turns the login screen's layout into one object holding typed references to its views. Either
 * inflate(...) builds the view tree from R.layout.activity_login and hands it to bind, or a caller
 * passes an existing root straight to bind. bind looks up every required id under that root and
 * calls the private constructor only if each lookup succeeds, so a finished binding never holds a
 * null field. The fields are final and point at the live views of that tree, so changing a field's
 * view changes what the screen shows. getRoot returns the root for the caller to place on screen.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.talvatec.live.widgets.CustomButton;
import com.talvatec.live.widgets.CustomTextView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Implements the ViewBinding contract, whose single required method is getRoot. Because the
 * constructor is private, bind is the only way to get an instance, and the three-argument inflate
 * reaches it through bind as well.
 */
public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Kept private and returned through getRoot. It is the same object bind received, cast to
     * LinearLayout when the instance is built.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * The button fields and every field below are assigned once in the constructor. They are
     * non-null because the constructor runs only after bind has found each view.
     */
    @NonNull
    public final CustomButton btnGetCode;
    @NonNull
    public final CustomButton btnOneKeyConfirm;
    @NonNull
    public final CustomButton btnSmsConfirm;
    @NonNull
    public final CustomButton btnUsernameLogin;
    @NonNull
    public final CustomButton btnWechatConfirm;
    /**
     * There are four separate agreement checkboxes, each with its own id. All four are required:
     * if any of these ids is removed from the layout, bind throws instead of leaving a field null.
     */
    @NonNull
    public final CheckBox cbAgreePolicy;
    @NonNull
    public final CheckBox cbAgreePolicy2;
    @NonNull
    public final CheckBox cbAgreePolicy3;
    @NonNull
    public final CheckBox cbAgreePolicy4;
    /**
     * These are typed as TextInputEditText. The cast in bind therefore throws ClassCastException
     * if the layout puts a different widget class under one of these ids.
     */
    @NonNull
    public final TextInputEditText etPassword;
    @NonNull
    public final TextInputEditText etPhoneNumber;
    @NonNull
    public final TextInputEditText etUsername;
    @NonNull
    public final TextInputEditText etVerificationCode;
    /**
     * This is the one field typed as plain View. bind does not cast it, so the layout can use any
     * widget class for this id without breaking binding.
     */
    @NonNull
    public final View indicator;
    /**
     * These fields are typed as LinearLayout. If the layout changes one of these containers to a
     * different layout class, the matching cast in bind fails, so the field type must change along
     * with the XML.
     */
    @NonNull
    public final LinearLayout llOneKeyLoginDetail;
    @NonNull
    public final LinearLayout llOtherLoginIcons;
    @NonNull
    public final LinearLayout llPhoneLoginIcon;
    @NonNull
    public final LinearLayout llPhoneLoginIcon2;
    @NonNull
    public final LinearLayout llSmsLoginDetail;
    @NonNull
    public final LinearLayout llSmsLoginIcon;
    @NonNull
    public final LinearLayout llSmsLoginIcon2;
    @NonNull
    public final LinearLayout llTabContainer;
    @NonNull
    public final LinearLayout llUsernameLoginDetail;
    @NonNull
    public final LinearLayout llWechatLoginDetail;
    @NonNull
    public final LinearLayout llWechatLoginIcon;
    @NonNull
    public final LinearLayout llWechatLoginIcon2;
    /**
     * The CustomTextView fields follow the same rule: the layout must declare these ids with
     * CustomTextView or a subclass of it.
     */
    @NonNull
    public final CustomTextView tvOneKeyLogin;
    @NonNull
    public final CustomTextView tvOtherLoginMethods;
    @NonNull
    public final CustomTextView tvPhoneNumber;
    @NonNull
    public final CustomTextView tvSmsLogin;
    @NonNull
    public final CustomTextView tvUserAgreement;
    @NonNull
    public final CustomTextView tvUserAgreement2;
    @NonNull
    public final CustomTextView tvUserAgreement3;
    @NonNull
    public final CustomTextView tvUserAgreement4;
    @NonNull
    public final CustomTextView tvUsernameLogin;
    @NonNull
    public final CustomTextView tvWechatLogin;

    /**
     * Arguments are matched by position. Many of them share a type (5 buttons, 4 checkboxes, 4
     * edit texts, 12 layouts, 10 text views), so swapping two arguments of the same type still
     * compiles but wires the wrong view to a field. The argument order in bind's final call must
     * match this list exactly.
     */
    private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull CustomButton btnGetCode, @NonNull CustomButton btnOneKeyConfirm, @NonNull CustomButton btnSmsConfirm, @NonNull CustomButton btnUsernameLogin, @NonNull CustomButton btnWechatConfirm, @NonNull CheckBox cbAgreePolicy, @NonNull CheckBox cbAgreePolicy2, @NonNull CheckBox cbAgreePolicy3, @NonNull CheckBox cbAgreePolicy4, @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etPhoneNumber, @NonNull TextInputEditText etUsername, @NonNull TextInputEditText etVerificationCode, @NonNull View indicator, @NonNull LinearLayout llOneKeyLoginDetail, @NonNull LinearLayout llOtherLoginIcons, @NonNull LinearLayout llPhoneLoginIcon, @NonNull LinearLayout llPhoneLoginIcon2, @NonNull LinearLayout llSmsLoginDetail, @NonNull LinearLayout llSmsLoginIcon, @NonNull LinearLayout llSmsLoginIcon2, @NonNull LinearLayout llTabContainer, @NonNull LinearLayout llUsernameLoginDetail, @NonNull LinearLayout llWechatLoginDetail, @NonNull LinearLayout llWechatLoginIcon, @NonNull LinearLayout llWechatLoginIcon2, @NonNull CustomTextView tvOneKeyLogin, @NonNull CustomTextView tvOtherLoginMethods, @NonNull CustomTextView tvPhoneNumber, @NonNull CustomTextView tvSmsLogin, @NonNull CustomTextView tvUserAgreement, @NonNull CustomTextView tvUserAgreement2, @NonNull CustomTextView tvUserAgreement3, @NonNull CustomTextView tvUserAgreement4, @NonNull CustomTextView tvUsernameLogin, @NonNull CustomTextView tvWechatLogin) {
        this.rootView = rootView;
        this.btnGetCode = btnGetCode;
        this.btnOneKeyConfirm = btnOneKeyConfirm;
        this.btnSmsConfirm = btnSmsConfirm;
        this.btnUsernameLogin = btnUsernameLogin;
        this.btnWechatConfirm = btnWechatConfirm;
        this.cbAgreePolicy = cbAgreePolicy;
        this.cbAgreePolicy2 = cbAgreePolicy2;
        this.cbAgreePolicy3 = cbAgreePolicy3;
        this.cbAgreePolicy4 = cbAgreePolicy4;
        this.etPassword = etPassword;
        this.etPhoneNumber = etPhoneNumber;
        this.etUsername = etUsername;
        this.etVerificationCode = etVerificationCode;
        this.indicator = indicator;
        this.llOneKeyLoginDetail = llOneKeyLoginDetail;
        this.llOtherLoginIcons = llOtherLoginIcons;
        this.llPhoneLoginIcon = llPhoneLoginIcon;
        this.llPhoneLoginIcon2 = llPhoneLoginIcon2;
        this.llSmsLoginDetail = llSmsLoginDetail;
        this.llSmsLoginIcon = llSmsLoginIcon;
        this.llSmsLoginIcon2 = llSmsLoginIcon2;
        this.llTabContainer = llTabContainer;
        this.llUsernameLoginDetail = llUsernameLoginDetail;
        this.llWechatLoginDetail = llWechatLoginDetail;
        this.llWechatLoginIcon = llWechatLoginIcon;
        this.llWechatLoginIcon2 = llWechatLoginIcon2;
        this.tvOneKeyLogin = tvOneKeyLogin;
        this.tvOtherLoginMethods = tvOtherLoginMethods;
        this.tvPhoneNumber = tvPhoneNumber;
        this.tvSmsLogin = tvSmsLogin;
        this.tvUserAgreement = tvUserAgreement;
        this.tvUserAgreement2 = tvUserAgreement2;
        this.tvUserAgreement3 = tvUserAgreement3;
        this.tvUserAgreement4 = tvUserAgreement4;
        this.tvUsernameLogin = tvUsernameLogin;
        this.tvWechatLogin = tvWechatLogin;
    }

    /**
     * Looks up each required id in a fixed order. The first lookup that returns null stops the
     * search and leads to the exception below, so the method either returns a fully populated
     * binding or throws. It never returns null and never returns a partly filled binding.
     */
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // i always holds the id currently being looked up. When a lookup fails, the code drops
        // straight out of the nested ifs with i still set to that id. For example, if et_password
        // is missing, i stops at R.id.et_password and every later id is never looked up.
        int i = R.id.btn_get_code;
        // ViewBindings.findChildViewById searches the views beneath rootView for the id. The cast
        // throws ClassCastException when the view found has an incompatible class, and this
        // happens before any null check.
        CustomButton btnGetCode = (CustomButton) ViewBindings.findChildViewById(rootView, i);
        // Each check nests the next lookup, so the order of these blocks decides which id is
        // reported when several are missing. If both btn_sms_confirm and tv_wechat_login are
        // absent, only btn_sms_confirm appears in the message.
        if (btnGetCode != null) {
            i = R.id.btn_one_key_confirm;
            CustomButton btnOneKeyConfirm = (CustomButton) ViewBindings.findChildViewById(rootView, i);
            if (btnOneKeyConfirm != null) {
                i = R.id.btn_sms_confirm;
                CustomButton btnSmsConfirm = (CustomButton) ViewBindings.findChildViewById(rootView, i);
                if (btnSmsConfirm != null) {
                    i = R.id.btn_username_login;
                    CustomButton btnUsernameLogin = (CustomButton) ViewBindings.findChildViewById(rootView, i);
                    if (btnUsernameLogin != null) {
                        i = R.id.btn_wechat_confirm;
                        CustomButton btnWechatConfirm = (CustomButton) ViewBindings.findChildViewById(rootView, i);
                        if (btnWechatConfirm != null) {
                            i = R.id.cb_agree_policy;
                            CheckBox cbAgreePolicy = (CheckBox) ViewBindings.findChildViewById(rootView, i);
                            if (cbAgreePolicy != null) {
                                i = R.id.cb_agree_policy2;
                                CheckBox cbAgreePolicy2 = (CheckBox) ViewBindings.findChildViewById(rootView, i);
                                if (cbAgreePolicy2 != null) {
                                    i = R.id.cb_agree_policy3;
                                    CheckBox cbAgreePolicy3 = (CheckBox) ViewBindings.findChildViewById(rootView, i);
                                    if (cbAgreePolicy3 != null) {
                                        i = R.id.cb_agree_policy4;
                                        CheckBox cbAgreePolicy4 = (CheckBox) ViewBindings.findChildViewById(rootView, i);
                                        if (cbAgreePolicy4 != null) {
                                            i = R.id.et_password;
                                            TextInputEditText etPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, i);
                                            if (etPassword != null) {
                                                i = R.id.et_phone_number;
                                                TextInputEditText etPhoneNumber = (TextInputEditText) ViewBindings.findChildViewById(rootView, i);
                                                if (etPhoneNumber != null) {
                                                    i = R.id.et_username;
                                                    TextInputEditText etUsername = (TextInputEditText) ViewBindings.findChildViewById(rootView, i);
                                                    if (etUsername != null) {
                                                        i = R.id.et_verification_code;
                                                        TextInputEditText etVerificationCode = (TextInputEditText) ViewBindings.findChildViewById(rootView, i);
                                                        if (etVerificationCode != null) {
                                                            i = R.id.indicator;
                                                            // There is no cast here, which matches the plain
                                                            // View type of the indicator field.
                                                            View indicator = ViewBindings.findChildViewById(rootView, i);
                                                            if (indicator != null) {
                                                                i = R.id.ll_one_key_login_detail;
                                                                LinearLayout llOneKeyLoginDetail = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                if (llOneKeyLoginDetail != null) {
                                                                    i = R.id.ll_other_login_icons;
                                                                    LinearLayout llOtherLoginIcons = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                    if (llOtherLoginIcons != null) {
                                                                        i = R.id.ll_phone_login_icon;
                                                                        LinearLayout llPhoneLoginIcon = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                        if (llPhoneLoginIcon != null) {
                                                                            i = R.id.ll_phone_login_icon2;
                                                                            LinearLayout llPhoneLoginIcon2 = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                            if (llPhoneLoginIcon2 != null) {
                                                                                i = R.id.ll_sms_login_detail;
                                                                                LinearLayout llSmsLoginDetail = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                if (llSmsLoginDetail != null) {
                                                                                    i = R.id.ll_sms_login_icon;
                                                                                    LinearLayout llSmsLoginIcon = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                    if (llSmsLoginIcon != null) {
                                                                                        i = R.id.ll_sms_login_icon2;
                                                                                        LinearLayout llSmsLoginIcon2 = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                        if (llSmsLoginIcon2 != null) {
                                                                                            i = R.id.ll_tab_container;
                                                                                            LinearLayout llTabContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                            if (llTabContainer != null) {
                                                                                                i = R.id.ll_username_login_detail;
                                                                                                LinearLayout llUsernameLoginDetail = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                if (llUsernameLoginDetail != null) {
                                                                                                    i = R.id.ll_wechat_login_detail;
                                                                                                    LinearLayout llWechatLoginDetail = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                    if (llWechatLoginDetail != null) {
                                                                                                        i = R.id.ll_wechat_login_icon;
                                                                                                        LinearLayout llWechatLoginIcon = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                        if (llWechatLoginIcon != null) {
                                                                                                            i = R.id.ll_wechat_login_icon2;
                                                                                                            LinearLayout llWechatLoginIcon2 = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                            if (llWechatLoginIcon2 != null) {
                                                                                                                i = R.id.tv_one_key_login;
                                                                                                                CustomTextView tvOneKeyLogin = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                if (tvOneKeyLogin != null) {
                                                                                                                    i = R.id.tv_other_login_methods;
                                                                                                                    CustomTextView tvOtherLoginMethods = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                    if (tvOtherLoginMethods != null) {
                                                                                                                        i = R.id.tv_phone_number;
                                                                                                                        CustomTextView tvPhoneNumber = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                        if (tvPhoneNumber != null) {
                                                                                                                            i = R.id.tv_sms_login;
                                                                                                                            CustomTextView tvSmsLogin = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                            if (tvSmsLogin != null) {
                                                                                                                                i = R.id.tv_user_agreement;
                                                                                                                                CustomTextView tvUserAgreement = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                if (tvUserAgreement != null) {
                                                                                                                                    i = R.id.tv_user_agreement2;
                                                                                                                                    CustomTextView tvUserAgreement2 = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                    if (tvUserAgreement2 != null) {
                                                                                                                                        i = R.id.tv_user_agreement3;
                                                                                                                                        CustomTextView tvUserAgreement3 = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                        if (tvUserAgreement3 != null) {
                                                                                                                                            i = R.id.tv_user_agreement4;
                                                                                                                                            CustomTextView tvUserAgreement4 = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                            if (tvUserAgreement4 != null) {
                                                                                                                                                i = R.id.tv_username_login;
                                                                                                                                                CustomTextView tvUsernameLogin = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                if (tvUsernameLogin != null) {
                                                                                                                                                    i = R.id.tv_wechat_login;
                                                                                                                                                    CustomTextView tvWechatLogin = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                    if (tvWechatLogin != null) {
                                                                                                                                                        // Reached only when all the lookups above returned
                                                                                                                                                        // non-null. The root itself is also cast, so
                                                                                                                                                        // rootView must be a LinearLayout. If it is not,
                                                                                                                                                        // this line throws ClassCastException even though
                                                                                                                                                        // every child view was found.
                                                                                                                                                        return new ActivityLoginBinding((LinearLayout) rootView, btnGetCode, btnOneKeyConfirm, btnSmsConfirm, btnUsernameLogin, btnWechatConfirm, cbAgreePolicy, cbAgreePolicy2, cbAgreePolicy3, cbAgreePolicy4, etPassword, etPhoneNumber, etUsername, etVerificationCode, indicator, llOneKeyLoginDetail, llOtherLoginIcons, llPhoneLoginIcon, llPhoneLoginIcon2, llSmsLoginDetail, llSmsLoginIcon, llSmsLoginIcon2, llTabContainer, llUsernameLoginDetail, llWechatLoginDetail, llWechatLoginIcon, llWechatLoginIcon2, tvOneKeyLogin, tvOtherLoginMethods, tvPhoneNumber, tvSmsLogin, tvUserAgreement, tvUserAgreement2, tvUserAgreement3, tvUserAgreement4, tvUsernameLogin, tvWechatLogin);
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
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // "package:type/entry" form, for example "com.talvatec.live:id/btn_get_code", so the message
        // names the layout id rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(i);
        // Throwing here, instead of returning null, keeps the @NonNull promise on bind's return
        // value.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passes no parent and does not attach. With no parent, LayoutInflater cannot build
     * LayoutParams for the root, so the layout_ attributes on the root element of activity_login
     * are not applied until the caller adds the view to a container.
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false.
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. That way inflate returns the inflated root rather
        // than the parent, which is what bind needs, while a non-null parent still supplies
        // LayoutParams for the root.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        // Attaching happens here instead of inside inflate. If attachToParent is true and parent
        // is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the root has been added. If bind throws, the view stays attached to
        // parent even though no binding is returned.
        return bind(root);
    }

    /**
     * Declared to return LinearLayout, narrower than the View in the ViewBinding interface, so
     * callers get the concrete type without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
