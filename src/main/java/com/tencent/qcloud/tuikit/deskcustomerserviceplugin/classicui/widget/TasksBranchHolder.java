/*
 * Shows a branch-options message as an optional title bubble above a list of selectable items.
 * Each bind creates a presenter for the message and hands it to the list layout, and that
 * presenter also decides whether the list is shown.
 */
package com.tencent.qcloud.tuikit.deskcustomerserviceplugin.classicui.widget;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.deskcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.deskcommon.classicui.widget.message.MessageBaseHolder;
import com.tencent.qcloud.tuikit.deskcustomerserviceplugin.R;
import com.tencent.qcloud.tuikit.deskcustomerserviceplugin.bean.TasksBranchBean;
import com.tencent.qcloud.tuikit.deskcustomerserviceplugin.bean.TasksBranchMessageBean;
import com.tencent.qcloud.tuikit.deskcustomerserviceplugin.presenter.TUICustomerServicePresenter;

public class TasksBranchHolder extends MessageBaseHolder {
    private TextView tvTitle;
    private TasksBranchListLayout listLayout;

    public TasksBranchHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_branch_title);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The pairs are (x, y) radii for top-left, top-right, bottom-right and bottom-left. The
        // top-left pair is (36, 0), so that corner stays square while the other three are rounded.
        gradientDrawable.setCornerRadii(new float[]{36, 0, 36, 36, 36, 36, 36, 36});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
        gradientDrawable.setColor(0xffffffff);
        tvTitle.setBackground(gradientDrawable);
        listLayout = itemView.findViewById(R.id.branch_item_list);
    }

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        TasksBranchMessageBean branchMessageBeans = (TasksBranchMessageBean) msg;
        // A new presenter is created on every bind and tied to this message, so the list never
        // keeps a presenter from a message shown earlier in the same view.
        TUICustomerServicePresenter presenter = new TUICustomerServicePresenter();
        presenter.setMessage(branchMessageBeans);
        TasksBranchBean branchBean = branchMessageBeans.getTasksBranchBean();
        if (branchBean != null) {
            // An empty head hides the title bubble entirely instead of showing an empty white
            // shape.
            if (TextUtils.isEmpty(branchBean.getHead())) {
                tvTitle.setText("");
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(branchBean.getHead());
            }
            listLayout.setPresenter(presenter);
            // The list is made visible first because a recycled view may still be hidden from its
            // last message. It is then hidden again only when selection is no longer allowed and
            // the option type is 0.
            listLayout.setVisibility(View.VISIBLE);
            if (!presenter.allowSelection() && branchBean.getOptionType() == 0) {
                listLayout.setVisibility(View.GONE);
            }
            // The items are set after the presenter, so the list layout already has its presenter
            // when it receives them.
            listLayout.setBranchItemList(branchBean.getItemList());
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_tasks_branch;
    }
}
