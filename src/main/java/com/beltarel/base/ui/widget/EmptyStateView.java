/*
 * Drives an empty-state panel inside an existing layout. The constructor looks up the loading bar,
 * icon, title and subtitle views under rootView by id, then fills the icon, the title and an
 * optional subtitle from resources. When clickable spans are given, underlined stretches of the
 * subtitle become tappable with the matching span. showContent and hideContent then switch the
 * panel and its parts between VISIBLE and GONE, and both hide the loading bar. rootView must
 * contain all four ids, because every later call uses the views found here.
 */
package com.beltarel.base.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltarel.base.R;

public class EmptyStateView
{

    /**
     * Context
     */
    private Context context;

    /**
     * Root View
     */
    private View rootView;

    /**
     * Loading Bar View
     */
    private ProgressBar loadingBar;

    /**
     * Icon View
     */
    private ImageView iconView;

    /**
     * Title View
     */
    private TextView titleView;

    /**
     * Subtitle View
     */
    private TextView subtitleView;

    /**
     * Clickable Spans
     */
    private ClickableSpan[] clickableSpans;

    public EmptyStateView(final Context context, final View rootView,
            final ClickableSpan[] clickableSpans, final int iconResId,
            final int titleResId, final int subtitleResId)
    {
        this.context = context;
        this.rootView = rootView;
        this.clickableSpans = clickableSpans;
        this.loadingBar = (ProgressBar) rootView.findViewById(R.id.empty_loading);
        this.iconView = (ImageView) rootView.findViewById(R.id.empty_icon);
        this.titleView = (TextView) rootView.findViewById(R.id.empty_title);
        this.subtitleView = (TextView) rootView.findViewById(R.id.empty_subtitle);
        iconView.setImageResource(iconResId);
        titleView.setText(titleResId);
        // With 0 the subtitle text is left as the layout set it, and showContent still makes the
        // subtitle view visible.
        if (subtitleResId != 0)
        { // 0 means don't show subtitle
            // The SPANNABLE buffer type makes getText return a Spannable, which
            // applyClickableSpans needs before it changes anything.
            subtitleView.setText(subtitleResId, TextView.BufferType.SPANNABLE);
            if (null != clickableSpans && clickableSpans.length > 0)
            {
                applyClickableSpans(subtitleView.getText());
            }
        }
    }

    /**
     * Replace the underline spans of the given text with the clickable spans
     * 
     * @param spannable
     */
    private void applyClickableSpans(final CharSequence spannable)
    {
        // If the text is not a Spannable, nothing changes and the subtitle stays plain.
        if (spannable instanceof Spannable)
        {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    spannable);
            UnderlineSpan[] spans = builder.getSpans(0, spannable.length(),
                    UnderlineSpan.class);
            // The underline spans stay in place, and each clickable span is added over the same
            // range with the same flags. Spans are paired by index, and the loop stops at the
            // shorter array. For example, with 3 underlines and 2 clickable spans, only the first
            // two underlines in getSpans order become tappable.
            for (int i = 0; i < spans.length && i < clickableSpans.length; i++)
                builder.setSpan(clickableSpans[i],
                        builder.getSpanStart(spans[i]),
                        builder.getSpanEnd(spans[i]),
                        builder.getSpanFlags(spans[i]));
            // Setting the builder replaces the subtitle text. Without the LinkMovementMethod on
            // the next line, taps would not reach the ClickableSpan handlers.
            subtitleView.setText(builder);
            subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Replaces the title set from titleResId in the constructor with a plain string.
     */
    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    public void showContent()
    {
        // Each view's state is read first, so setVisibility runs only when the state actually
        // changes.
        if (rootView.getVisibility() != View.VISIBLE)
        {
            rootView.setVisibility(View.VISIBLE);
        }

        // The loading bar is hidden, not shown, when the content appears.
        if (loadingBar.getVisibility() == View.VISIBLE)
        {
            loadingBar.setVisibility(View.GONE);
        }

        if (iconView.getVisibility() != View.VISIBLE)
        {
            iconView.setVisibility(View.VISIBLE);
        }

        if (titleView.getVisibility() != View.VISIBLE)
        {
            titleView.setVisibility(View.VISIBLE);
        }

        if (subtitleView.getVisibility() != View.VISIBLE)
        {
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    public void hideContent()
    {
        // Hides the root and also each child, so a later showContent has to re-show every part,
        // which it does.
        if (rootView.getVisibility() == View.VISIBLE)
        {
            rootView.setVisibility(View.GONE);
        }

        if (loadingBar.getVisibility() == View.VISIBLE)
        {
            loadingBar.setVisibility(View.GONE);
        }

        if (iconView.getVisibility() == View.VISIBLE)
        {
            iconView.setVisibility(View.GONE);
        }

        if (titleView.getVisibility() == View.VISIBLE)
        {
            titleView.setVisibility(View.GONE);
        }

        if (subtitleView.getVisibility() == View.VISIBLE)
        {
            subtitleView.setVisibility(View.GONE);
        }
    }
}
