/*
 * Chainable spec whose withName and withEvent each return a FluentSpec. The nested Defaults
 * helpers call them with omitted arguments filled in, and throw UnsupportedOperationException for
 * any non-null marker.
 */
package transform;

public interface FluentSpec {

    FluentSpec withName(String name, boolean mode);
    FluentSpec withEvent(RouteTarget observer, boolean mode);

    // 为省略的参数填入默认值（mask 的第 2 位表示 mode 使用默认值 false）
    abstract class Defaults {
        public static FluentSpec withNameDefault(FluentSpec spec, String name, boolean mode, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: src");
            }
            // Only the mask bit with value 2 is read: mask 2 with mode true calls withName(name,
            // false), while name is always passed through unchanged.
            return spec.withName(name, (mask & 2) != 0 ? false : mode);
        }

        public static FluentSpec withEventDefault(FluentSpec spec, RouteTarget observer, boolean mode, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: src");
            }
            return spec.withEvent(observer, (mask & 2) != 0 ? false : mode);
        }
    }

}
