package app.refresh;

import androidx.annotation.NonNull;

import refreshapi.RefreshLayout;

/**
 * Single-method interface usable as a lambda; the layout argument is non-null.
 */
public interface LayoutAttachListener {
    void onLayoutAttached(@NonNull RefreshLayout layout);
}
