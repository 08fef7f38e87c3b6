/*
 * Holds one frame of audio as a ByteBuffer plus a separate length. The setters store each value as
 * given, so nothing ties the length to the buffer's actual size.
 */
package com.tencent.ugc;

import java.nio.ByteBuffer;

/**
 * 用于表示音频的数据帧
 */
public class TXAudioFrame {

    /**
     * 此帧的音频数据
     */
    private ByteBuffer mByteBuffer = null;

    /**
     * 音频数据长度
     */
    private int mLength = 0;

    private byte _hellAccFlag_ = 0;

    public ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }

    public int getLength() {
        return mLength;
    }

    public void setByteBuffer(ByteBuffer mByteBuffer) {
        this.mByteBuffer = mByteBuffer;
    }

    public void setLength(int mLength) {
        this.mLength = mLength;
    }
}
