package com.obvizo.v2.core.common.utils.ui;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a number of lines between text views of a cell. Once the observed view is laid out, the
 * views take in turn the lines their text needs, each within its rule's maximum and within what
 * the previous ones left; a view that gets fewer lines than its rule's minimum is hidden. The
 * texts are ellipsized at the end of their last line.
 * Computed once after build() and again after each notifyDataHasChanged().
 */
public class TextLinesLimiterHandler {

    private final View mObservedView;
    private final List<Rule> mRules;
    private final int mMaxLines;
    private boolean mListening = false;

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            for (Rule rule : mRules) {
                if (!TextUtils.isEmpty(rule.mTextView.getText()) && getTextWidth(rule.mTextView) <= 0) {
                    // Not laid out yet: wait for a later pass
                    return true;
                }
            }
            mObservedView.getViewTreeObserver().removeOnPreDrawListener(this);
            mListening = false;
            shareLines();
            // The views are laid out again with their new line counts before being drawn
            return false;
        }
    };

    private TextLinesLimiterHandler(TextLinesLimiterBuilder builder) {
        mObservedView = builder.mObservedView;
        mRules = builder.mRules;
        mMaxLines = builder.mMaxLines;
    }

    /**
     * To call when the texts changed: the lines are shared again before the next draw.
     */
    public void notifyDataHasChanged() {
        // Each view is given back its whole room so the next layout measures it as for a new text
        for (Rule rule : mRules) {
            rule.mTextView.setVisibility(View.VISIBLE);
            rule.mTextView.setMaxLines(rule.mMaxLines);
            rule.mTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (!mListening) {
            mObservedView.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
            mListening = true;
        }
        mObservedView.requestLayout();
    }

    private void shareLines() {
        int remaining = mMaxLines;
        for (Rule rule : mRules) {
            TextView textView = rule.mTextView;
            int lines = Math.min(Math.min(countLines(textView), rule.mMaxLines), remaining);
            if (lines < rule.mMinLines) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setMaxLines(Math.max(lines, 1));
                remaining -= lines;
            }
        }
    }

    private static int getTextWidth(TextView textView) {
        return textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
    }

    private static int countLines(TextView textView) {
        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), getTextWidth(textView),
                Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        return layout.getLineCount();
    }

    private static class Rule {
        final TextView mTextView;
        final int mMinLines;
        final int mMaxLines;

        Rule(TextView textView, int minLines, int maxLines) {
            mTextView = textView;
            mMinLines = minLines;
            mMaxLines = maxLines;
        }
    }

    /**
     * Rules are served in the order they are added.
     */
    public static class TextLinesLimiterBuilder {
        private View mObservedView;
        private final List<Rule> mRules = new ArrayList<>();
        private int mMaxLines;

        /**
         * The view holding the text views, whose layout triggers the computation.
         */
        public TextLinesLimiterBuilder setObservedView(View observedView) {
            mObservedView = observedView;
            return this;
        }

        /**
         * Total lines shared by the text views.
         */
        public TextLinesLimiterBuilder setMaxLines(int maxLines) {
            mMaxLines = maxLines;
            return this;
        }

        /**
         * The text view takes at most maxLines lines, and is hidden when fewer than minLines are
         * left for it.
         */
        public TextLinesLimiterBuilder addRule(TextView textView, int minLines, int maxLines) {
            mRules.add(new Rule(textView, minLines, maxLines));
            return this;
        }

        public TextLinesLimiterHandler build() {
            TextLinesLimiterHandler handler = new TextLinesLimiterHandler(this);
            handler.notifyDataHasChanged();
            return handler;
        }
    }
}
