/*
 * Extends RelativeLayout so a child can be resized and shifted by fractions of its own laid-out
 * size. The base class places every child first. onLayout then revisits each visible child whose
 * params are this class's LayoutParams. For each axis that has a non-default rule, it recomputes
 * the edges, re-measures the child with exact specs and lays it out again. The rules live in a
 * per-child float array indexed by RATE_X, RATE_Y, CENTER_X and CENTER_Y, and a value very close
 * to its default counts as no rule.
 */
package com.sydator.tech.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * RelativeLayout增强版<br/>
 * 增加比例布局属性 <br/>
 * 范围在0.0~1.0之间 <br/>
 * 通过 LayoutParams.addRichRule 设置 RATE_X RATE_Y CENTER_X CENTER_Y <br/>
 * 比例以子控件原布局的宽高为基准 <br/>
 */
@Keep
@SuppressWarnings("unused")
public class RichRelativeLayout extends RelativeLayout {
    /**
     * Rule indices into LayoutParams.rules; each CENTER value sits two past its RATE counterpart,
     * matching the order of defaultRules.
     */
    public static final int RATE_X = 0;
    public static final int RATE_Y = 1;
    public static final int CENTER_X = RATE_X + 2;
    public static final int CENTER_Y = RATE_Y + 2;

    public RichRelativeLayout(Context context) {
        super(context);
    }

    public RichRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The base layout runs first, so getLeft and getWidth below return the child's ordinary
        // RelativeLayout box, which every ratio is measured against.
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children carrying plain RelativeLayout params keep the position the base class gave
            // them.
            if (!(lp instanceof LayoutParams)) {
                continue;
            }
            final LayoutParams richLp = (LayoutParams) lp;
            float newL = child.getLeft();
            float newT = child.getTop();
            float newR = child.getRight();
            float newB = child.getBottom();
            boolean needFix = false;

            // If either X rule is set, both are read, and the unset one keeps its default (1.0
            // share of width, 0.5 centre), so a lone CENTER_X only shifts the child.
            if (richLp.hasRichRule(RATE_X) || richLp.hasRichRule(CENTER_X)) {
                final float rx = (float) richLp.getRichRule(RATE_X);
                final float cx = (float) richLp.getRichRule(CENTER_X);
                float microWidth = child.getWidth();
                // The new box has width rx*w and is centred at cx*w from the old left edge.
                // Example: left 100, width 200, rx 0.5, cx 0.5 gives newL 100+(0.5-0.25)*200=150
                // and newR 250. With rx 1 and cx 0.75, the child instead moves right by 50 and
                // keeps width 200.
                newL += (cx - rx * 0.5f) * microWidth;
                newR = newL + rx * microWidth;
                needFix = true;
            }

            if (richLp.hasRichRule(RATE_Y) || richLp.hasRichRule(CENTER_Y)) {
                float ry = (float) richLp.getRichRule(RATE_Y);
                float cy = (float) richLp.getRichRule(CENTER_Y);
                float microHeight = child.getHeight();
                // Same formula on the vertical axis, measured against the child's original height.
                newT += (cy - ry * 0.5f) * microHeight;
                newB = newT + ry * microHeight;
                needFix = true;
            }

            // The parameters l, t, r and b are reused as the child's edges, since super.onLayout
            // has already used the parent's values. The child is measured at the rounded size
            // before layout so that its content fits the new bounds.
            if (needFix) {
                l = Math.round(newL);
                t = Math.round(newT);
                r = Math.round(newR);
                b = Math.round(newB);
                child.measure(
                        MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
                child.layout(l, t, r, b);
            }

        }
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converts params passed in from outside into this class's LayoutParams through
        // buildLayoutParams.
        return buildLayoutParams(p);
    }

    /**
     * Picks the most specific copy constructor the source allows. The RelativeLayout.LayoutParams
     * copy constructor exists only from API 19, so older devices copy through MarginLayoutParams,
     * which carries size and margins. Rich rules are copied only when the source is already a rich
     * LayoutParams; otherwise the result starts at the defaults.
     */
    public static LayoutParams buildLayoutParams(ViewGroup.LayoutParams p) {
        LayoutParams ret;
        if (p instanceof RelativeLayout.LayoutParams) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                ret = new LayoutParams((ViewGroup.MarginLayoutParams) p);
            } else {
                ret = new LayoutParams((RelativeLayout.LayoutParams) p);
            }
            if (p instanceof LayoutParams) {
                LayoutParams src = (LayoutParams) p;
                // Both arrays always have defaultRules.length entries, so copying src.rules.length
                // elements stays in bounds.
                System.arraycopy(src.rules, 0, ret.rules, 0, src.rules.length);
            }

        } else if (p instanceof ViewGroup.MarginLayoutParams) {
            ret = new LayoutParams((ViewGroup.MarginLayoutParams) p);
        } else {
            ret = new LayoutParams(p);
        }

        return ret;
    }

    /**
     * Approximate float equality: true when the squared difference is below 1e-7, meaning the
     * values differ by less than about 0.000316. hasRichRule uses it so that a rule set back to
     * its default counts as absent.
     */
    public static boolean theSame(float f1, float f2) {
        float c = f1 - f2;
        return c * c < 0.0000001f;
    }

    /**
     * RichRelativeLayout需要使用的LayoutParams, 扩展RelativeLayout.LayoutParams
     */
    @Keep
    public static class LayoutParams extends RelativeLayout.LayoutParams {

        /**
         * Default for each index: full width and height share (1.0) and centred (0.5), which
         * together leave the child's box unchanged in onLayout.
         */
        private static final float[] defaultRules = {1.0f, 1.0f, 0.5f, 0.5f};

        /**
         * Each instance copies the defaults into its own array, so addRichRule never changes
         * defaultRules or another child's rules.
         */
        private final float[] rules;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            rules = new float[defaultRules.length];
            System.arraycopy(defaultRules, 0, rules, 0, rules.length);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
            rules = new float[defaultRules.length];
            System.arraycopy(defaultRules, 0, rules, 0, rules.length);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            rules = new float[defaultRules.length];
            System.arraycopy(defaultRules, 0, rules, 0, rules.length);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
            rules = new float[defaultRules.length];
            System.arraycopy(defaultRules, 0, rules, 0, rules.length);
        }

        @TargetApi(19)
        public LayoutParams(RelativeLayout.LayoutParams source) {
            super(source);
            rules = new float[defaultRules.length];
            System.arraycopy(defaultRules, 0, rules, 0, rules.length);
        }

        /**
         * @param anchor 参考 RATE_X RATE_Y CENTER_X CENTER_Y
         */
        public boolean hasRichRule(int anchor) {
            // Out-of-range anchors report false; an in-range rule counts as set only when it
            // differs noticeably from its default.
            return anchor >= 0 && anchor < rules.length && !theSame(rules[anchor], defaultRules[anchor]);
        }

        /**
         * @param anchor 参考 RATE_X RATE_Y CENTER_X CENTER_Y
         * @return 越界的anchor返回0.0f
         */
        public float getRichRule(int anchor) {
            return anchor >= 0 && anchor < rules.length ? rules[anchor] : 0.0f;
        }

        /**
         * @param anchor 参考 RATE_X RATE_Y CENTER_X CENTER_Y
         */
        public void addRichRule(int anchor, float value) {
            if (anchor >= 0 && anchor < rules.length) {
                // Anchors outside 0..3 are silently ignored, and value itself is stored without a
                // range check.
                rules[anchor] = value;
            }
        }

        /**
         * @param anchor 参考 RATE_X RATE_Y CENTER_X CENTER_Y
         */
        public void removeRichRule(int anchor) {
            if (anchor >= 0 && anchor < rules.length) {
                // Restores the default, which hasRichRule then treats as no rule.
                rules[anchor] = defaultRules[anchor];
            }
        }
    }
}
