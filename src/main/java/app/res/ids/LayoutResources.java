/*
 * Holds layout ids and view ids as public static, non-final ints for lookup by name. Two layouts
 * from R come first, then literal layout ids. After those come view ids from R.id, grouped for
 * generic dialog parts, a header, a custom alert dialog and a page host.
 */
package app.res.ids;

import com.tencent.fennovex.R;

public abstract class LayoutResources {
  /**
   * These two are layouts from R. The view ids further down come from R.id instead.
   */
  public static int activitySystemPermission = R.layout.activity_system_permission;

  public static int itemSystemPermission = R.layout.item_system_permission;

  /**
   * Literal ids, fixed as written and not tied to later changes in R.
   */
  public static int layoutRes1 = 2131428143;
  
  public static int layoutRes2 = 2131428152;
  
  public static int layoutRes3 = 2131428153;
  
  public static int layoutRes4 = 2131428154;
  
  public static int layoutRes5 = 2131428174;
  
  public static int layoutRes6 = 2131428193;
  
  public static int layoutRes7 = 2131428262;
  
  public static int layoutRes8 = 2131428268;
  
  public static int layoutRes9 = 2131428269;
  
  public static int layoutRes10 = 2131428270;
  
  public static int layoutRes11 = 2131428271;
  
  public static int layoutRes12 = 2131428272;
  
  public static int layoutRes13 = 2131428481;
  
  public static int layoutRes14 = 2131428482;
  
  public static int layoutRes15 = 2131428509;
  
  public static int layoutRes16 = 2131428510;
  
  public static int layoutRes17 = 2131428511;
  
  public static int layoutRes18 = 2131428512;
  
  public static int layoutRes19 = 2131428513;
  
  public static int layoutRes20 = 2131428545;
  
  public static int layoutRes21 = 2131428649;
  
  public static int layoutRes22 = 2131428730;
  
  public static int layoutRes23 = 2131428743;
  
  public static int layoutRes24 = 2131428801;
  
  public static int layoutRes25 = 2131428815;
  
  public static int layoutRes26 = 2131428816;
  
  /**
   * From here the field numbers interleave. layoutRes27 to layoutRes52 are all smaller than
   * layoutRes1, and layoutRes53 to layoutRes62, declared in between, are all larger than
   * layoutRes26, so the names give no ordering.
   */
  public static int layoutRes27 = 2131427721;
  
  public static int layoutRes53 = 2131428818;
  
  public static int layoutRes28 = 2131427773;
  
  public static int layoutRes54 = 2131428835;
  
  public static int layoutRes29 = 2131427808;
  
  public static int layoutRes55 = 2131428941;
  
  public static int layoutRes30 = 2131427810;
  
  public static int layoutRes56 = 2131428945;
  
  public static int layoutRes31 = 2131427822;
  
  public static int layoutRes57 = 2131428958;
  
  public static int layoutRes32 = 2131427857;
  
  public static int layoutRes58 = 2131428961;
  
  public static int layoutRes33 = 2131427893;
  
  public static int layoutRes59 = 2131428962;
  
  public static int layoutRes34 = 2131427906;
  
  public static int layoutRes60 = 2131428964;
  
  public static int layoutRes35 = 2131427921;
  
  public static int layoutRes61 = 2131428970;
  
  public static int layoutRes36 = 2131427922;
  
  public static int layoutRes62 = 2131429158;
  
  public static int layoutRes37 = 2131428071;
  
  public static int layoutRes38 = 2131428083;
  
  public static int layoutRes39 = 2131428084;
  
  public static int layoutRes40 = 2131428085;
  
  public static int layoutRes41 = 2131428086;
  
  public static int layoutRes42 = 2131428087;
  
  public static int layoutRes43 = 2131428088;
  
  public static int layoutRes44 = 2131428089;
  
  public static int layoutRes45 = 2131428090;
  
  public static int layoutRes46 = 2131428091;
  
  public static int layoutRes47 = 2131428092;
  
  public static int layoutRes48 = 2131428093;
  
  public static int layoutRes49 = 2131428094;
  
  public static int layoutRes50 = 2131428095;
  
  public static int layoutRes51 = 2131428097;
  
  public static int layoutRes52 = 2131428098;
  /**
   * From here the fields are view ids from R.id rather than layouts. An R.id name is one id for
   * every layout that declares it, so these generic names can match views in several layouts.
   */
  public static int title = R.id.title;
  
  public static int subTitle = R.id.subTitle;
  
  public static int content = R.id.content;
  
  public static int contentTip = R.id.contentTip;
  
  public static int cancel = R.id.cancel;
  
  public static int ok = R.id.ok;
  

  /**
   * Header views. The field names differ from the R names headerImage and headerText.
   */
  public static int headerIcon = com.tencent.fennovex.R.id.headerImage;

  public static int headerTip = com.tencent.fennovex.R.id.headerText;

  // AlertDialogCustom2 (widget) views
  public static int titleText = R.id.alert2_title;
  public static int messageText = R.id.alert2_message;
  public static int inputEdit = R.id.alert2_input;
  public static int customStub = R.id.alert2_custom_stub;
  public static int buttonPanel = R.id.alert2_button_panel;
  public static int twoButtonPanel = R.id.alert2_two_buttons;
  public static int threeButtonPanel = R.id.alert2_three_buttons;
  /**
   * Button ids come in two sets, positive/negative and top/middle/bottom. Each button and divider
   * has its own R id.
   */
  public static int positiveButton = R.id.alert2_positive;
  public static int negativeButton = R.id.alert2_negative;
  public static int topButton = R.id.alert2_top;
  public static int topDivider = R.id.alert2_top_divider;
  public static int middleButton = R.id.alert2_middle;
  public static int middleDivider = R.id.alert2_middle_divider;
  public static int bottomButton = R.id.alert2_bottom;

  /**
   * contentRootId here and containerView at the end both read R.id.contentRoot.
   */
  public static int customRootId = com.tencent.fennovex.R.id.customRoot;

  public static int contentRootId = com.tencent.fennovex.R.id.contentRoot;

  public static int pageRootId = com.tencent.fennovex.R.id.pageRoot;

  // Page host (BaseActivity, Widget) views beside the plugin host's roots
  public static int toolbarStub = R.id.plugin_toolbar_stub;
  /**
   * These two read plugin_-prefixed ids from R, unlike the three root ids above.
   */
  public static int fragmentContainer = R.id.plugin_fragment_container;
  public static int tabbarContainer = R.id.plugin_tabbar_container;
  /**
   * This field has the same value as contentRootId. The two are separate static fields, so
   * reassigning one leaves the other unchanged.
   */
  public static int containerView = com.tencent.fennovex.R.id.contentRoot;
}
