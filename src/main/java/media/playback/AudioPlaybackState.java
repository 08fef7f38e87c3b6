/*
 * Immutable snapshot of audio playback progress: whether audio is playing, the current position,
 * total duration and buffered amount in seconds, and the playback rate. All fields are set once in
 * the constructor and read back through getters. Value-based equals, hashCode and toString make
 * two snapshots with the same field values interchangeable.
 */
package media.playback;

/**
 * 音频播放状态，用于传递当前播放进度信息。
 */
public final class AudioPlaybackState {

    private final boolean playing;
    private final double currentTimeSec;
    private final double durationSec;
    private final double bufferedSec;
    private final double playbackRate;

    public AudioPlaybackState(
            boolean playing,
            double currentTimeSec,
            double durationSec,
            double bufferedSec,
            double playbackRate) {
        this.playing = playing;
        this.currentTimeSec = currentTimeSec;
        this.durationSec = durationSec;
        this.bufferedSec = bufferedSec;
        this.playbackRate = playbackRate;
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final double getCurrentTimeSec() {
        return currentTimeSec;
    }

    public final double getDurationSec() {
        return durationSec;
    }

    public final double getBufferedSec() {
        return bufferedSec;
    }
    
    public final double getPlaybackRate() {
        return playbackRate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioPlaybackState)) {
            return false;
        }
        AudioPlaybackState other = (AudioPlaybackState) o;
        if (playing != other.playing) {
            return false;
        }
        // Double.compare rather than == makes NaN equal to NaN and tells 0.0 from -0.0, so two
        // states that differ only in the sign of a zero position are not equal; this matches the
        // Double.hashCode calls in hashCode.
        if (Double.compare(currentTimeSec, other.currentTimeSec) != 0) {
            return false;
        }
        if (Double.compare(durationSec, other.durationSec) != 0) {
            return false;
        }
        if (Double.compare(bufferedSec, other.bufferedSec) != 0) {
            return false;
        }
        return Double.compare(playbackRate, other.playbackRate) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the five fields left to right, multiplying the running value by 31 before adding
        // the next field's hash, so equal states as defined by equals always produce the same
        // hash.
        return (((Boolean.hashCode(playing) * 31 + Double.hashCode(currentTimeSec)) * 31 + Double.hashCode(durationSec)) * 31
                + Double.hashCode(bufferedSec)) * 31 + Double.hashCode(playbackRate);
    }

    @Override
    public String toString() {
        return "AudioPlaybackState(isPlaying=" + playing + ", currentTimeSec=" + currentTimeSec + ", durationSec=" + durationSec
                + ", bufferedSec=" + bufferedSec + ", playbackRate=" + playbackRate + ")";
    }
}
