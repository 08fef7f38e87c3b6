package previewer;

import android.view.View;

/** Gives the view that the preview of a position opens from and closes back to (null: none). */
public interface ViewFactory {
    View createView(int position);
}
