/*
 * Lookup table that turns a TargetType ordinal into a case number: AndroidApp is 1 and
 * ProjectCommon is 2. Any other constant reads 0.
 */
package resource;

import com.tencent.rdelivery.reshub.api.TargetType;

public abstract class TargetTypeMap {
    public static final int[] $SwitchMap$com$tencent$garlaria$galderel$api$TargetType = new int[TargetType.values().length];

    static {
        $SwitchMap$com$tencent$garlaria$galderel$api$TargetType[TargetType.AndroidApp.ordinal()] = 1;
        $SwitchMap$com$tencent$garlaria$galderel$api$TargetType[TargetType.ProjectCommon.ordinal()] = 2;
    }
}
