/*
 * Holds style ids. dialogTheme and dialogStyle both read R.style.dialogTheme, so they start with
 * equal values.
 */
package app.res.ids;

import com.tencent.fennovex.R;

public abstract class StyleResources {
  public static int styleRes1 = 2132083052;
  
  public static int styleRes2 = 2132083256;
  
  public static int styleRes3 = 2132084057;
  public static int dialogTheme = R.style.dialogTheme;
  public static int dialogStyle = R.style.dialogTheme;
}
