/*
 * Shows a list of TagModel entries as rounded boxes that flow left to right and wrap onto new
 * lines. drawTags turns the held tags into TextView children, coloured by each tag's selection.
 * onMeasure and onLayout then run the same wrapping walk, one to size the view and one to place
 * the boxes, so the two must stay in step. A tap only reports the tag and its index to the
 * listener; a change in selection shows only after drawTags runs again.
 */
package com.dalbevex.cjsw.Widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbevex.cjsw.Model.TagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag cloud: each tag is a small box, laid out left to right and wrapped onto new lines. A
 * selected tag is drawn filled; a tap is reported to the OnTagSelectListener. The boxes are built
 * by drawTags from the tags held.
 */
public class TagCloudLinkView extends ViewGroup {

    public interface OnTagSelectListener {
        void onTagSelected(TagModel tagModel, int position);
    }

    private final List<TagModel> tags = new ArrayList<>();
    private OnTagSelectListener onTagSelectListener;
    /**
     * Gap in pixels between boxes on a line and between lines: 6 dp, for example 18 px at density
     * 3.
     */
    private final int spacing;
    private final float density;

    public TagCloudLinkView(Context context) {
        this(context, null);
    }

    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        spacing = (int) (6 * density);
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.onTagSelectListener = listener;
    }

    public void clearAllTags() {
        tags.clear();
        removeAllViews();
    }

    /**
     * Rebuilds one box per tag, showing each tag's current selection.
     */
    public void drawTags() {
        // Every box is rebuilt from scratch, so each call discards the previous views and their
        // click handlers.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TagModel tag = tags.get(i);
            // Captured for each box, so a click reports the index the tag had when it was drawn.
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(tag.getTagText());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int padH = (int) (8 * density), padV = (int) (4 * density);
            tv.setPadding(padH, padV, padH, padV);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(4 * density);
            int blue = Color.parseColor("#0092FC");
            // The border is at least 1 px, even at densities below 1.
            bg.setStroke((int) Math.max(1, density), blue);
            // Selected tags get a blue fill with white text; the others get a white fill with blue
            // text, and all get a blue border.
            bg.setColor(tag.isSelected() ? blue : Color.WHITE);
            tv.setTextColor(tag.isSelected() ? Color.WHITE : blue);
            tv.setBackground(bg);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagSelectListener != null) {
                        onTagSelectListener.onTagSelected(tag, position);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every tag fits on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int usable = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each box may be at most the usable width, so a very long tag wraps its own text
            // instead of overflowing; a negative usable width is clamped to 0.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, usable), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A box that would pass the right edge starts a new line, unless it is first on its
            // line, so an oversized box never leaves an empty line. For example, with usable 300,
            // spacing 18 and boxes of 120: the second box ends at 258 and fits, while a third
            // would end at 396 and wraps.
            if (x > 0 && x + child.getMeasuredWidth() > usable) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // x carries a trailing gap after every box; subtracting it gives the line's real
            // width.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is kept as given; otherwise the view shrinks to the widest line plus
        // padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? maxWidth : Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in the view's own coordinates; x starts at the left padding instead of 0, so
        // the wrap test matches onMeasure's exactly.
        int usable = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > usable) {
                y += lineHeight + spacing;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
