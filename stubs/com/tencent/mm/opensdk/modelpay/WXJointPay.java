// Stand-in for the maker's messenger OpenSDK (com.tencent.mm.opensdk); the messenger app is not on this machine.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

public final class WXJointPay {
    private WXJointPay() {
    }

    public static class JointPayReq extends PayReq {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_JOINT_PAY;
        }
    }
}
