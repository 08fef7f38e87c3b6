/*
 * Maps each GeneralRule constant to a fixed case number from 1 to 5, so switch code branches on
 * these stable numbers rather than on ordinals.
 */
package app.velvotro.rules;

import com.tencent.qmethod.monitor.config.GeneralRule;

public abstract class GeneralRuleMapping {
    /**
     * The array is sized to the enum's constant count and indexed by ordinal. Any constant not set
     * below keeps 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$tencent$qmethod$monitor$config$GeneralRule = new int[GeneralRule.values().length];

    static {
        $SwitchMap$com$tencent$qmethod$monitor$config$GeneralRule[GeneralRule.BACK_BAN_AND_FRONT_BAN.ordinal()] = 1;
        $SwitchMap$com$tencent$qmethod$monitor$config$GeneralRule[GeneralRule.BACK_BAN_AND_FRONT_NORMAL.ordinal()] = 2;
        $SwitchMap$com$tencent$qmethod$monitor$config$GeneralRule[GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL.ordinal()] = 3;
        $SwitchMap$com$tencent$qmethod$monitor$config$GeneralRule[GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY.ordinal()] = 4;
        $SwitchMap$com$tencent$qmethod$monitor$config$GeneralRule[GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL.ordinal()] = 5;
    }
}
