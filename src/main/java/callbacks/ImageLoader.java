package callbacks;

import android.widget.ImageView;

/** Loads the item at a page's position into that page's image view. */
public interface ImageLoader {
    void load(int position, Object item, ImageView imageView);
}
