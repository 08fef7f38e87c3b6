/*
 * Sets the status bar color and whether its icons are dark. The Context overload always colors the
 * bar from a color resource. For dark icons it then branches by ROM: MIUI gets extra window flags
 * set through reflection, Meizu gets a bit in a hidden layout field, and other systems get the
 * standard light-status-bar flag. The other methods use WindowCompat for icon appearance and for
 * whether content fits the system windows.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import util2.RomUtil;

public class StatusBarUtil {

    /**
     * 通过Java反射修改魅族状态栏图标颜色
     */
    private static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so no instance is needed to read it.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkIcon) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the attributes back is what makes the window apply the changed flag.
                window.setAttributes(lp);
                return true;
            } catch (Exception ignored) {}
        }
        return false;
    }

    private static boolean setMiuiDarkMode(Window window, boolean darkmode) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: dark passes the flag as both, while
                // light passes 0 with the same mask so only that bit is cleared.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Runs only after the MIUI call succeeded. The light case resets the decor view's
            // visibility to 0, which clears every flag set there. The method returns true even if
            // this step throws.
            try {
                if (darkmode) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    /**
     * Passing darkFont false only recolors the bar; it does not undo dark icons set earlier.
     */
    public static void setStatusBarStyle(Context context, Window window, boolean darkFont, int defaultColor) {
        if (!darkFont) {
            setStatusBarColor(context, window, defaultColor);
        }
        // Miui系统要按照下面的步骤来
        else {
            setStatusBarColor(context, window, defaultColor);
            if (RomUtil.isMiui()) {
                setMiuiDarkMode(window, darkFont);
            } else if (RomUtil.isMeizu()) {
                setMeizuDarkIcon(window, darkFont);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // This call replaces all other system UI visibility flags on the decor view.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /** A full-screen page's status bar: dark or light icons, and a see-through background when transparent. */
    public static void setStatusBarStyle(boolean darkFont, boolean transparent, Window window) {
        if (transparent) {
            // When transparent is false, the current color is kept and only the icons change.
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(darkFont);
    }

    /** Lets the page's content draw under the status bar (overlay) or keeps it below. */
    public static void setStatusBarOverlay(Activity activity, boolean overlay) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), !overlay);
    }

    public static void setStatusBarColor(Context context, Window window, int defaultColor) {
        // defaultColor must be a color resource id, not an ARGB value; an unknown id throws
        // Resources.NotFoundException.
        int color = context.getResources().getColor(defaultColor);
        window.setStatusBarColor(color);
    }
}
