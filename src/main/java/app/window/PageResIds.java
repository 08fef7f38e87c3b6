/*
 * Holds a single compile-time integer id constant referenced by name elsewhere.
 */
package app.window;

public final class PageResIds {
	public static final int HtmlLoadingRawResourceId = 2131231107;
}
