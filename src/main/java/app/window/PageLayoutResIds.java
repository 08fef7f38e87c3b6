package app.window;

public final class PageLayoutResIds {
	/**
	 * Holds one integer resource identifier, used exactly as given.
	 */
	public static final int PageToolbarLayout = 2131428866;
}
