// Stand-in for BackgroundLibrary's DrawableCreator: builds a GradientDrawable (solid or gradient fill, corners, stroke,
// alpha), and a pressed/normal StateListDrawable when a pressed colour is set.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableCreator {
    private DrawableCreator() {
    }

    public enum Gradient {
        Linear(GradientDrawable.LINEAR_GRADIENT),
        Radial(GradientDrawable.RADIAL_GRADIENT),
        Sweep(GradientDrawable.SWEEP_GRADIENT);

        final int type;

        Gradient(int type) {
            this.type = type;
        }
    }

    public static class Builder {
        private Integer solidColor;
        private Integer pressedColor;
        private Integer unPressedColor;
        private int[] gradientColors;
        private int gradientAngle;
        private Gradient gradient = Gradient.Linear;
        private float[] radii;
        private float strokeWidth;
        private Integer strokeColor;
        private Float alpha;

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder setPressedSolidColor(int pressedColor, int unPressedColor) {
            this.pressedColor = pressedColor;
            this.unPressedColor = unPressedColor;
            return this;
        }

        public Builder setGradientColor(int startColor, int endColor) {
            gradientColors = new int[]{startColor, endColor};
            return this;
        }

        public Builder setGradientColor(int startColor, int centerColor, int endColor) {
            gradientColors = new int[]{startColor, centerColor, endColor};
            return this;
        }

        public Builder setGradientAngle(int angle) {
            gradientAngle = angle;
            return this;
        }

        public Builder setGradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            return this;
        }

        public Builder setCornersRadius(int radius) {
            return setCornersRadius((float) radius);
        }

        public Builder setCornersRadius(float bottomLeft, float bottomRight, float topLeft, float topRight) {
            radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setStrokeWidth(int width) {
            return setStrokeWidth((float) width);
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setShapeAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Drawable build() {
            if (pressedColor != null) {
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
                states.addState(new int[]{}, shape(unPressedColor));
                return states;
            }
            return shape(solidColor);
        }

        private GradientDrawable shape(Integer fill) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (gradientColors != null) {
                drawable.setGradientType(gradient.type);
                drawable.setOrientation(orientation(gradientAngle));
                drawable.setColors(gradientColors);
            } else if (fill != null) {
                drawable.setColor(fill);
            }
            if (radii != null) {
                drawable.setCornerRadii(radii);
            }
            if (strokeColor != null && strokeWidth > 0) {
                drawable.setStroke(Math.round(strokeWidth), strokeColor);
            }
            if (alpha != null) {
                drawable.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
            }
            return drawable;
        }

        private static GradientDrawable.Orientation orientation(int angle) {
            switch (((angle % 360) + 360) % 360) {
                case 45:
                    return GradientDrawable.Orientation.BL_TR;
                case 90:
                    return GradientDrawable.Orientation.BOTTOM_TOP;
                case 135:
                    return GradientDrawable.Orientation.BR_TL;
                case 180:
                    return GradientDrawable.Orientation.RIGHT_LEFT;
                case 225:
                    return GradientDrawable.Orientation.TR_BL;
                case 270:
                    return GradientDrawable.Orientation.TOP_BOTTOM;
                case 315:
                    return GradientDrawable.Orientation.TL_BR;
                default:
                    return GradientDrawable.Orientation.LEFT_RIGHT;
            }
        }
    }
}
