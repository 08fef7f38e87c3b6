/*
 * Lookup table that turns a RemoteResFileChangedStrategy ordinal into a fixed case number: ERROR
 * is 1, OVERRIDE is 2 and IGNORE is 3.
 */
package resource;

import com.tencent.rdelivery.reshub.core.RemoteResFileChangedStrategy;

public abstract class RemoteResFileChangedStrategyMap {
    /**
     * The array is sized by the enum's constant count. Any constant not assigned below reads 0,
     * which matches none of the numbered cases.
     */
    public static final int[] $SwitchMap$com$tencent$garlaria$galderel$core$RemoteResFileChangedStrategy = new int[RemoteResFileChangedStrategy.values().length];

    static {
        $SwitchMap$com$tencent$garlaria$galderel$core$RemoteResFileChangedStrategy[RemoteResFileChangedStrategy.ERROR.ordinal()] = 1;
        $SwitchMap$com$tencent$garlaria$galderel$core$RemoteResFileChangedStrategy[RemoteResFileChangedStrategy.OVERRIDE.ordinal()] = 2;
        $SwitchMap$com$tencent$garlaria$galderel$core$RemoteResFileChangedStrategy[RemoteResFileChangedStrategy.IGNORE.ordinal()] = 3;
    }
}
