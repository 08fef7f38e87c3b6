/*
 * Fixed set of option constants, each carrying an id, an enabled flag and a deprecated flag;
 * OPTIONS lists them in id order, so OPTIONS[i].id equals i for ids 0 to 4. Only OPTION_1 has
 * deprecatedFlag set, and only OPTION_2 is disabled.
 */
package model.tier;

public class Option {
    public static final Option OPTION_0 = new Option(0, true, false);

    @Deprecated
    public static final Option OPTION_1 = new Option(1, true, true);

    public static final Option OPTION_2 = new Option(2, false, false);

    public static final Option OPTION_3 = new Option(3, true, false);

    public static final Option OPTION_4 = new Option(4, true, false);

    public static final Option[] OPTIONS = {OPTION_0, OPTION_1, OPTION_2, OPTION_3, OPTION_4};

    public final boolean deprecatedFlag;

    public final boolean enabled;

    public final int id;

    /**
     * Protected, so subclasses can create further options.
     */
    protected Option(int id, boolean enabled, boolean deprecatedFlag) {
        this.id = id;
        this.enabled = enabled;
        this.deprecatedFlag = deprecatedFlag;
    }
}
