/*
 * Drives AudioRecordingThread with Robolectric's shadow AudioRecord, which reads from a source the
 * test supplies. The first test feeds 2500 counting bytes and stops the thread from onDataWritten
 * once all of them are written. It then checks that onFrameReady saw two 1024-byte frames and a
 * 452-byte final frame flagged last, in stream order. The second test feeds nothing and checks
 * that pause and resume move the AudioRecord between the stopped and recording states. The source
 * is cleared after each test so it cannot reach the next one.
 */
package recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.fennovex.media.audio_recorder.config.AudioFormatType;
import com.tencent.fennovex.media.audio_recorder.config.AudioRecorderConfig;
import com.tencent.fennovex.media.audio_recorder.config.AudioSourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** PCM capture cut into fixed frames: whole 1 KB frames, then the rest flagged as the last one. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordingThreadTest {
    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void pcmIsCutIntoFramesAndTheRestIsTheLastFrame() throws Exception {
        // 2500 bytes of samples, then the source answers nothing more
        final int[] left = {2500};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, left[0]);
                // Each byte is its position in the stream cut to 8 bits, which lets later checks
                // tell where a frame starts.
                for (int i = 0; i < n; i++) data[offset + i] = (byte) (2500 - left[0] + i);
                // Once the count reaches 0, every further read returns 0 bytes.
                left[0] -= n;
                return n;
            }
        });
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096) {
            // the device buffer size, which Robolectric leaves at 0: 400 frames of 2 bytes
            @Override public int getBufferSizeInFrames() { return 400; }
        };
        AudioRecorderConfig config = new AudioRecorderConfig(AudioFormatType.PCM, 8000, 1, 48000,
                AudioSourceType.AUTO, 60000, 1);
        List<byte[]> frames = new ArrayList<>();
        List<Boolean> last = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // An array holder, because the callbacks are built before the thread exists but must reach
        // it to stop it.
        final AudioRecordingThread[] thread = new AudioRecordingThread[1];
        thread[0] = new AudioRecordingThread(record, config, new AudioRecordingThread.AudioRecordingCallbacks() {
            int total;
            @Override public void onDataWritten(byte[] bytes, int size) {
                total += size;
                // Stops once the running total covers the 2500 bytes the source holds.
                if (total >= 2500) thread[0].stopRecording();
            }
            @Override public void onFrameReady(byte[] bytes, boolean isLastFrame) {
                frames.add(bytes);
                last.add(isLastFrame);
                // Only the frame flagged last releases the latch.
                if (isLastFrame) done.countDown();
            }
            @Override public void onError(int code, String message) { }
            @Override public void onRecordingFinished() { }
        });
        thread[0].startRecording();
        // Waits up to 5 s for the last frame, and false means it never came.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(3, frames.size());
        assertEquals(1024, frames.get(0).length);
        assertEquals(1024, frames.get(1).length);
        // 2500 − 2 × 1024 = 452 bytes remain for the last frame.
        assertEquals(452, frames.get(2).length);
        assertEquals(List.of(false, false, true), last);
        // The second frame starts at stream position 1024, whose low byte is 0.
        assertEquals((byte) 1024, frames.get(1)[0]);
        // The last frame starts at position 2048, so its first bytes are 0 and 1.
        assertArrayEquals(new byte[]{(byte) 2048, (byte) 2049}, java.util.Arrays.copyOf(frames.get(2), 2));
    }

    /** A pause stops the device's capture, so nothing said while paused is read after the resume; the resume starts it again. */
    @Test
    public void pauseStopsCaptureAndResumeStartsItAgain() throws Exception {
        // Each read sleeps 5 ms and returns no data, so the thread keeps looping without frames
        // while the test works the record's state.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                return 0;
            }
        });
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096);
        AudioRecorderConfig config = new AudioRecorderConfig(AudioFormatType.PCM, 8000, 1, 48000,
                AudioSourceType.AUTO, 60000, 0);
        AudioRecordingThread thread = new AudioRecordingThread(record, config, new AudioRecordingThread.AudioRecordingCallbacks() {
            @Override public void onDataWritten(byte[] bytes, int size) { }
            @Override public void onFrameReady(byte[] bytes, boolean isLastFrame) { }
            @Override public void onError(int code, String message) { }
            @Override public void onRecordingFinished() { }
        });
        thread.startRecording();
        // Waits up to 5 s for the thread to start the record before pausing it.
        long until = System.currentTimeMillis() + 5000;
        while (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && System.currentTimeMillis() < until) {
            Thread.sleep(5);
        }
        thread.pause();
        // Checked as soon as pause returns, so the record must already be stopped by then.
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
        thread.resumeRecording();
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());
        thread.stopRecording();
        // Waits up to 2 s for the thread to end, and join does not fail if it is still running.
        thread.join(2000);
    }
}
