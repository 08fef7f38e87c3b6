/*
 * Holds two string resource ids and the empty-activity layout id as mutable static fields.
 */
package bundle.args;

public abstract class PageStringIds {
	public static int errorStringId = 2131623974;
	public static int titleStringId = 2131623994;
	public static int emptyActivityLayout = com.tencent.fennovex.R.layout.activity_empty;

}
