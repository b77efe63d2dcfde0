/*
 * Shows a full-screen list of a room's questionnaires as cards, filtered by tabs for all, not
 * started, running and finished. Each onStart, or a call to refreshQuestionnaires, fetches the
 * list from NetworkManager. A successful fetch stores the list and redraws it under tab 0.
 * selectTab restyles the tabs and rebuilds the cards, and getQuestionnaireStatus gives each card a
 * status from its time window and flags. Tapping a card checks whether it may be filled in, then
 * opens a QuestionnaireDetailDialog and closes this list; a submission there triggers another
 * fetch.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.live.activity.live.AudienceActivity;
import com.talvatec.live.R;
import com.talvatec.live.model.Questionnaire;
import com.talvatec.live.network.NetworkManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuestionnaireListDialog extends Dialog {
    private int roomID;
    /**
     * Stays null until the first successful fetch, and filterQuestionnaires draws nothing while it
     * is null.
     */
    private List<Questionnaire> questionnaireList;
    private LinearLayout questionnaireListLayout;
    private TextView tabAll, tabNotStart, tabRunning, tabFinished;
    private int currentTab = 0; // 0=全部, 1=未开始, 2=进行中, 3=已结束
    private Context context;

    /**
     * 外部可调用此方法刷新问卷列表数据
     */
    public void refreshQuestionnaires() {
        // Calling this before onCreate still stores fetched data, but nothing is drawn until the
        // list layout exists.
        fetchQuestionnaires();
    }

    public QuestionnaireListDialog(Context context, int roomID) {
        // The translucent, title-less theme, with the MATCH_PARENT size and zero dim set in
        // onCreate, makes the dialog cover the whole screen without darkening what is behind it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.roomID = roomID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livekit_dialog_questionnaire_list);
        // A touch outside cannot close it, so the back button and opening a card are the only
        // dismiss paths set here.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0f);
        }

        // 返回按钮
        View btnBack = findViewById(R.id.iv_questionnaire_list_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(v -> dismiss());
        }

        // Tab按钮
        tabAll = findViewById(R.id.tab_all);
        tabNotStart = findViewById(R.id.tab_not_start);
        tabRunning = findViewById(R.id.tab_running);
        tabFinished = findViewById(R.id.tab_finished);
        questionnaireListLayout = findViewById(R.id.layout_questionnaire_list);

        // Tab indices 1 to 3 match the status codes from getQuestionnaireStatus, so
        // filterQuestionnaires can compare them directly; 0 means no filter.
        if (tabAll != null) tabAll.setOnClickListener(v -> selectTab(0));
        if (tabNotStart != null) tabNotStart.setOnClickListener(v -> selectTab(1));
        if (tabRunning != null) tabRunning.setOnClickListener(v -> selectTab(2));
        if (tabFinished != null) tabFinished.setOnClickListener(v -> selectTab(3));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 每次显示时都重新拉取数据
        fetchQuestionnaires();
    }

    private void fetchQuestionnaires() {

        // The request is asynchronous, so the cards appear only once a callback arrives.
        NetworkManager.getInstance(context).getQuestionnaires(roomID, new NetworkManager.QuestionnairesCallback() {
            @Override
            public void onSuccess(List<Questionnaire> data) {
                questionnaireList = data;
                // Every successful fetch returns to the "all" tab, whichever tab was selected
                // before.
                selectTab(0);
            }

            @Override
            public void onFailure(String error) {
                // On failure the previously stored list and cards stay as they were.
                Toast.makeText(context, "获取问卷列表失败: " + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void selectTab(int tab) {
        currentTab = tab;
        // Exactly one tab is styled as selected; any tab view missing from the layout is skipped
        // inside updateTabStyle.
        updateTabStyle(tabAll, tab == 0);
        updateTabStyle(tabNotStart, tab == 1);
        updateTabStyle(tabRunning, tab == 2);
        updateTabStyle(tabFinished, tab == 3);
        filterQuestionnaires(tab);
    }

    private void updateTabStyle(TextView tab, boolean selected) {
        if (tab == null) return;
        if (selected) {
            tab.setBackgroundResource(R.drawable.livekit_questionnaire_tab_selected_bg);
            tab.setTextColor(0xFFA02025);
            tab.setTypeface(null, android.graphics.Typeface.BOLD);
        } else {
            tab.setBackground(null);
            tab.setTextColor(0xFFFFFFFF);
            tab.setTypeface(null, android.graphics.Typeface.NORMAL);
        }

    }

    private void filterQuestionnaires(int tab) {
        if (questionnaireListLayout == null || questionnaireList == null) return;
        // Clearing first makes each call a full rebuild, so repeated fetches or tab switches never
        // duplicate cards.
        questionnaireListLayout.removeAllViews();
        for (Questionnaire q : questionnaireList) {
            // 状态判断
            int status = getQuestionnaireStatus(q);
            // For example, on tab 2 a questionnaire with status 3 is skipped, while tab 0 keeps
            // every questionnaire.
            if (tab == 0 || tab == status) {
                addQuestionnaireCard(q, status);
            }
        }
    }

    /**
     * Returns only 1, 2 or 3. With a window of 10:00 to 11:00: at 09:00, neither finished nor
     * submitted, it is 1; at 09:00 but submitted it is 3; at 11:30 it is 3; at 10:30 it is 2 if
     * enabled, otherwise 1.
     */
    private int getQuestionnaireStatus(Questionnaire q) {
        // 1=未开始,2=进行中,3=已结束
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            if (q.getTime1() != null && q.getTime2() != null) {
                Date start = sdf.parse(q.getTime1());
                Date end = sdf.parse(q.getTime2());
                Date now = new Date();
                if (now.before(start) && !q.isFinished() && !q.getSubmitted()) return 1; // 未开始
                if (now.after(end) || q.isFinished() || q.getSubmitted()) return 3; // 已结束或已完成
                return q.isEnabled() ? 2 : 1; // 进行中
            }
        } catch (ParseException e) {
            // 解析失败时判为已结束
        }
        // Reached when either time is null or fails to parse as "yyyy-MM-dd HH:mm", so such
        // questionnaires fall under the finished tab.
        return 3;
    }

    private void addQuestionnaireCard(Questionnaire q, int status) {
        // The card is inflated without a parent; its width and bottom margin come from the
        // LayoutParams passed to addView at the end.
        View card = View.inflate(context, R.layout.item_questionnaire_card, null);
        TextView title = card.findViewById(R.id.tv_questionnaire_title);
        TextView startTime = card.findViewById(R.id.tv_start_time);
        TextView endTime = card.findViewById(R.id.tv_end_time);
        TextView participants = card.findViewById(R.id.tv_participants);
        TextView statusText = card.findViewById(R.id.tv_status);

        if (title != null) {
            title.setText(q.getTitle());
            // The child views are made non-clickable and non-focusable so that taps fall through
            // to the card's own click handler.
            title.setClickable(false);
            title.setFocusable(false);
        }
        if (startTime != null) {
            startTime.setText("开始时间：" + q.getTime1());
            startTime.setClickable(false);
            startTime.setFocusable(false);
        }
        if (endTime != null) {
            endTime.setText("结束时间：" + q.getTime2());
            endTime.setClickable(false);
            endTime.setFocusable(false);
        }
        if (participants != null) {
            // The participant count is a fixed text and is not taken from the questionnaire.
            participants.setText("0人已参加");
            participants.setClickable(false);
            participants.setFocusable(false);
        }
        if (statusText != null) {
            // The finished and submitted flags override the computed status. Finished shows "已结束",
            // submitted alone shows "已完成", and either one dims the card to 70% opacity.
            if (q.isFinished() || q.getSubmitted()) {
                statusText.setText(q.isFinished() ? "已结束" : "已完成");
                statusText.setBackgroundResource(R.drawable.livekit_questionnaire_status_finished_bg);
                statusText.setTextColor(0xFFFFFFFF);
                card.setAlpha(0.7f);
            } else {
                switch (status) {
                    case 2:
                        statusText.setText("进行中");
                        statusText.setBackgroundResource(R.drawable.livekit_questionnaire_status_running_bg);
                        statusText.setTextColor(0xFFFFFFFF);
                        break;
                    case 1:
                        statusText.setText("未开始");
                        statusText.setBackgroundResource(R.drawable.livekit_questionnaire_status_not_start_bg);
                        statusText.setTextColor(0xFF666666);
                        break;
                    case 3:
                        statusText.setText("已结束");
                        statusText.setBackgroundResource(R.drawable.livekit_questionnaire_status_finished_bg);
                        statusText.setTextColor(0xFFFFFFFF);
                        break;
                }
            }
            statusText.setClickable(false);
            statusText.setFocusable(false);
        }
        // 整个卡片点击事件
        card.setOnClickListener(v -> {
            // Checks run in a fixed order: finished, then submitted, then the time window, then
            // the enabled flag. The first failing check shows a toast and stops.
            Log.d("QuestionnaireListDialog", "Card clicked: " + q.getTitle() + ", finished: " + q.isFinished());
            // 不可填写判定
            if (q.isFinished()) {
                Toast.makeText(context, "该问卷已结束，不再允许填写", Toast.LENGTH_SHORT).show();
                return;
            }
            if (q.getSubmitted()) {
                Toast.makeText(context, "该问卷已完成，无法重复填写", Toast.LENGTH_SHORT).show();
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date start = null, end = null;
            try {
                start = sdf.parse(q.getTime1());
            } catch (Exception e) {
                // If a time does not parse, a fallback date is used: an early start here and a
                // distant end below, so a bad bound does not block the window check. This differs
                // from getQuestionnaireStatus, which labels unparseable times as finished.
                start = new Date(1,1,1);
            }
            try {
                end = sdf.parse(q.getTime2());
            } catch (Exception e) {
                end = new Date(2099,1,1);
            }
            Date now = new Date();
            // An enabled questionnaire whose window has not yet opened is refused here with the
            // out-of-period message, before the "not started" message below is reached.
            if (start.after(now) || end.before(now)) {
                Toast.makeText(context, "不在问卷期内，不允许填写", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!q.isEnabled()) {
                Toast.makeText(context, "该问卷尚未开始，暂不允许填写", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("QuestionnaireListDialog", "Opening questionnaire detail dialog");
            // When the detail dialog reports a submission, this list is fetched again. If the host
            // context is an AudienceActivity, its related lists are refreshed as well.
            QuestionnaireDetailDialog detailDialog = new QuestionnaireDetailDialog(context, q, roomID);
            detailDialog.setOnQuestionnaireSubmittedListener(new QuestionnaireDetailDialog.OnQuestionnaireSubmittedListener() {
                @Override
                public void onQuestionnaireSubmitted() {
                    // 提交成功后刷新问卷列表
                    refreshQuestionnaires();
                    // 宿主为AudienceActivity时刷新其关联列表
                    if (context instanceof AudienceActivity) {
                        ((AudienceActivity) context).refreshRelatedLists();
                    }
                }
            });
            detailDialog.show();
            // The list closes as the detail dialog opens, so only one of the two is on screen.
            dismiss();
        });
        // 卡片自身可点
        card.setClickable(true);
        card.setFocusable(true);
        // 添加到列表
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 12 dp gap is converted to pixels; at a density of 3.0 it is 36 px between cards.
        lp.bottomMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
        questionnaireListLayout.addView(card, lp);
    }
}
