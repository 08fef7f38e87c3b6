/*
 * Holds two literal attribute ids and one animation id from the generated R class.
 */
package app.res.ids;

public abstract class AttrResources {
  public static int attrRes1 = 2130772096;
  
  public static int attrRes2 = 2130772102;

  public static int headerRotate = com.tencent.fennovex.R.anim.refresh_anim;
}
