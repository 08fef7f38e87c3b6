/*
 * Holds drawable resource ids as public static, non-final ints, so code elsewhere reads them by
 * name and any reassignment is seen by every reader. The numbered fields carry literal values. The
 * named fields read the generated R class and fall into groups for a widget close button, a header
 * icon, login backgrounds, share actions and a picker.
 */
package app.res.ids;

public abstract class DrawableResources {
  /**
   * Literal ids stay as written here and do not follow later changes to the generated R class.
   */
  public static int drawableRes1 = 2131231353;

  /**
   * This field sits between the literal fields, but it reads the R class like the named group
   * further down.
   */
  public static int shortcutIcon = com.tencent.fennovex.R.drawable.ic_widget_shortcut_default;
  
  public static int drawableRes2 = 2131231520;
  
  public static int drawableRes3 = 2131231525;
  
  public static int drawableRes4 = 2131231534;
  
  public static int drawableRes5 = 2131231535;
  
  public static int drawableRes6 = 2131231555;
  
  /**
   * Field numbering does not follow numeric order: drawableRes7 through drawableRes32 all hold
   * smaller values than drawableRes1.
   */
  public static int drawableRes7 = 2131230896;
  
  public static int drawableRes8 = 2131230994;
  
  public static int drawableRes9 = 2131230995;
  
  public static int drawableRes10 = 2131231183;
  
  public static int drawableRes11 = 2131231238;
  
  public static int drawableRes12 = 2131231239;
  
  public static int drawableRes13 = 2131231240;
  
  public static int drawableRes14 = 2131231248;
  
  public static int drawableRes15 = 2131231290;
  
  public static int drawableRes16 = 2131231291;
  
  public static int drawableRes17 = 2131231301;
  
  public static int drawableRes18 = 2131231302;
  
  public static int drawableRes19 = 2131231305;
  
  public static int drawableRes20 = 2131231306;
  
  public static int drawableRes21 = 2131231307;
  
  public static int drawableRes22 = 2131231308;
  
  public static int drawableRes23 = 2131231309;
  
  public static int drawableRes24 = 2131231310;
  
  public static int drawableRes25 = 2131231312;
  
  public static int drawableRes26 = 2131231313;
  
  public static int drawableRes27 = 2131231314;
  
  public static int drawableRes28 = 2131231315;
  
  public static int drawableRes29 = 2131231316;
  
  public static int drawableRes30 = 2131231317;
  
  public static int drawableRes31 = 2131231318;
  
  public static int drawableRes32 = 2131231319;

  public static int widget_ic_close = com.tencent.fennovex.R.drawable.widget_ic_close;

  /**
   * The R drawable name differs from the field name, so search by the R name when renaming.
   */
  public static int defaultHeaderIcon = com.tencent.fennovex.R.drawable.shuaxin;

  public static int loginWidgetBackground = com.tencent.fennovex.R.drawable.login_widget_background;

  public static int loginButtonBackground = com.tencent.fennovex.R.drawable.login_button_background;

  /**
   * Each share field maps one-to-one onto a share_ drawable in the R class. The field and drawable
   * names differ in places, such as shareMoments and share_timeline.
   */
  public static int shareWechat = com.tencent.fennovex.R.drawable.share_wechat_friend;

  public static int shareMoments = com.tencent.fennovex.R.drawable.share_timeline;

  public static int sharePicture = com.tencent.fennovex.R.drawable.share_picture;

  public static int shareSave = com.tencent.fennovex.R.drawable.share_save_picture;

  public static int shareShortcut = com.tencent.fennovex.R.drawable.share_shortcut;

  public static int shareRefresh = com.tencent.fennovex.R.drawable.share_refresh;

  public static int shareCopyLink = com.tencent.fennovex.R.drawable.share_copy_link;

  public static int shareMore = com.tencent.fennovex.R.drawable.share_more;

  public static int shareXiaohongshu = com.tencent.fennovex.R.drawable.share_xiaohongshu;

  public static int shareDouyin = com.tencent.fennovex.R.drawable.share_douyin;

  public static int shareFeedback = com.tencent.fennovex.R.drawable.share_feedback;

  public static int shareDeepseek = com.tencent.fennovex.R.drawable.share_deepseek;

  public static int shareDiscussion = com.tencent.fennovex.R.drawable.share_discussion;

  public static int shareWxGroup = com.tencent.fennovex.R.drawable.share_wx_group;
  /**
   * Each picker field reads a picker_ drawable. The dark and light arrows are separate ids, as are
   * the normal and preview select backgrounds.
   */
  public static int backIcon = com.tencent.fennovex.R.drawable.picker_back;
  public static int arrowDark = com.tencent.fennovex.R.drawable.picker_arrow_dark;
  public static int arrowLight = com.tencent.fennovex.R.drawable.picker_arrow_light;
  public static int selectBackground = com.tencent.fennovex.R.drawable.picker_select_bg;
  public static int previewSelectBackground = com.tencent.fennovex.R.drawable.picker_preview_select_bg;
  public static int placeholder = com.tencent.fennovex.R.drawable.picker_placeholder;
}
