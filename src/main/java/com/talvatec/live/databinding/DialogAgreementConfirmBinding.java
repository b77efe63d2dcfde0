/*
 * Binds the agreement confirmation dialog's layout, a LinearLayout holding a title, a message, an
 * agree button and a disagree control, to typed final fields. The inflate overloads inflate the
 * layout and pass its root to bind. bind checks four ids in order, then either builds the instance
 * or reports the first missing id by name.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.live.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 协议确认弹窗的 view binding（对应 dialog_agreement_confirm.xml）。
 */
public final class DialogAgreementConfirmBinding implements ViewBinding {
  /**
   * Root of the dialog's hierarchy; bind casts the given view to LinearLayout, so another root
   * type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /** 同意并继续按钮 */
  @NonNull
  public final Button btnAgreeContinue;

  /** 不同意按钮 */
  @NonNull
  public final TextView btnDisagree;

  /** 协议消息文本 */
  @NonNull
  public final TextView tvAgreementMessage;

  /** 协议标题 */
  @NonNull
  public final TextView tvAgreementTitle;

  private DialogAgreementConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAgreeContinue, @NonNull TextView btnDisagree,
      @NonNull TextView tvAgreementMessage, @NonNull TextView tvAgreementTitle) {
    this.rootView = rootView;
    this.btnAgreeContinue = btnAgreeContinue;
    this.btnDisagree = btnDisagree;
    this.tvAgreementMessage = tvAgreementMessage;
    this.tvAgreementTitle = tvAgreementTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * 为给定的布局 root 创建 DialogAgreementConfirmBinding，缺少必需视图时抛出 NullPointerException。
   */
  @NonNull
  public static DialogAgreementConfirmBinding bind(@NonNull View rootView) {
    // Remembers the id being looked up, so the error path can report exactly which view was
    // missing.
    int id;
    // Labeled block: a break skips the return and falls to the error path, so later ids are not
    // checked once one lookup fails.
    missingId: {
      id = R.id.btn_agree_continue;
      Button btnAgreeContinue = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnAgreeContinue == null) {
        break missingId;
      }

      id = R.id.btn_disagree;
      // The disagree control is typed as TextView, so the layout may declare it as a plain
      // TextView or as any subclass, such as Button.
      TextView btnDisagree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnDisagree == null) {
        break missingId;
      }

      id = R.id.tv_agreement_message;
      TextView tvAgreementMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementMessage == null) {
        break missingId;
      }

      id = R.id.tv_agreement_title;
      TextView tvAgreementTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementTitle == null) {
        break missingId;
      }

      // Reached only when all four views are found; the root cast runs here, after the lookups.
      return new DialogAgreementConfirmBinding((LinearLayout) rootView, btnAgreeContinue,
          btnDisagree, tvAgreementMessage, tvAgreementTitle);
    }
    // Turns the numeric id into its resource name, for example one ending in id/btn_disagree, so
    // the message names the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogAgreementConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAgreementConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned; if attachToParent is true, the
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_agreement_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
