package app.ui.loading;

import app.dsl.DslContainer;
import app.fensavio.FontStyle;
import callback.ResultCallback;

/**
 * Captures nine layout and style values at construction and replays them each time invoke is
 * called, so one instance can build the same bar row into several containers.
 */
public final class StyleApplier implements ResultCallback {
    public final int mode;
    public final boolean visible;
    public final float x;
    public final float y;
    public final float width;
    public final float height;
    public final FontStyle font;
    public final int gravity;
    public final float alpha;

    public StyleApplier(int mode, boolean visible, float x, float y, float width, float height, FontStyle font, int gravity, float alpha) {
        this.mode = mode;
        this.visible = visible;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
        this.gravity = gravity;
        this.alpha = alpha;
    }

    @Override // callback.ResultCallback
    public final Object invoke(Object obj) {
        // The argument is cast to DslContainer without a type check, so any other object throws
        // ClassCastException; the helper's return value is passed back as is.
        return WaveBarHelper.buildBarsRow(this.mode, this.visible, this.x, this.y, this.width, this.height, this.font, this.gravity, this.alpha, (DslContainer) obj);
    }
}
