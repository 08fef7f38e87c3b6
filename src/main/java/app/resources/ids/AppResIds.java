/*
 * Holds a single compile-time integer id constant that other code refers to by name.
 */
package app.resources.ids;

public final class AppResIds {
	public static final int AppSheetContentLayout = 2131952418;
}
