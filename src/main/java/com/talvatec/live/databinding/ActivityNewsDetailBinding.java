/*
 * Binds the news-detail layout, whose root is a ConstraintLayout, to typed fields: a progress bar,
 * a toolbar, three CustomTextViews for the title, publisher and time, and a WebView for the
 * article body. inflate builds R.layout.activity_news_detail and calls bind. bind looks up the six
 * ids in order and only then calls the private constructor, so every field of a returned binding
 * is non-null.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.talvatec.live.widgets.CustomTextView;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityNewsDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final CustomTextView tvNewsPublisher;
    @NonNull
    public final CustomTextView tvNewsTime;
    @NonNull
    public final CustomTextView tvNewsTitle;
    /**
     * This field refers to the WebView inside the inflated tree, so any page loaded through it is
     * shown on this screen.
     */
    @NonNull
    public final WebView wvNewsContent;

    /**
     * The three CustomTextView arguments are matched by position. Swapping tvNewsPublisher,
     * tvNewsTime or tvNewsTitle in bind's call would compile but show text in the wrong view.
     */
    private ActivityNewsDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar, @NonNull MaterialToolbar toolbar, @NonNull CustomTextView tvNewsPublisher, @NonNull CustomTextView tvNewsTime, @NonNull CustomTextView tvNewsTitle, @NonNull WebView wvNewsContent) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.tvNewsPublisher = tvNewsPublisher;
        this.tvNewsTime = tvNewsTime;
        this.tvNewsTitle = tvNewsTitle;
        this.wvNewsContent = wvNewsContent;
    }

    @NonNull
    public static ActivityNewsDetailBinding bind(@NonNull View rootView) {
        // i is reassigned before each lookup. When one fails, the code falls through to the error
        // path with i still set to the missing id, for example R.id.tv_news_time if that view is
        // absent.
        int i = R.id.progress_bar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
        if (progressBar != null) {
            i = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, i);
            if (toolbar != null) {
                i = R.id.tv_news_publisher;
                CustomTextView tvNewsPublisher = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                if (tvNewsPublisher != null) {
                    i = R.id.tv_news_time;
                    CustomTextView tvNewsTime = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                    if (tvNewsTime != null) {
                        i = R.id.tv_news_title;
                        CustomTextView tvNewsTitle = (CustomTextView) ViewBindings.findChildViewById(rootView, i);
                        if (tvNewsTitle != null) {
                            i = R.id.wv_news_content;
                            WebView wvNewsContent = (WebView) ViewBindings.findChildViewById(rootView, i);
                            if (wvNewsContent != null) {
                                // Every lookup succeeded to reach here. The root must be a
                                // ConstraintLayout, or this cast throws ClassCastException.
                                return new ActivityNewsDetailBinding((ConstraintLayout) rootView, progressBar, toolbar, tvNewsPublisher, tvNewsTime, tvNewsTitle, wvNewsContent);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the inflated root itself. Attaching is done
        // separately below and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_news_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
