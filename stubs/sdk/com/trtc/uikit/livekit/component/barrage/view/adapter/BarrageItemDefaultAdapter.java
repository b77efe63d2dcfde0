// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
// Shows a barrage as "name: content"; the name is coloured, and differently for the room owner.
package com.trtc.uikit.livekit.component.barrage.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;

public class BarrageItemDefaultAdapter {
    private static final int OWNER_NAME_COLOR = 0xFFFFB74D;
    private static final int NAME_COLOR = 0xFF80D8FF;

    private final Context context;
    private final String ownerId;

    public BarrageItemDefaultAdapter(Context context, String ownerId) {
        this.context = context;
        this.ownerId = ownerId;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.WHITE);
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Barrage barrage) {
        String name = TextUtils.isEmpty(barrage.userName) ? barrage.userId : barrage.userName;
        SpannableString text = new SpannableString(name + ": " + barrage.content);
        int nameColor = TextUtils.equals(barrage.userId, ownerId) ? OWNER_NAME_COLOR : NAME_COLOR;
        text.setSpan(new ForegroundColorSpan(nameColor), 0, String.valueOf(name).length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) holder.itemView).setText(text, TextView.BufferType.SPANNABLE);
    }
}
