/*
 * Holds two compile-time integer id constants that other code refers to by name.
 */
package app.window;

public final class PageStringResIds {
	public static final int IndexUrl = 2131623991;
	public static final int TipNicknameEmpty = 2131624372;
}
