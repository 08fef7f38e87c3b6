/*
 * Abstract Kotlin serialization serializer type with no members of its own.
 */
package com.tencent.fennovex.media.audio_recorder.config;

import kotlinx.serialization.KSerializer;

public abstract class AudioRecorderSettings implements KSerializer {
}
