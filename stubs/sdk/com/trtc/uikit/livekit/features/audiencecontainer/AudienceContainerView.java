// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
// The audience screen of a live room as a plain FrameLayout, built in code (no layout is
// inflated). It holds the children the app looks up by com.trtc.uikit.livekit.R.id: the video
// area, the barrage stream, the tab bar and the tab content (comments, leaderboard, introduction),
// plus a picture-in-picture button that notifies the listeners. No stream is played. It also holds
// the app's task-complete notice and star-effect area, whose ids the app declares (res/values/
// ids.xml) and which are found here by name, as resources merged into the app would be.
package com.trtc.uikit.livekit.features.audiencecontainer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.trtc.uikit.livekit.R;
import com.trtc.uikit.livekit.component.barrage.BarrageStreamView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudienceContainerView extends FrameLayout {
    private final List<AudienceContainerViewDefine.AudienceContainerViewListener> listeners =
            new CopyOnWriteArrayList<>();
    private final Map<View, Integer> visibilityBeforePip = new HashMap<>();
    private final FrameLayout videoViewContainer;
    private final BarrageStreamView barrageStreamView;
    private boolean slidingDisabled;
    private boolean footerCoGuestDisabled;
    private boolean pictureInPicture;

    public AudienceContainerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);

        videoViewContainer = new FrameLayout(context);
        videoViewContainer.setId(R.id.video_view_container);
        addView(videoViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        barrageStreamView = new BarrageStreamView(context);
        barrageStreamView.setId(R.id.barrage_stream_view);
        LayoutParams barrageParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(212), Gravity.BOTTOM);
        barrageParams.bottomMargin = dp(70);
        addView(barrageStreamView, barrageParams);

        LinearLayout tabs = new LinearLayout(context);
        tabs.setId(R.id.ll_tabs);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setVisibility(GONE);
        tabs.addView(tab(context, "互动留言", R.id.tab_interaction, R.id.tab_interaction_indicator));
        tabs.addView(tab(context, "排行榜", R.id.tab_leaderboard, R.id.tab_leaderboard_indicator));
        tabs.addView(tab(context, "房间介绍", R.id.tab_introduction, R.id.tab_introduction_indicator));
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        FrameLayout tabContent = new FrameLayout(context);
        tabContent.setId(R.id.fl_tab_content_container);
        tabContent.setBackgroundColor(Color.WHITE);
        tabContent.setVisibility(GONE);
        RecyclerView comments = new RecyclerView(context);
        comments.setId(R.id.rv_interaction_comments);
        tabContent.addView(comments, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout leaderboard = new LinearLayout(context);
        leaderboard.setId(R.id.ll_leaderboard_container);
        leaderboard.setOrientation(LinearLayout.VERTICAL);
        leaderboard.setVisibility(GONE);
        RecyclerView leaderboardList = new RecyclerView(context);
        leaderboardList.setId(R.id.rv_leaderboard);
        leaderboard.addView(leaderboardList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tabContent.addView(leaderboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ScrollView introduction = new ScrollView(context);
        introduction.setId(R.id.sv_introduction);
        introduction.setVisibility(GONE);
        TextView introductionText = new TextView(context);
        introductionText.setId(R.id.tv_introduction_content);
        introduction.addView(introductionText);
        tabContent.addView(introduction, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView pipButton = new TextView(context);
        pipButton.setText("画中画");
        pipButton.setTextColor(Color.WHITE);
        pipButton.setPadding(dp(12), dp(12), dp(12), dp(12));
        pipButton.setOnClickListener(v -> {
            for (AudienceContainerViewDefine.AudienceContainerViewListener listener : listeners) {
                listener.onPictureInPictureClick();
            }
        });
        addView(pipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        FrameLayout starEffect = new FrameLayout(context);
        starEffect.setId(appId("fl_star_effect"));
        addView(starEffect, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout notice = new LinearLayout(context);
        notice.setId(appId("ll_task_complete_notice"));
        notice.setOrientation(LinearLayout.VERTICAL);
        notice.setGravity(Gravity.CENTER_HORIZONTAL);
        notice.setBackgroundColor(0xCC000000);
        notice.setPadding(dp(20), dp(12), dp(20), dp(12));
        notice.setVisibility(GONE);
        for (String name : new String[] {"tv_task_complete_name", "tv_task_complete_status", "tv_task_complete_reward"}) {
            TextView text = new TextView(context);
            text.setId(appId(name));
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            notice.addView(text);
        }
        addView(notice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the room: the barrage stream follows the room's barrage state. */
    public void init(Activity activity, String roomId) {
        barrageStreamView.init(roomId);
    }

    public void addListener(AudienceContainerViewDefine.AudienceContainerViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AudienceContainerViewDefine.AudienceContainerViewListener listener) {
        listeners.remove(listener);
    }

    /**
     * The flag is only stored and nothing here reads it, since this stub has no list of rooms to
     * swipe through; in TUILiveKit the call turns off sliding between live rooms.
     */
    public void disableSliding(boolean disable) {
        slidingDisabled = disable;
    }

    /**
     * The flag is only stored and nothing here reads it, since this stub builds no footer or
     * co-guest button; in TUILiveKit the call hides the audience's co-guest entry in the footer.
     */
    public void disableFooterCoGuest(boolean disable) {
        footerCoGuestDisabled = disable;
    }

    /** In picture-in-picture only the video area stays; leaving it restores the other children. */
    public void enablePictureInPictureMode(boolean enable) {
        if (enable == pictureInPicture) {
            return;
        }
        pictureInPicture = enable;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == videoViewContainer) {
                continue;
            }
            if (enable) {
                visibilityBeforePip.put(child, child.getVisibility());
                child.setVisibility(GONE);
            } else {
                Integer visibility = visibilityBeforePip.remove(child);
                child.setVisibility(visibility == null ? VISIBLE : visibility);
            }
        }
    }

    private LinearLayout tab(Context context, String title, int tabId, int indicatorId) {
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView text = new TextView(context);
        text.setId(tabId);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, dp(10), 0, dp(6));
        tab.addView(text);
        View indicator = new View(context);
        indicator.setId(indicatorId);
        indicator.setBackgroundColor(0xFF333333);
        indicator.setVisibility(GONE);
        tab.addView(indicator, new LinearLayout.LayoutParams(dp(24), dp(2)));
        return tab;
    }

    private int appId(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
