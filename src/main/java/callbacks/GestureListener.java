package callbacks;

/** Receives the drags, flings and pinches that the previewer's touch detector recognises. */
public interface GestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
