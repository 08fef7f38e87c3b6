/*
 * Contract for password checks: needVerify says whether one applies, and each verify call gets two
 * titles, a flag and a ResultReceiver for the result.
 */
package com.tencent.fennovex.api;

import android.os.ResultReceiver;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPasswordVerify extends IProvider {
    boolean needVerify();

    void verifyByFinger(String title0, String title1, int flag, ResultReceiver callback);

    void verifyByGuesure(String title0, String title1, int flag, ResultReceiver callback);

    void verifyForSafeLevelUpgrade(String title0, String title1, int flag, ResultReceiver callback);
}
