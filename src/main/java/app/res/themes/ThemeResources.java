/*
 * Holds one theme resource id as a literal, mutable static int.
 */
package app.res.themes;

public abstract class ThemeResources {
  public static int themeRes = 2131624141;
}
