package com.tencent.fennovex.media.audio_recorder.config;

import kotlinx.serialization.KSerializer;

/**
 * 录音配置的序列化器
 */
public abstract class AudioRecorderConfig2 implements KSerializer {
}
