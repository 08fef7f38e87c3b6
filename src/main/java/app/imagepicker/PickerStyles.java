package app.imagepicker;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.res.ids.ColorResources;
import app.res.ids.DrawableResources;
import app.res.ids.StringResources;
import style.BottomStyle;
import style.GridStyle;
import style.SelectorStyle;
import style.TitleStyle;
import app.theme2.ThemeManager;

/**
 * Builds the picker's title bar, bottom bar and grid styling from app resources; each call creates
 * new style objects.
 */
abstract class PickerStyles {
    public static SelectorStyle createUiConfig(Context context) {
        // The theme is read once here, so a later theme switch does not change the returned style;
        // call again to pick up the new mode.
        boolean isDark = ThemeManager.getInstance().isDarkMode();
        
        SelectorStyle uiConfig = new SelectorStyle();
        
        TitleStyle titleStyle = new TitleStyle();
        titleStyle.setBackgroundColor(ContextCompat.getColor(context, ColorResources.backgroundColor));
        titleStyle.setBackResource(DrawableResources.backIcon);
        titleStyle.setArrowResource(isDark ? DrawableResources.arrowDark : DrawableResources.arrowLight);
        titleStyle.setTitleTextColor(ContextCompat.getColor(context, ColorResources.titleColor));
        titleStyle.setCancelTextColor(ContextCompat.getColor(context, ColorResources.primaryTextColor));
        // The cancel button is hidden, so the cancel text colour set above has no visible effect
        // while this stays true.
        titleStyle.setHideCancelButton(true);
        titleStyle.setLineColor(ContextCompat.getColor(context, ColorResources.lineColor));
        
        BottomStyle bottomStyle = new BottomStyle();
        bottomStyle.setBackgroundColor(ContextCompat.getColor(context, ColorResources.backgroundColor));
        bottomStyle.setPreviewTextColor(ContextCompat.getColor(context, ColorResources.primaryTextColor));
        bottomStyle.setPreviewNormalTextColor(ContextCompat.getColor(context, ColorResources.secondaryTextColor));
        bottomStyle.setPreviewTextColor(ContextCompat.getColor(context, ColorResources.accentTextColor));
        bottomStyle.setCompleteCountVisible(false);
        bottomStyle.setOriginalTextColor(ContextCompat.getColor(context, ColorResources.primaryTextColor));
        bottomStyle.setOriginalNormalTextColor(ContextCompat.getColor(context, ColorResources.secondaryTextColor));
        
        GridStyle gridStyle = new GridStyle();
        gridStyle.setBackgroundColor(ContextCompat.getColor(context, ColorResources.backgroundColor));
        // Dark status-bar text goes with the light theme and light text with the dark theme, so
        // the status bar stays readable on the background.
        gridStyle.setDarkStatusBarText(!isDark);
        gridStyle.setSelectTextColor(ContextCompat.getColor(context, ColorResources.primaryTextColor));
        gridStyle.setSelectNormalTextColor(ContextCompat.getColor(context, ColorResources.accentTextColor));
        gridStyle.setSelectBackground(DrawableResources.selectBackground);
        gridStyle.setPreviewSelectBackground(DrawableResources.previewSelectBackground);
        gridStyle.setSelectText(StringResources.selectText);
        gridStyle.setMaskColor(ContextCompat.getColor(context, ColorResources.maskColor));
        
        uiConfig.setTitleStyle(titleStyle);
        uiConfig.setBottomStyle(bottomStyle);
        uiConfig.setGridStyle(gridStyle);
        
        return uiConfig;
    }
}
