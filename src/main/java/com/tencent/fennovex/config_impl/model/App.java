/*
 * Holds the app configuration model: a global style plus per-page path/style entries, where each
 * Style keeps public fields and a name-keyed table of accessors over most of them.
 * configChangeableValue builds that table. applyData looks up a field by name, drops null values,
 * converts the value to the field's String or Boolean type and assigns it, while getValueMap reads
 * every registered field back out. overwriteStyle merges another Style by calling applyData field
 * by field, and clone rebuilds the table so a copy's accessors write to the copy. Helper getters
 * turn colour strings into ints via ViewUnit.parseColor and classify the navigation bar style.
 */
package com.tencent.fennovex.config_impl.model;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.fennovex.basemodule.ViewUnit;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

@Keep
public class App {

    public Style globalStyle;
    public Page[] pages;

    /**
     * One page entry pairing a path with that page's own Style; nothing in this model merges it
     * with globalStyle.
     */
    @Keep
    public static class Page {
        public String path;
        public Style style;
    }

    @Keep
    public static class Style implements Cloneable {
        /**
         * The NAVI_STYLE values are compared against app_navigationBarStyle, and NAVI_STYLE_NONE
         * is also the default of app_enableCloseBtn.
         */
        public static final String NAVI_STYLE_NONE = "none";
        public static final String NAVI_STYLE_AUTO = "auto";
        public static final String NAVI_STYLE_FULLSCREEN = "fullscreen";
        public static final String NAVI_STYLE_HIDDEN = "hidden";
        public static final String NAVI_STYLE_ALWAYS = "always";
        /**
         * ORIENTATION_AUTO has the same string as NAVI_STYLE_AUTO, but the two are only ever
         * compared against different fields.
         */
        public static final String ORIENTATION_AUTO = "auto";
        public static final String ORIENTATION_PORTRAIT = "portrait";
        public static final String ORIENTATION_LANDSCAPE = "landscape";

        // 可改字段需同步在configChangeableValue中注册accessor
        public String navigationBarBackgroundColor;
        /**
         * Defaults to "none", which neither isFullScreen nor isTransNavigationBar accepts, so a
         * fresh Style reports a bar that is not full-screen.
         */
        public String app_navigationBarStyle = NAVI_STYLE_NONE;
        /** The page draws under the status bar (full-screen script pages set it). */
        public boolean isStatusBarOverlay;
        public String app_navigationBarTextStyle;
        public String app_navigationBarSubTitleColor;
        public String app_dynamicNavigationTextColor;
        public String app_navigationBarDividerColor;
        public String app_backgroundTextStyle;
        public String backgroundColor;
        public String app_pullDownRefreshBackgroundColor;
        public String navigationBarTitleAvatar;
        public String navigationBarTitleAccessIcon;
        public String navigationBarTitleText;
        public String navigationBarSubTitleText;
        public String dynamicNavigationBarTitleText;
        public Boolean enablePullDownRefresh;
        public String pageOrientation = ORIENTATION_PORTRAIT;
        public String app_enableCloseBtn = NAVI_STYLE_NONE;
        /**
         * Primitive, so overwriteStyle always passes a non-null boxed value and always overwrites
         * this field from the partial.
         */
        public boolean app_enableNavigationRightItem = true;
        public boolean app_enableShareButton = true;
        /**
         * Like isStatusBarOverlay, this field is not in exposeParamsMap, so applyData, getValueMap
         * and overwriteStyle never read or write it; only direct field access changes it.
         */
        public Integer useGrayMode;
        public String app_statusBarTextColor;

        // changeable valueField name 到 valueField读写accessor的映射表
        public HashMap<String, ExposeParam> exposeParamsMap;

        /**
         * Building the table here lets applyData and getValueMap work on any new Style without a
         * separate setup call.
         */
        public Style() {
            configChangeableValue();
        }

        /**
         * Replaces exposeParamsMap with a fresh table whose anonymous accessors capture this
         * instance, so calling it again rebinds them. Every setter goes through applyString or
         * applyBoolean, so the cast in each setValue only ever sees the already converted type.
         */
        public void configChangeableValue() {
            exposeParamsMap = new HashMap<>();
            // 公开可改字段用以下方式添加进来
            exposeParamsMap.put("navigationBarBackgroundColor", new ExposeParam() {
                private void setValue(Object o) {
                    navigationBarBackgroundColor = (String) o;
                }

                @Override
                public void apply(Object value) {
                    // The value reaches setValue only after convertAndApply has turned it into a
                    // String, e.g. an Integer 255 arrives as "255".
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.navigationBarBackgroundColor;
                }
            });
            exposeParamsMap.put("app_navigationBarTextStyle", new ExposeParam() {
                private void setValue(Object o) {
                    app_navigationBarTextStyle = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.app_navigationBarTextStyle;
                }
            });
            exposeParamsMap.put("app_navigationBarSubTitleColor", new ExposeParam() {
                private void setValue(Object o) {
                    app_navigationBarSubTitleColor = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.app_navigationBarSubTitleColor;
                }
            });
            exposeParamsMap.put("app_dynamicNavigationTextColor", new ExposeParam() {
                private void setValue(Object o) {
                    app_dynamicNavigationTextColor = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.app_dynamicNavigationTextColor;
                }
            });
            exposeParamsMap.put("app_navigationBarDividerColor", new ExposeParam() {
                private void setValue(Object o) {
                    app_navigationBarDividerColor = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.app_navigationBarDividerColor;
                }
            });
            exposeParamsMap.put("app_backgroundTextStyle", new ExposeParam() {
                private void setValue(Object o) {
                    app_backgroundTextStyle = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.app_backgroundTextStyle;
                }
            });
            exposeParamsMap.put("backgroundColor", new ExposeParam() {
                private void setValue(Object o) {
                    backgroundColor = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.backgroundColor;
                }
            });
            exposeParamsMap.put("app_pullDownRefreshBackgroundColor", new ExposeParam() {
                private void setValue(Object o) {
                    app_pullDownRefreshBackgroundColor = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.app_pullDownRefreshBackgroundColor;
                }
            });
            exposeParamsMap.put("navigationBarTitleAvatar", new ExposeParam() {
                private void setValue(Object o) {
                    navigationBarTitleAvatar = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.navigationBarTitleAvatar;
                }
            });
            exposeParamsMap.put("navigationBarTitleAccessIcon", new ExposeParam() {
                private void setValue(Object o) {
                    navigationBarTitleAccessIcon = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.navigationBarTitleAccessIcon;
                }
            });
            exposeParamsMap.put("navigationBarTitleText", new ExposeParam() {
                private void setValue(Object o) {
                    navigationBarTitleText = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.navigationBarTitleText;
                }
            });
            exposeParamsMap.put("navigationBarSubTitleText", new ExposeParam() {
                private void setValue(Object o) {
                    navigationBarSubTitleText = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.navigationBarSubTitleText;
                }
            });
            exposeParamsMap.put("dynamicNavigationBarTitleText", new ExposeParam() {
                private void setValue(Object o) {
                    dynamicNavigationBarTitleText = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.dynamicNavigationBarTitleText;
                }
            });
            exposeParamsMap.put("enablePullDownRefresh", new ExposeParam() {
                private void setValue(Object o) {
                    enablePullDownRefresh = (Boolean) o;
                }

                @Override
                public void apply(Object value) {
                    // A value with no boolean reading, such as the string "yes" or a Double,
                    // leaves enablePullDownRefresh unchanged because convertAndApply then never
                    // calls back.
                    applyBoolean(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.enablePullDownRefresh;
                }
            });
            exposeParamsMap.put("app_navigationBarStyle", new ExposeParam() {
                private void setValue(Object o) {
                    app_navigationBarStyle = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.app_navigationBarStyle;
                }
            });
            exposeParamsMap.put("pageOrientation", new ExposeParam() {
                private void setValue(Object o) {
                    pageOrientation = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.pageOrientation;
                }
            });
            exposeParamsMap.put("app_enableCloseBtn", new ExposeParam() {
                private void setValue(Object o) {
                    app_enableCloseBtn = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.app_enableCloseBtn;
                }
            });
            exposeParamsMap.put("app_enableNavigationRightItem", new ExposeParam() {
                private void setValue(Object o) {
                    // Unboxes into the primitive field; applyBoolean only ever delivers a non-null
                    // Boolean here.
                    app_enableNavigationRightItem = (Boolean) o;
                }

                @Override
                public void apply(Object value) {
                    applyBoolean(value, this::setValue);
                }

                @Override
                public Object read() {
                    // Returned boxed, so getValueMap holds a Boolean under this key.
                    return Style.this.app_enableNavigationRightItem;
                }
            });
            exposeParamsMap.put("app_enableShareButton", new ExposeParam() {
                private void setValue(Object o) {
                    app_enableShareButton = (Boolean) o;
                }

                @Override
                public void apply(Object value) {
                    applyBoolean(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.app_enableShareButton;
                }
            });
            exposeParamsMap.put("app_statusBarTextColor", new ExposeParam() {
                private void setValue(Object o) {
                    app_statusBarTextColor = (String) o;
                }

                @Override
                public void apply(Object value) {
                    applyString(value, this::setValue);
                }

                @Override
                public Object read() {
                    return Style.this.app_statusBarTextColor;
                }
            });
        }

        /**
         * Passes the backgroundColor string and the caller's defColor to ViewUnit.parseColor.
         */
        public int backgroundColor(int defColor) {
            return ViewUnit.parseColor(backgroundColor, defColor);
        }

        /**
         * The bar colour as an int; white when the field is unset or can't be parsed.
         */
        public int app_backgroundTextStyle(int defColor) {
            // Parses app_backgroundTextStyle with the caller's defColor as the default argument,
            // so the default is whatever the caller supplies.
            return ViewUnit.parseColor(app_backgroundTextStyle, defColor);
        }

        public int navigationBarBackgroundColor() {
            // Uses 0xFFFFFFFF, opaque white as an ARGB int, as the default argument instead of
            // taking one from the caller.
            return ViewUnit.parseColor(navigationBarBackgroundColor, 0xFFFFFFFF);
        }

        public int app_pullDownRefreshBackgroundColor(int defColor) {
            // Uses its own colour string when set and otherwise the navigation bar's, so a null
            // app_pullDownRefreshBackgroundColor with navigationBarBackgroundColor "#000000"
            // parses "#000000".
            return ViewUnit.parseColor(
                    app_pullDownRefreshBackgroundColor == null ? navigationBarBackgroundColor : app_pullDownRefreshBackgroundColor,
                    defColor);
        }

        /**
         * 使用简单的accessor进行setter/getter操作
         */
        private interface ExposeParam {
            /**
             * Receives the converted value; it is not called when conversion fails, which leaves
             * the target field unchanged.
             */
            interface ResultCallback {
                void onResult(Object value);
            }

            /**
             * Converts and stores a non-null value; applyData checks for null before calling.
             */
            void apply(Object value);

            /**
             * Returns the field's current value, which may be null.
             */
            Object read();

            default void applyString(Object value, ResultCallback callback) {
                convertAndApply(value, String.class, callback);
            }

            default void applyBoolean(Object value, ResultCallback callback) {
                convertAndApply(value, Boolean.class, callback);
            }

            /**
             * Compares exact runtime classes, so a String or Boolean that already matches passes
             * through untouched, and for String targets any other class becomes its toString, e.g.
             * true becomes "true". The value must be non-null because getClass is called on it
             * first.
             */
            default void convertAndApply(Object value, Class<?> clazz, ResultCallback callback) {
                Class<?> valueClass = value.getClass();
                if (valueClass == clazz) {
                    callback.onResult(value);
                } else if (clazz == Boolean.class) {
                    // 非Boolean的值按布尔含义转换成Boolean
                    if (value instanceof String) {
                        // Only the exact strings "1", "true", "0" and "false" count; "TRUE" or
                        // "yes" match neither and are dropped without a callback.
                        boolean isTrue = TextUtils.equals("1", (String) value) || TextUtils.equals("true", (String) value);
                        boolean isFalse = TextUtils.equals("0", (String) value) || TextUtils.equals("false", (String) value);
                        if (isTrue || isFalse) {
                            callback.onResult(isTrue);
                        }
                    } else if (value instanceof Integer) {
                        // Numbers map to true only when strictly positive: 1 gives true, while 0
                        // and -3 give false; a Double or Short falls through every branch and is
                        // ignored.
                        callback.onResult(((Integer) value) > 0);
                    } else if (value instanceof Long) {
                        callback.onResult(((Long) value) > 0);
                    } else if (value instanceof Float) {
                        callback.onResult(((Float) value) > 0);
                    }
                } else if (clazz == String.class) {
                    // 其它类型转成字符串
                    callback.onResult(value.toString());
                }
            }
        }

        /**
         * Builds a fresh snapshot by calling each accessor's read, so unset fields map to null and
         * unregistered fields such as useGrayMode are absent. Changing the returned map does not
         * change the Style.
         */
        public HashMap<String, Object> getValueMap() {
            final HashMap<String, Object> valueMap = new HashMap<>();
            for (Map.Entry<String, ExposeParam> entry : exposeParamsMap.entrySet()) {
                valueMap.put(entry.getKey(), entry.getValue().read());
            }
            return valueMap;
        }

        /**
         * Unknown keys are ignored silently, and because null is never applied, this cannot clear
         * a field back to null.
         */
        public void applyData(String key, Object value) {
            // 非空值才下发
            ExposeParam exposeParam = exposeParamsMap.get(key);
            if (exposeParam != null && value != null) {
                exposeParam.apply(value);
            }
        }

        /**
         * Copies each registered field of a non-null partial onto this Style through applyData, so
         * null fields in partial keep this Style's values. Fields that start non-null in a new
         * Style always overwrite: app_navigationBarStyle, pageOrientation, app_enableCloseBtn and
         * the two primitive booleans. For example, a partial made with new Style() that sets only
         * a title still resets pageOrientation to "portrait".
         */
        public void overwriteStyle(final Style partial) {
            applyData("navigationBarBackgroundColor", partial.navigationBarBackgroundColor);
            applyData("app_navigationBarTextStyle", partial.app_navigationBarTextStyle);
            applyData("app_navigationBarSubTitleColor", partial.app_navigationBarSubTitleColor);
            applyData("app_dynamicNavigationTextColor", partial.app_dynamicNavigationTextColor);
            applyData("app_navigationBarDividerColor", partial.app_navigationBarDividerColor);
            applyData("app_backgroundTextStyle", partial.app_backgroundTextStyle);
            applyData("backgroundColor", partial.backgroundColor);
            applyData("app_pullDownRefreshBackgroundColor", partial.app_pullDownRefreshBackgroundColor);
            applyData("navigationBarTitleAvatar", partial.navigationBarTitleAvatar);
            applyData("navigationBarTitleAccessIcon", partial.navigationBarTitleAccessIcon);
            applyData("navigationBarTitleText", partial.navigationBarTitleText);
            applyData("navigationBarSubTitleText", partial.navigationBarSubTitleText);
            applyData("dynamicNavigationBarTitleText", partial.dynamicNavigationBarTitleText);
            applyData("enablePullDownRefresh", partial.enablePullDownRefresh);
            applyData("app_navigationBarStyle", partial.app_navigationBarStyle);
            applyData("pageOrientation", partial.pageOrientation);
            applyData("app_enableCloseBtn", partial.app_enableCloseBtn);
            applyData("app_enableNavigationRightItem", partial.app_enableNavigationRightItem);
            applyData("app_enableShareButton", partial.app_enableShareButton);

            // Applied the same way as the calls above; each call writes a different field, so
            // their order does not change the result.
            applyData("app_statusBarTextColor", partial.app_statusBarTextColor);
        }

        public boolean isFullScreen() {
            // True for "fullscreen" and for the two styles isTransNavigationBar accepts; "none",
            // "hidden" and null give false.
            return TextUtils.equals(NAVI_STYLE_FULLSCREEN, app_navigationBarStyle)
                    || isTransNavigationBar();
        }

        public boolean isTransNavigationBar() {
            // Exact, case-sensitive match, and TextUtils.equals treats a null style as unequal to
            // both constants.
            return TextUtils.equals(NAVI_STYLE_ALWAYS, app_navigationBarStyle)
                    || TextUtils.equals(NAVI_STYLE_AUTO, app_navigationBarStyle);
        }

        @Override
        @NonNull
        public Style clone() {
            try {
                // super.clone copies fields shallowly, so the copy's exposeParamsMap would still
                // hold accessors bound to the original, and applyData on the copy would write to
                // the source.
                Style clone = (Style) super.clone();
                // Rebuilding the table binds fresh accessors to the copy, so it can be changed
                // without affecting the source.
                clone.configChangeableValue();
                return clone;
            } catch (CloneNotSupportedException e) {
                // On failure the error is logged and null is returned to the caller.
                Logger3.error(e.toString());
                return null;
            }
        }
    }

}
