/*
 * Holds string resource ids as mutable static ints: literal ids first, then ids read from the
 * generated R class.
 */
package app.res.ids;

public abstract class StringResources {
  /**
   * Literal ids stay fixed as written, apart from R.
   */
  public static int stringRes1 = 2132017283;
  
  public static int stringRes2 = 2132017284;
  
  public static int stringRes3 = 2132017653;
  
  public static int stringRes4 = 2132017655;
  
  public static int stringRes5 = 2132017656;
  
  public static int stringRes6 = 2132017657;
  
  public static int stringRes7 = 2132017658;
  
  public static int stringRes8 = 2132017659;
  
  public static int stringRes9 = 2132018018;
  
  public static int stringRes10 = 2132018021;
  
  public static int stringRes11 = 2132018063;
  
  public static int stringRes12 = 2132018159;

  /**
   * Shortcut result strings come as two triples, failure and success, each with a title, a message
   * and a button label. Callers can take all three from the triple for one outcome.
   */
  public static int shortcut_fail_title = com.tencent.fennovex.R.string.shortcut_fail_title;

  public static int shortcut_fail_message = com.tencent.fennovex.R.string.shortcut_fail_message;

  public static int shortcut_fail_button = com.tencent.fennovex.R.string.shortcut_fail_button;

  public static int shortcut_success_title = com.tencent.fennovex.R.string.shortcut_success_title;

  public static int shortcut_success_message = com.tencent.fennovex.R.string.shortcut_success_message;

  public static int shortcut_success_button = com.tencent.fennovex.R.string.shortcut_success_button;
  public static int selectText = com.tencent.fennovex.R.string.picker_select_text;
  public static int snapshotTip = com.tencent.fennovex.R.string.snapshot_tip;
}
