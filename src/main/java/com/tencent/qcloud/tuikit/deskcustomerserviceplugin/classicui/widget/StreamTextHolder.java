/*
 * Renders a message's Markdown text and, for stream-sourced messages, reveals it one character
 * every 50 ms through a Handler-posted Runnable. The bean is the shared state: its content is the
 * full text, its displayed length is the reveal position, and its extra holds the prefix currently
 * shown, so a rebound view resumes where the previous bind stopped. While the text is partial,
 * complete image syntax is swapped for a placeholder. Images load only once the text is fully
 * shown. View tags cache the last rendered string so that identical text skips the Markdown
 * render. onRecycled and each new bind cancel the pending tick before anything else touches the
 * view.
 */
package com.tencent.qcloud.tuikit.deskcustomerserviceplugin.classicui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.tencent.qcloud.tuikit.deskchat.classicui.widget.message.MessageRecyclerView;
import com.tencent.qcloud.tuikit.deskcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.deskcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.deskcustomerserviceplugin.R;
import com.tencent.qcloud.tuikit.deskcustomerserviceplugin.bean.StreamTextMessageBean;
import com.tencent.qcloud.tuikit.deskcustomerserviceplugin.util.CustomLinkSpanFactory;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.glide.GlideImagesPlugin;
import io.noties.markwon.movement.MovementMethodPlugin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Link;

public class StreamTextHolder extends MessageContentHolder {
    private static final String TAG = "StreamTextHolder";
    private TextView markdownTextView;
    private Markwon markwon;
    private Handler handler;
    private Runnable runnable;
    private String imagePlaceholder;
    /**
     * Matches only complete image syntax such as ![alt](url); an unfinished tail like "![a](u" is
     * left as typed until its closing parenthesis arrives.
     */
    private static final Pattern IMAGE_PATTERN = Pattern.compile("!\\[[^\\]]*\\]\\([^\\)]*\\)");

    public StreamTextHolder(View itemView) {
        super(itemView);
        markdownTextView = itemView.findViewById(R.id.stream_markdown_text_view);
        Context context = itemView.getContext();
        // The brackets make the placeholder read like "[text]" in place of each image while the
        // stream is partial.
        imagePlaceholder = "[" + context.getString(R.string.image_loading_placeholder) + "]";

        markwon = Markwon
                .builder(context)
                .usePlugin(GlideImagesPlugin.create(context))
                .usePlugin(GlideImagesPlugin.create(Glide.with(context)))
                .usePlugin(GlideImagesPlugin.create(new GlideImagesPlugin.GlideStore() {
                    @NonNull
                    @Override
                    public RequestBuilder<Drawable> load(@NonNull AsyncDrawable drawable) {
                        return Glide.with(context).load(drawable.getDestination());
                    }

                    @Override
                    public void cancel(@NonNull Target<?> target) {
                        Glide.with(context).clear(target);
                    }
                }))
                .usePlugin(MovementMethodPlugin.link())
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
                        // Links are built with CustomLinkSpanFactory instead of Markwon's default
                        // span, and the link movement method above makes them tappable.
                        builder.setFactory(Link.class, new CustomLinkSpanFactory());
                    }
                })
                .build();
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_stream_text;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        int paddingLR = itemView.getResources().getDimensionPixelSize(com.tencent.qcloud.tuikit.deskcommon.R.dimen.chat_message_area_padding_left_right);
        int paddingTB = itemView.getResources().getDimensionPixelSize(com.tencent.qcloud.tuikit.deskcommon.R.dimen.chat_message_area_padding_top_bottom);
        msgArea.setPaddingRelative(paddingLR, paddingTB, paddingLR, paddingTB);

        StreamTextMessageBean streamBean = (StreamTextMessageBean) msg;

        // Message source 1 means the content arrives as a stream
        if (streamBean.getMessageSource() != 1) {
            // Not from stream source, display content directly
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            resetCache();
            // The whole content becomes the shown text and the reveal position is set to its end,
            // so nothing is left to stream.
            streamBean.setExtra(streamBean.getContent());
            streamBean.setDisplayedContentLength(streamBean.getContent().length());
            refreshMarkdownUI(streamBean, true); // Fully display once
            return;
        }

        if (handler == null) {
            // The Handler is created once per holder and reused, so all ticks for this view run on
            // the thread that first bound a stream message.
            handler = new Handler();
        }

        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        markdownTextView.setTag(R.id.tag_markdown_original_content, streamBean.getExtra());

        String fullContent = streamBean.getContent();
        int displayedLength = streamBean.getDisplayedContentLength();

        Log.d(TAG, "layoutVariableViews - content length: " + fullContent.length() + ", displayed: " + displayedLength);

        Object previousContent = markdownTextView.getTag(R.id.tag_markdown_original_content);
        if (previousContent == null || !TextUtils.equals((CharSequence) previousContent, streamBean.getExtra())) {
            resetCache();
        }

        // A bean that was fully revealed before (for example, after scrolling back to it) is drawn
        // at once with images, and no timer is started.
        if (displayedLength >= fullContent.length()) {
            Log.d(TAG, "Content already fully displayed");
            refreshMarkdownUI(streamBean, true);
            return;
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                // The content is read again on each tick because it can grow while the stream is
                // still arriving. The loop then ends only after the tick that finds the position
                // caught up with the current length.
                String newFullContent = streamBean.getContent();
                int currentDisplayed = streamBean.getDisplayedContentLength();

                if (currentDisplayed >= newFullContent.length()) {
                    Log.d(TAG, "Stream completed - displayed: " + currentDisplayed + ", total: " + newFullContent.length());
                    return;
                }

                // Example: content length 10 and position 3 give position 4 and the shown text
                // substring(0, 4), which is the first four characters.
                currentDisplayed = currentDisplayed + 1;
                streamBean.setDisplayedContentLength(currentDisplayed);
                String textToDisplay = newFullContent.substring(0, currentDisplayed);
                streamBean.setExtra(textToDisplay);

                Log.d(TAG, "Stream update - displayed: " + currentDisplayed + "/" + newFullContent.length() + ", text: " + textToDisplay);

                refreshMarkdownUI(streamBean, false);

                // On the tick that reaches the end, a second render with isFullyLoaded true
                // replaces the image placeholders with the real images.
                if (currentDisplayed == newFullContent.length()) {
                    refreshMarkdownUI(streamBean, true);
                }

                MessageRecyclerView recyclerView = (MessageRecyclerView) getRecyclerView();
                // The list auto-scrolls only when it is already at the bottom and this item is the
                // last one, so a user reading older messages is not pulled down.
                if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
                    if (position == recyclerView.getAdapter().getItemCount() - 1) {
                        recyclerView.scrollToEnd();
                    }
                }

                // The tick reposts itself, which keeps the loop running until a later tick returns
                // early at the length check.
                handler.postDelayed(this, 50);
            }
        };

        Log.d(TAG, "Starting stream output - initial display");

        // When resuming a partly shown stream, the current prefix is drawn right away so the view
        // is not blank for the first 50 ms.
        if (displayedLength > 0) {
            refreshMarkdownUI(streamBean, false);
        }

        handler.postDelayed(runnable, 50);
    }

    private void refreshMarkdownUI(StreamTextMessageBean message, boolean isFullyLoaded) {
        String content = message.getExtra();
        if (!TextUtils.isEmpty(content)) {
            long startTime = System.currentTimeMillis();

            // Partial text gets placeholders so that images are not requested over and over while
            // the text grows.
            String textToRender = isFullyLoaded ? content : replaceImagesWithPlaceholder(content);

            Object cachedFullContent = markdownTextView.getTag(R.id.tag_markdown_cache);

            // The cache key is the string actually rendered, after any placeholder swap, so each
            // new character still triggers a render, but a repeated bind with equal text does not.
            if (cachedFullContent == null || !TextUtils.equals((CharSequence) cachedFullContent, textToRender)) {
                markwon.setMarkdown(markdownTextView, textToRender);
                markdownTextView.setTag(R.id.tag_markdown_cache, textToRender);
                markdownTextView.setTag(R.id.tag_markdown_original_content, message.getExtra());
            }

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "Markdown render time: " + (endTime - startTime) + "ms, content length: " + content.length());
        } else {
            // Empty or null text clears the view and the cache, so the next non-empty text is
            // always rendered.
            markdownTextView.setText("");
            resetCache();
        }
    }

    private String replaceImagesWithPlaceholder(String content) {
        Matcher matcher = IMAGE_PATTERN.matcher(content);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement makes any "$" or "\" in the localized placeholder literal rather
            // than a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(imagePlaceholder));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // A recycled view must not receive ticks from the message it showed before.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        resetCache();
    }

    private void resetCache() {
        markdownTextView.setTag(R.id.tag_markdown_cache, null);
        markdownTextView.setTag(R.id.tag_markdown_original_content, null);
    }
}
