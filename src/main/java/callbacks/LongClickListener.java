package callbacks;

import android.widget.ImageView;

/** Told of a long press on a preview page's image. */
public interface LongClickListener {
    void onLongClick(int position, ImageView view);
}
