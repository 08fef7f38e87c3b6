/*
 * Holds three fixed int resource id values as public constants.
 */
package app.config3;

/**
 * 资源id
 */
public final class LayoutIds {

    public static final int firstLayoutId = 2131624175;

    public static final int secondLayoutId = 2131624329;

    public static final int thirdLayoutId = 2131624383;
}
