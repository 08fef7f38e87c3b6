/*
 * Chainable transform builder: withTransform takes five transform parts and withZIndex takes a
 * z-index with a flag, each returning a FluentTransform. The nested Defaults helpers replace the
 * arguments flagged in a bit mask with defaults before delegating. They throw
 * UnsupportedOperationException when marker is non-null.
 */
package transform;

import app.fensavio.BlurTransform;
import app.fensavio.BoostTransform;
import app.fensavio.OpacityTransform;
import app.fensavio.XTransform;
import app.fensavio.YTransform;

public interface FluentTransform {

    FluentTransform withTransform(XTransform xTransform, YTransform yTransform, OpacityTransform opacityTransform, BoostTransform boostTransform, BlurTransform blurTransform);

    FluentTransform withZIndex(int jZIndex, boolean mode);

    // 为省略的参数填入默认值，mask 的每一位对应一个参数
    abstract class Defaults {
        public static FluentTransform withTransformDefault(FluentTransform transform, XTransform xTransform, YTransform yTransform,
                OpacityTransform opacityTransform, BoostTransform boostTransform, BlurTransform blurTransform, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: transform");
            }
            // Bits 1, 2, 4, 8 and 0x10 select the x, y, opacity, boost and blur parts. For
            // example, mask 5 replaces x and opacity with their Companion.getDefault() values and
            // keeps the other three arguments.
            return transform.withTransform((mask & 1) != 0 ? XTransform.Companion.getDefault() : xTransform,
                    (mask & 2) != 0 ? YTransform.Companion.getDefault() : yTransform,
                    (mask & 4) != 0 ? OpacityTransform.Companion.getDefault() : opacityTransform,
                    (mask & 8) != 0 ? BoostTransform.Companion.getDefault() : boostTransform,
                    (mask & 0x10) != 0 ? BlurTransform.Companion.getDefault() : blurTransform);
        }

        public static FluentTransform withZIndexDefault(FluentTransform transform, int jZIndex, boolean mode, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: zIndex");
            }
            // Here a set bit 2 makes mode true, unlike FluentSpec where the same bit gives false;
            // jZIndex is never replaced.
            return transform.withZIndex(jZIndex, (mask & 2) != 0 ? true : mode);
        }
    }

}
