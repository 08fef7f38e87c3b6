package callbacks;

import android.widget.FrameLayout;
import android.widget.ImageView;

/** The previewer's long-press hook: true when the press was handled. */
public interface ConfigHolder {
    boolean onItemLongClick(int position, FrameLayout customViewRoot, ImageView view);
}
