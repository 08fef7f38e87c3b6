/*
 * Immutable pair of float width and height, and toString prints them as, for example, "width:2.0,
 * height:3.5".
 */
package app.fensavio;

public final class Size2 {
    private final float height;
    private final float width;

    /**
     * The constructor takes width first and then height.
     */
    public Size2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final float getHeight() {
        return this.height;
    }

    public final float getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        return "width:" + this.width + ", height:" + this.height;
    }
}
