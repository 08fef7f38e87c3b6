/*
 * Lookup table that turns a ResLoadRequestPriority ordinal into a fixed case number: High is 1,
 * Normal is 2, Low is 3 and Preload is 4.
 */
package resource;

import com.tencent.rdelivery.reshub.core.ResLoadRequestPriority;

public abstract class ResLoadPriorityMap {
    /**
     * Entries are assigned by constant name, so the case numbers stay the same if the enum's order
     * changes. Constants not set below read 0.
     */
    public static final int[] $SwitchMap$com$tencent$garlaria$galderel$core$ResLoadRequestPriority = new int[ResLoadRequestPriority.values().length];

    static {
        $SwitchMap$com$tencent$garlaria$galderel$core$ResLoadRequestPriority[ResLoadRequestPriority.High.ordinal()] = 1;
        $SwitchMap$com$tencent$garlaria$galderel$core$ResLoadRequestPriority[ResLoadRequestPriority.Normal.ordinal()] = 2;
        $SwitchMap$com$tencent$garlaria$galderel$core$ResLoadRequestPriority[ResLoadRequestPriority.Low.ordinal()] = 3;
        $SwitchMap$com$tencent$garlaria$galderel$core$ResLoadRequestPriority[ResLoadRequestPriority.Preload.ordinal()] = 4;
    }
}
