/*
 * Answers the wrapper's key-upload step locally: the request is ignored, and execute reports a
 * successful UploadResult to the callback. setCallback must be called before execute, since the
 * callback is lateinit.
 */
package app.telteno

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet

class UploadKeyNet : IWrapUploadKeyNet {

    private lateinit var callback: ISoterNetCallback<IWrapUploadKeyNet.UploadResult>

    override fun setRequest(request: IWrapUploadKeyNet.UploadRequest) {
        // 请求参数不做处理
    }

    override fun execute() {
        // 这里直接通知回调，准备好UploadResult
        callback.onNetEnd(IWrapUploadKeyNet.UploadResult(true))
    }

    override fun setCallback(callback: ISoterNetCallback<IWrapUploadKeyNet.UploadResult>) {
        this.callback = callback
    }

}
