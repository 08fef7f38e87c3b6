/*
 * Holds a single boolean resource id as a mutable static int.
 */
package app.res.ids;

public abstract class BoolResources {
  public static int boolRes1 = 2131820544;
}
