/*
 * Answers the biometric wrapper's get-challenge step locally: the request is ignored, and execute
 * hands the challenge given at construction straight to the callback. setCallback must run before
 * execute, or the lateinit field throws UninitializedPropertyAccessException.
 */
package app.telteno

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr

class ChallengeNet(val challenge:String) : IWrapGetChallengeStr {

    private lateinit var callback: ISoterNetCallback<IWrapGetChallengeStr.GetChallengeResult>

    override fun setRequest(request: IWrapGetChallengeStr.GetChallengeRequest) {
        // 请求参数不做处理
    }

    override fun execute() {
        // 这里直接通知回调，准备好GetChallengeResult
        callback.onNetEnd(IWrapGetChallengeStr.GetChallengeResult(challenge))
    }

    override fun setCallback(onGetChallengeNetEndCallBack: ISoterNetCallback<IWrapGetChallengeStr.GetChallengeResult>) {
        callback = onGetChallengeNetEndCallBack
    }
}
