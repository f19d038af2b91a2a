/*
 * Text view that does its own end-of-text ellipsizing based on the max line count. Each text
 * change from outside is stored as the full text and marks the view dirty. On the next draw it is
 * laid out with StaticLayout at the view's inner width, cut back word by word until it fits with
 * "..." appended, and written back. The isSettingText guard keeps that write-back from replacing
 * the full text. Listeners are told when the ellipsized state flips, and platform ellipsize
 * settings are ignored.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends AppCompatTextView {

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    /**
     * Called from ellipsize only when the ellipsized state changes.
     */
    private final List<EllipsizeListener> listeners = new ArrayList<>();

    private boolean isEllipsized;

    /**
     * Set by text or max-line changes and cleared after each ellipsize pass, so draws without
     * changes skip the layout work.
     */
    private boolean needsEllipsize;

    /**
     * True only while ellipsize writes the shortened text back, so onTextChanged leaves fullText
     * alone.
     */
    private boolean isSettingText;

    private int maxLines;

    /**
     * Until setMaxLines is called, getMaxLines reports -1 and no cutting happens.
     */
    private boolean maxLinesSet;

    private String fullText;

    /**
     * Kept in step with setLineSpacing so that the measuring layout wraps lines as the view does.
     */
    private float spacingMult = 1f;

    private float spacingAdd = 0f;

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize settings are not respected.
    }

    private Layout buildLayout(String text) {
        // Uses the view width minus horizontal padding, so the layout wraps as the displayed text
        // does.
        return new StaticLayout(text, getPaint(), getWidth()
                - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
    }

    private void ellipsize() {
        final int maxLines = getMaxLines();
        String tempText = fullText;
        boolean ellipsized = false;
        if (maxLines != -1) {
            Layout layout = buildLayout(fullText);
            final int linesCount = layout.getLineCount();
            if (linesCount > maxLines) {
                // Start by cutting the text at the end of the last allowed line.
                final int endIndex = layout.getLineEnd(maxLines - 1);
                int spaceIndex = endIndex;
                tempText = fullText.substring(0, spaceIndex).trim();
                layout = buildLayout(tempText + "...");
                // Keep searching for last space while we're still outside the max lines.
                while (layout.getLineCount() > maxLines
                        && (spaceIndex = tempText.lastIndexOf(' ')) != -1) {
                    tempText = tempText.substring(0, spaceIndex);
                    layout = buildLayout(tempText + "...");
                }
                tempText += "...";
                ellipsized = true;
            }
        }
        // The text is set only when it differs from what is shown.
        if (!tempText.equals(getText())) {
            isSettingText = true;
            try {
                setText(tempText);
            } finally {
                isSettingText = false;
            }
        }
        // Cleared here so that setText above, guarded by isSettingText, does not schedule another
        // pass.
        needsEllipsize = false;
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    @Override
    public int getMaxLines() {
        return maxLinesSet ? maxLines : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsEllipsize) {
            // Clear the platform ellipsizing before applying our own.
            super.setEllipsize(null);
            ellipsize();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
                                 int after) {
        super.onTextChanged(text, start, before, after);
        if (!isSettingText) {
            // Only changes from outside update fullText; our own shortened text is excluded by the
            // guard.
            fullText = text.toString();
            needsEllipsize = true;
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.spacingAdd = add;
        this.spacingMult = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        maxLinesSet = true;
        // Forces a recompute on the next draw with the new line limit.
        needsEllipsize = true;
    }

}
