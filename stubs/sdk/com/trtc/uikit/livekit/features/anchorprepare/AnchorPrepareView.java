// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
// The anchor's prepare screen as a plain FrameLayout, built in code: the camera preview (a plain
// black view, the core view that AnchorView takes over; there is no camera), a field for the room
// name, a back button and the start button, which tell the listeners. The state holds the room
// name typed, the privacy (public; the stand-in offers no other) and the cover URL (none).
package com.trtc.uikit.livekit.features.anchorprepare;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnchorPrepareView extends FrameLayout {
    private final List<AnchorPrepareViewDefine.AnchorPrepareViewListener> listeners = new CopyOnWriteArrayList<>();
    private final State state = new State();
    private final FrameLayout coreView;

    /** The choices made on the prepare screen. */
    public static class State {
        public final MutableLiveData<String> roomName = new MutableLiveData<>("");
        public final MutableLiveData<AnchorPrepareViewDefine.LiveStreamPrivacyStatus> liveMode =
                new MutableLiveData<>(AnchorPrepareViewDefine.LiveStreamPrivacyStatus.PUBLIC);
        public final MutableLiveData<String> coverURL = new MutableLiveData<>("");
    }

    public AnchorPrepareView(Context context) {
        super(context);
        coreView = new FrameLayout(context);
        coreView.setBackgroundColor(Color.BLACK);
        addView(coreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setPadding(dp(12), dp(12), dp(12), dp(12));
        back.setOnClickListener(v -> {
            for (AnchorPrepareViewDefine.AnchorPrepareViewListener listener : listeners) listener.onClickBackButton();
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(16), dp(16), dp(16), dp(16));
        EditText name = new EditText(context);
        name.setHint("直播间名称");
        name.setTextColor(Color.WHITE);
        name.setHintTextColor(Color.GRAY);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                state.roomName.setValue(s.toString());
            }
        });
        panel.addView(name);
        Button start = new Button(context);
        start.setText("开始直播");
        start.setOnClickListener(v -> {
            for (AnchorPrepareViewDefine.AnchorPrepareViewListener listener : listeners) listener.onClickStartButton();
        });
        panel.addView(start);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** The room is created later by AnchorView; the prepare screen keeps no room. */
    public void init(String roomId, Map<String, Object> params) {
    }

    public void addAnchorPrepareViewListener(AnchorPrepareViewDefine.AnchorPrepareViewListener listener) {
        listeners.add(listener);
    }

    public State getState() {
        return state;
    }

    /** The camera preview, which AnchorView goes on showing. */
    public View getCoreView() {
        return coreView;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
