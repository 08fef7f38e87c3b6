/*
 * Holds color resource ids as public static ints that any code can read or reassign. The numbered
 * fields are literals and the named ones come from the generated R class.
 */
package app.res.ids;

public abstract class ColorResources {
  public static int colorRes1 = 2131099709;
  
  public static int colorRes2 = 2131099762;
  
  public static int colorRes3 = 2131099849;
  
  public static int colorRes4 = 2131099880;
  
  public static int colorRes5 = 2131099881;
  
  public static int colorRes6 = 2131099882;
  
  public static int colorRes7 = 2131099883;
  
  public static int colorRes8 = 2131101045;

  /**
   * Values read from the R class follow each build's resource numbering, while the literal fields
   * above keep the value written here.
   */
  public static int defaultNavigationBarBackground = com.tencent.fennovex.R.color.navigationbar_bg_color;

  public static int shareCustomText = com.tencent.fennovex.R.color.share_custom_text;
  public static int backgroundColor = com.tencent.fennovex.R.color.picker_background;
  public static int titleColor = com.tencent.fennovex.R.color.picker_title;
  public static int primaryTextColor = com.tencent.fennovex.R.color.picker_text_primary;
  public static int secondaryTextColor = com.tencent.fennovex.R.color.picker_text_secondary;
  public static int accentTextColor = com.tencent.fennovex.R.color.picker_text_accent;
  public static int lineColor = com.tencent.fennovex.R.color.picker_line;
}
