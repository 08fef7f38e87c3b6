/*
 * Builds the picker's PictureSelectorStyle from app resources on every createUiConfig call, so
 * colours follow the current theme resources. Title bar, bottom bar and grid styles are each
 * filled, then attached to one config. Only the title arrow drawable and the status-bar mode
 * depend on ThemeManager's dark flag.
 */
package app.imagepicker;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.res.ids.ColorResources;
import app.res.ids.DrawableResources;
import app.res.ids.StringResources;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import app.theme2.ThemeManager;

/**
 * Holds no state; createUiConfig is called statically.
 */
abstract class PickerStyles {
    public static PictureSelectorStyle createUiConfig(Context context) {
        // Read once per call, so a config built before a theme switch keeps the old arrow and
        // status-bar mode.
        boolean isDark = ThemeManager.getInstance().isDarkMode();
        
        PictureSelectorStyle uiConfig = new PictureSelectorStyle();
        
        TitleBarStyle titleStyle = new TitleBarStyle();
        titleStyle.setTitleBackgroundColor(ContextCompat.getColor(context, ColorResources.backgroundColor));
        titleStyle.setTitleLeftBackResource(DrawableResources.backIcon);
        // arrowDark in dark mode, arrowLight otherwise.
        titleStyle.setTitleDrawableRightResource(isDark ? DrawableResources.arrowDark : DrawableResources.arrowLight);
        titleStyle.setTitleTextColor(ContextCompat.getColor(context, ColorResources.titleColor));
        titleStyle.setTitleCancelTextColor(ContextCompat.getColor(context, ColorResources.primaryTextColor));
        // The cancel text colour above only shows if this flag is turned off.
        titleStyle.setHideCancelButton(true);
        titleStyle.setTitleBarLineColor(ContextCompat.getColor(context, ColorResources.lineColor));
        
        BottomNavBarStyle bottomStyle = new BottomNavBarStyle();
        bottomStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(context, ColorResources.backgroundColor));
        bottomStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, ColorResources.primaryTextColor));
        bottomStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, ColorResources.secondaryTextColor));
        // This later call replaces the primaryTextColor set two calls earlier, so the selected
        // preview text ends up in accentTextColor.
        bottomStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, ColorResources.accentTextColor));
        bottomStyle.setCompleteCountTips(false);
        bottomStyle.setBottomOriginalTextColor(ContextCompat.getColor(context, ColorResources.primaryTextColor));
        // The library (v3.11.1) has no colour for the unselected original-size button (the picker hides
        // it: isOriginalControl(false)) and keeps its own colour for the max-selection mask.
        
        SelectMainStyle gridStyle = new SelectMainStyle();
        gridStyle.setMainListBackgroundColor(ContextCompat.getColor(context, ColorResources.backgroundColor));
        // Set to true only in light mode, the inverse of the dark flag.
        gridStyle.setDarkStatusBarBlack(!isDark);
        // Selected select-text uses primaryTextColor; the normal state below uses accentTextColor.
        gridStyle.setSelectTextColor(ContextCompat.getColor(context, ColorResources.primaryTextColor));
        gridStyle.setSelectNormalTextColor(ContextCompat.getColor(context, ColorResources.accentTextColor));
        gridStyle.setSelectBackground(DrawableResources.selectBackground);
        gridStyle.setPreviewSelectBackground(DrawableResources.previewSelectBackground);
        gridStyle.setSelectText(StringResources.selectText);
        
        // The three sub-styles are attached last, each holding the values filled above.
        uiConfig.setTitleBarStyle(titleStyle);
        uiConfig.setBottomBarStyle(bottomStyle);
        uiConfig.setSelectMainStyle(gridStyle);
        
        return uiConfig;
    }
}
