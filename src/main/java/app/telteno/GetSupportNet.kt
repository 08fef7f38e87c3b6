/*
 * Answers the wrapper's support query locally: execute reports support as true through the
 * callback without reading the request. Call setCallback first, because execute on the unset
 * lateinit callback throws UninitializedPropertyAccessException.
 */
package app.telteno

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback
import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet

class GetSupportNet : IWrapGetSupportNet {

    private lateinit var mCallback: ISoterNetCallback<IWrapGetSupportNet.GetSupportResult>

    override fun setRequest(requestDataModel: IWrapGetSupportNet.GetSupportRequest) {
        // 请求参数不做处理
    }

    override fun execute() {
        // 这里直接通知回调，准备好getSupportResult结果
        mCallback.onNetEnd(IWrapGetSupportNet.GetSupportResult(true))
    }

    override fun setCallback(callback: ISoterNetCallback<IWrapGetSupportNet.GetSupportResult>) {
        this.mCallback = callback
    }
}
