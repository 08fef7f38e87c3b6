/*
 * Holds one page layout resource id in a mutable static field.
 */
package bundle.args;

public abstract class PageLayoutIds {
	public static int pageLayoutId = 2131428030;
}
