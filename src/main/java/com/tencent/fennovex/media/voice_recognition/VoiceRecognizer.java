/*
 * Defines a speech recognition engine that is started with a language and a listener, then stopped
 * or cancelled. Once started, the engine reports readiness, volume, optional partial results, a
 * final result or an error through RecognitionListener. start returns whether recognition actually
 * began.
 */
package com.tencent.fennovex.media.voice_recognition;

import android.content.Context;

public interface VoiceRecognizer {
    /**
     * 开始语音识别
     * @param language  语音识别语言
     * @param partialResult  是否需要部分识别结果
     * @return  是否成功开启语音识别
     */
    boolean start(Context context, String language, boolean partialResult, RecognitionListener listener);

    /**
     * 停止语音识别
     */
    void stop();

    /**
     * 取消语音识别
     */
    void cancel();

    /**
     * Receives engine events; onPartialResult applies only when partialResult was true at start.
     */
    interface RecognitionListener {
        /**
         * 初始就绪
         */
        void onReady();

        /**
         * 音量变化
         */
        void onVolumeChanged(float volume);

        /**
         * 部分结果
         */
        void onPartialResult(String s);

        /**
         * 最终结果
         */
        void onFinalResult(String s);

        /**
         * 发生错误
         */
        void onError(final int errorCode, final String message);
    }
}
