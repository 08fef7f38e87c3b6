/*
 * Records audio from a web page through the bridge's startRecorder and stopRecorder calls, in WAV
 * and in AAC. DeviceBufferShadow replaces AudioRecord's native calls. The shared left counter
 * holds how many PCM bytes the fake microphone still has to give. Each test sets it to 3000, waits
 * until the recorder has drained it, then stops recording and reads the file whose path the page
 * is given. The WAV test checks the file size and header fields against the 3000 bytes. The AAC
 * test installs an encoder that passes each chunk through unchanged, then walks the ADTS frames
 * and adds up their payloads.
 */
package com.tencent.fennovex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.media.AudioRecord;
import android.media.MediaFormat;


import android.content.Intent;
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import testutil.AppRouterKt;
import testutil.PageBridge;
import com.tencent.fennovex.media.audio_recorder.core.AudioRecorderManager;

import java.io.File;
import java.nio.file.Files;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import static org.robolectric.Shadows.shadowOf;

/** A web page records through the bridge (startRecorder/stopRecorder): the recorder writes a WAV file from the audio input, header sizes match the samples read, and the page gets its path and size. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioRecorderManagerTest.DeviceBufferShadow.class)
public class AudioRecorderManagerTest {
    /**
     * A one-element array so the count can change from inside the shadow. It is also the lock the
     * shadow's reads take, because the recorder reads on its own thread while the test polls the
     * count.
     */
    static final int[] left = {0};

    /** The microphone: Robolectric's own AudioRecord shadow gives the device buffer 0 frames. */
    @Implements(AudioRecord.class)
    public static class DeviceBufferShadow {
        /**
         * The minimum buffer size reported to the recorder is 800 bytes.
         */
        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) { return 800; }
        @Implementation
        protected int native_start(int event, int session) { return AudioRecord.SUCCESS; }
        /**
         * The device buffer reports 400 frames instead of Robolectric's 0.
         */
        @Implementation
        protected int native_get_buffer_size_in_frames() { return 400; }
        @Implementation
        protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) {
            synchronized (left) {
                // Each read hands out min(size, left) bytes, filled with 0, 1, 2, … cast to byte,
                // and takes them off the count. With size 800 and 300 bytes left, it returns 300,
                // and every read after that returns 0.
                int n = Math.min(size, left[0]);
                for (int i = 0; i < n; i++) data[offset + i] = (byte) i;
                left[0] -= n;
                return n;
            }
        }
    }

    @Test
    public void pageRecordsWavWithCorrectedHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        left[0] = 3000;
        AppRouterKt.initRouter(app);
        ActivityController<ExternalWebViewActivity> screen = Robolectric.buildActivity(ExternalWebViewActivity.class,
                new Intent().putExtra("url", "https://127.0.0.1/voice")).setup();
        PageBridge<ExternalWebViewActivity> web = new PageBridge<>(screen.get());
        web.call("startRecorder", "{\"data\":{\"format\":\"wav\",\"sampleRate\":16000},\"_dscbstub\":\"cb1\"}");
        assertEquals(0, web.answer("cb1").getInt("retcode"));
        assertTrue(AudioRecorderManager.Companion.getInstance().isRecording());
        // Polls every 20 ms until all 3000 bytes have been read, giving up after 10 s so a
        // recorder that never reads cannot hang the test.
        long until = System.currentTimeMillis() + 10_000;
        while (left[0] > 0 && System.currentTimeMillis() < until) Thread.sleep(20);
        web.call("stopRecorder", "{\"data\":{},\"_dscbstub\":\"cb2\"}");
        JSONObject stopped = web.answer("cb2").getJSONObject("data");
        screen.pause().stop().destroy();

        File wav = new File(stopped.getString("tempFilePath"));
        assertTrue(wav.getName().endsWith(".wav"));
        // A 44-byte WAV header plus 3000 data bytes gives 3044.
        assertEquals(44 + 3000, stopped.getLong("fileSize"));
        byte[] head = new byte[44];
        try (RandomAccessFile raf = new RandomAccessFile(wav, "r")) { raf.readFully(head); }
        ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(head, 0, 4));
        // The RIFF size at offset 4 is the file length minus its first 8 bytes: 3044 − 8 = 36 +
        // 3000.
        assertEquals(36 + 3000, b.getInt(4));
        // Offset 24 holds the sample rate, which is the 16000 the page asked for.
        assertEquals(16000, b.getInt(24));
        // Offset 40 holds the data chunk's size, which equals the bytes the shadow handed out.
        assertEquals(3000, b.getInt(40));
    }

    /** An AAC recording is a .aac file of ADTS frames: each frame's header gives its length, and the frames hold all the encoded data. */
    @Test
    public void pageRecordsAacAsAdtsFrames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // an encoder that hands each PCM chunk on as one frame
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        left[0] = 3000;
        AppRouterKt.initRouter(app);
        ActivityController<ExternalWebViewActivity> screen = Robolectric.buildActivity(ExternalWebViewActivity.class,
                new Intent().putExtra("url", "https://127.0.0.1/voice")).setup();
        PageBridge<ExternalWebViewActivity> web = new PageBridge<>(screen.get());
        Thread.sleep(1100); // the page's startRecorder is taken once a second, and the WAV case ran one
        web.call("startRecorder", "{\"data\":{\"format\":\"aac\",\"sampleRate\":16000},\"_dscbstub\":\"cb1\"}");
        assertEquals(0, web.answer("cb1").getInt("retcode"));
        long until = System.currentTimeMillis() + 10_000;
        while (left[0] > 0 && System.currentTimeMillis() < until) Thread.sleep(20);
        web.call("stopRecorder", "{\"data\":{},\"_dscbstub\":\"cb2\"}");
        JSONObject stopped = web.answer("cb2").getJSONObject("data");
        screen.pause().stop().destroy();

        File aac = new File(stopped.getString("tempFilePath"));
        assertTrue(aac.getName().endsWith(".aac"));
        byte[] data = Files.readAllBytes(aac.toPath());
        int pos = 0;
        int payload = 0;
        while (pos < data.length) {
            // The 12-bit sync word 0xFFF is followed by MPEG-4, layer 0 and protection absent,
            // which gives 0xFFF1. With no CRC, each header is 7 bytes.
            assertEquals(0xFFF1, ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF));
            // The 13-bit frame length, header included, is split across the low 2 bits of byte 3,
            // all of byte 4 and the top 3 bits of byte 5. For example, 0x01, 0x00, 0x20 gives 2048
            // + 0 + 1 = 2049.
            int length = ((data[pos + 3] & 3) << 11) | ((data[pos + 4] & 0xFF) << 3) | ((data[pos + 5] & 0xFF) >> 5);
            // The 7-byte header without CRC is taken off each frame's length to get its payload.
            payload += length - 7;
            pos += length;
        }
        // The frames cover the file exactly, with no partial frame at the end.
        assertEquals(data.length, pos);
        // The encoder copies its input, so the payloads add up to the 3000 PCM bytes read from the
        // shadow.
        assertEquals(3000, payload);
    }
}
