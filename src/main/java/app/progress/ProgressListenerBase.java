/*
 * Base listener whose onProgress does nothing, so subclasses may skip progress updates.
 */
package app.progress;

import shiplyres.ProgressListener;

public abstract class ProgressListenerBase implements ProgressListener {
    @Override
    public void onProgress(float v) {}
}
