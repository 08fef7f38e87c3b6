/*
 * Immutable value object for a chart: float width and height plus line, shadow and baseline
 * colours as ints. equals, hashCode and toString all cover the same five fields.
 */
package com.tencent.fennovex.app_widget.hangqing;

public final class ChartConfig {
    private final float width;
    private final float height;
    private final int lineColor;
    private final int shadowColor;
    private final int baselineColor;

    /**
     * There are no checks here, so any width, height or colour, including NaN or negatives, is
     * stored as given.
     */
    public ChartConfig(float width, float height, int lineColor, int shadowColor, int baselineColor) {
        this.width = width;
        this.height = height;
        this.lineColor = lineColor;
        this.shadowColor = shadowColor;
        this.baselineColor = baselineColor;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    public final int getLineColor() {
        return this.lineColor;
    }

    public final int getShadowColor() {
        return this.shadowColor;
    }

    public final int getBaselineColor() {
        return this.baselineColor;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChartConfig)) {
            return false;
        }
        ChartConfig that = (ChartConfig) other;
        // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f, which keeps
        // equals consistent with Float.hashCode below.
        if (Float.compare(this.width, that.width) != 0) {
            return false;
        }
        if (Float.compare(this.height, that.height) != 0) {
            return false;
        }
        if (this.lineColor != that.lineColor) {
            return false;
        }
        if (this.shadowColor != that.shadowColor) {
            return false;
        }
        return this.baselineColor == that.baselineColor;
    }

    @Override
    public int hashCode() {
        // Folds the five fields in declaration order with multiplier 31. For example, width 0f,
        // height 0f, lineColor 1 and the other colours 0 step through 0, 0, 1, 31 and end at 961.
        int result = Float.hashCode(this.width);
        result = result * 31 + Float.hashCode(this.height);
        result = result * 31 + Integer.hashCode(this.lineColor);
        result = result * 31 + Integer.hashCode(this.shadowColor);
        return result * 31 + Integer.hashCode(this.baselineColor);
    }

    @Override
    public String toString() {
        return "ChartConfig(width=" + this.width + ", height=" + this.height + ", lineColor=" + this.lineColor + ", shadowColor=" + this.shadowColor + ", baselineColor=" + this.baselineColor + ")";
    }
}
