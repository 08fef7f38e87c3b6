/*
 * Answers the wrapper's signature-upload step locally. execute reports an UploadSignatureResult of
 * true at once, on the calling thread, to the callback set earlier. Calling execute before
 * setCallback throws, because the field is lateinit.
 */
package app.telteno

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature

class UploadSignatureNet : IWrapUploadSignature {

    private lateinit var mCallback: ISoterNetCallback<IWrapUploadSignature.UploadSignatureResult>

    override fun setRequest(requestDataModel: IWrapUploadSignature.UploadSignatureRequest) {
        // 请求参数不做处理
    }

    override fun execute() {
        // 这里直接通知回调，准备好UploadSigResult
        mCallback.onNetEnd(IWrapUploadSignature.UploadSignatureResult(true))
    }

    override fun setCallback(callback: ISoterNetCallback<IWrapUploadSignature.UploadSignatureResult>) {
        this.mCallback = callback
    }
}
