package contracts;

import android.view.View;

/**
 * An animated-image view the Kuikly engine builds through a ComponentFactory: it loads a file,
 * plays and stops, reports the end of its animation and takes a loop count.
 */
public interface Component {
    View getView();

    void loadImage(String filePath);

    void startDrawing();

    void stopDrawing();

    void addAnimationListener(AnimationEndListener listener);

    void removeAnimationListener(AnimationEndListener listener);

    void setLoopCount(int count);
}
