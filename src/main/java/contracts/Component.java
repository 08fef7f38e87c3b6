package contracts;

import android.view.View;

/**
 * An animated image view of the page renderer (made by ComponentFactory): loads a file, starts and
 * stops drawing, loops a given number of times and tells a listener when the animation ends.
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
