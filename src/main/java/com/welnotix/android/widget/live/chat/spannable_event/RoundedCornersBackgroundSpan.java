/*
 * Builds a Spannable in which pieces of text, joined by three spaces, each get their own colored
 * rounded rectangle drawn behind them. TextPartsBuilder collects the pieces, and build() records
 * each piece's character range in a BackgroundHolder. It then attaches one
 * RoundedCornersBackgroundSpan and one RelativeSizeSpan over the whole text. drawBackground runs
 * once per line and paints a rectangle for each holder whose range touches that line, reading the
 * same holder objects that build() filled in.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LineBackgroundSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;

import com.welnotix.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于为文字片段绘制圆角背景
 */
public final class RoundedCornersBackgroundSpan implements LineBackgroundSpan {

    /**
     * Separator placed between parts in build(); its three characters are the gap between
     * neighbouring backgrounds.
     */
    public static final CharSequence indentText = "   ";

    private final RectF rect = new RectF();
    private final Paint paint = new Paint();
    private final List<BackgroundHolder> holders = new ArrayList<BackgroundHolder>();
    private final float cornerRadius;
    private final float lineHeight;
    private String[] prefixes;

    /**
     * 构造方法
     *
     * @param cornerRadius 绘制矩形中四个角的圆角半径
     * @param lineHeight   行高，0表示使用原始行高
     */
    private RoundedCornersBackgroundSpan(float cornerRadius, float lineHeight) {
        paint.setAntiAlias(true);
        this.cornerRadius = cornerRadius;
        this.lineHeight = lineHeight;
    }

    private RoundedCornersBackgroundSpan(TextPartsBuilder builder) {
        this(builder.radius, builder.lineHeight);
        prefixes = builder.expressions;
        // Only the holders are kept, not the text. They are the builder's own objects, so their
        // start and end are the values build() set.
        for (Pair<CharSequence, BackgroundHolder> part : builder.parts) {
            if (part.second != null) {
                holders.add(part.second);
            }
        }
    }

    /**
     * Returns 6 if any '/'-separated piece after the first, with its '/' put back, starts with one
     * of the expressions, and 0 otherwise. Example: "hi/abc" splits into "hi" and "abc", and
     * "/abc" matches an expression "/ab". Text without a '/' gives a single piece and so returns
     * 0.
     */
    private int getPrefixOffset(CharSequence text) {
        String[] split = text.toString().split("/");
        for (int i = 1; i < split.length; i++) {
            String prefix = "/" + split[i];
            for (int j = 0; j < prefixes.length; j++) {
                String expression = prefixes[j];
                if (prefix.startsWith(expression))
                    return 6;
            }
        }
        return 0;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint p,
                               int left, int right, int top, int baseline, int bottom,
                               CharSequence charSequence, int start, int end, int lineNum) {
        // Worked out from the whole text rather than from this line, so the rectangles on every
        // line share the same top.
        int currentOffset = getPrefixOffset(charSequence);
        for (BackgroundHolder holder : holders) {
            // Both ends are inclusive, so a holder ending exactly where the line starts still
            // counts. Clamping then gives it an empty range, which is skipped.
            if ((start <= holder.end) && (end >= holder.start)) {
                CharSequence chars = charSequence.subSequence(start, end);
                int length = chars.length();
                if (TextUtils.isEmpty(chars.toString()))
                    continue;
                if (length != chars.length()) {
                    int leadingSpace = countLeadingSpace(chars);
                    int trailingSpace = countTrailingSpace(chars, leadingSpace);
                    start += leadingSpace;
                    end -= trailingSpace;
                }

                int realStart = (start < holder.start) ? holder.start : start;
                int realEnd = (end > holder.end) ? holder.end : end;

                if (realStart != realEnd) {
                    // Positions come from measuring text from the line start: the left edge is the
                    // width of the characters before realStart, and the width is that of the
                    // clamped piece.
                    final float leftOffset = p.measureText(charSequence, start, realStart); // Left offset.
                    final float rightOffset = leftOffset + p.measureText(charSequence, realStart, realEnd);

                    // Rect offsets.
                    float top2 = currentOffset;
                    float left2 = leftOffset;
                    // The top starts at the prefix offset rather than at the line top, and the
                    // bottom sits at the baseline plus the paint's descent.
                    float bottom2 = baseline + p.descent(); // Bottom.
                    // With a line height of 30, the top moves down by 30 - 10 = 20. A line height
                    // of 0, the builder's default, leaves it at the prefix offset.
                    if (lineHeight != 0) {
                        top2 = top2 + (lineHeight - (lineHeight / 3));
                    }

                    // The right edge is pulled in by the corner radius, so with radius 8 a piece
                    // measuring 40..100 gets a rectangle from 40 to 92.
                    float right2 = rightOffset - cornerRadius;

                    rect.set(left2, top2, right2, bottom2);
                    paint.setColor(holder.color);

                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                }
            }
        }
    }

    /**
     * Counts characters at or below ' ' (spaces and control characters) from the front; "  ab "
     * gives 2.
     */
    private int countLeadingSpace(CharSequence cs) {
        int length = cs.length();
        int leadingIndex = 0;
        while (leadingIndex < length) {
            if (cs.charAt(leadingIndex) > ' ') {
                break;
            }
            leadingIndex++;
        }
        return leadingIndex;
    }

    /**
     * Counts the same characters from the back without going past limit, so the leading and
     * trailing runs never overlap. "  ab " with limit 2 gives 1, and an all-blank string gives 0
     * once the leading count covers it.
     */
    private int countTrailingSpace(CharSequence cs, int limit) {
        int length = cs.length();
        int trailingIndex = length;
        while (trailingIndex > limit) {
            if (cs.charAt(trailingIndex - 1) > ' ') {
                break;
            }
            trailingIndex--;
        }
        return cs.length() - trailingIndex;
    }

    /**
     * Color and character range [start, end) of one part in the built text. start and end stay 0
     * until build() runs.
     */
    private static final class BackgroundHolder {
        private int color;
        private int start;
        private int end;

        public BackgroundHolder(int color, int start, int end) {
            this.color = color;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * 带空格的圆角背景文字Builder
     */
    public static class TextPartsBuilder {
        private CharSequence separator = indentText;
        private float radius;
        private final List<Pair<CharSequence, BackgroundHolder>> parts = new ArrayList<Pair<CharSequence, BackgroundHolder>>();
        private final Context context;
        private float lineHeight;
        private String[] expressions;

        public TextPartsBuilder(Context context) {
            // Keeps only the application context, and reads the expression list once here for
            // every span this builder makes.
            this.context = context.getApplicationContext();
            this.expressions = context.getResources().getStringArray(R.array.all_expression);
        }

        /**
         * 设置四角的圆角半径
         *
         * @param radius 半径
         * @return TextPartsBuilder
         */
        public TextPartsBuilder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public TextPartsBuilder setLineHeight(float lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        /**
         * 添加指定颜色的背景文字
         *
         * @param text  文字
         * @param color 颜色
         * @return TextPartsBuilder
         */
        public TextPartsBuilder addPart(CharSequence text, int color) {
            Pair<CharSequence, BackgroundHolder> part = Pair.create(text,
                    new BackgroundHolder(color, 0, 0));
            parts.add(part);
            return this;
        }

        /**
         * Joins the parts with the separator and records each part's range; parts "ab" and "cde"
         * give "ab   cde" with ranges 0..2 and 5..8. The RelativeSizeSpan draws the whole text at
         * 83% of its normal size.
         */
        public Spannable build() {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            boolean isFirst = true;
            for (Pair<CharSequence, BackgroundHolder> part : parts) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append(separator);
                }

                if (part.second != null) {
                    part.second.start = builder.length();
                }

                builder.append(part.first);

                if (part.second != null) {
                    part.second.end = builder.length();
                }
            }

            builder.setSpan(new RoundedCornersBackgroundSpan(this), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.83f), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }
    }
}
