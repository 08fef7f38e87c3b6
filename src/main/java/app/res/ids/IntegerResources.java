/*
 * Holds literal integer resource ids followed by layout ids from the generated R class, all as
 * mutable static ints. Despite the class name, termDialog, headerLayout, dialogLayout and
 * pluginHostLayout are layouts.
 */
package app.res.ids;

import com.tencent.fennovex.R;

public abstract class IntegerResources {
  public static int integerRes1 = 2131623970;
  
  public static int integerRes2 = 2131623978;
  
  public static int integerRes3 = 2131624070;
  
  public static int integerRes4 = 2131624092;
  
  public static int integerRes5 = 2131624114;
  
  public static int integerRes6 = 2131624118;
  
  public static int integerRes7 = 2131624164;
  
  public static int integerRes8 = 2131624165;
  
  public static int integerRes9 = 2131624166;
  
  public static int integerRes10 = 2131624390;
  
  public static int integerRes11 = 2131624391;
  
  public static int integerRes12 = 2131624400;
  
  public static int integerRes13 = 2131624408;
  
  public static int integerRes14 = 2131624428;
  
  public static int integerRes15 = 2131624432;
  /**
   * The imported R and the fully qualified R used below are the same class, so both spellings give
   * the same ids.
   */
  public static int termDialog = R.layout.term_dialog;
  

  public static int headerLayout = com.tencent.fennovex.R.layout.lct_header;

  public static int dialogLayout = R.layout.alert_dialog_custom2;

  public static int pluginHostLayout = com.tencent.fennovex.R.layout.plugin_host;
}
