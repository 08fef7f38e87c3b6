package app.refresh;

import androidx.annotation.NonNull;

import refreshapi.RefreshLayout;

/**
 * Single-method interface, so a lambda can implement it; layout is non-null.
 */
public interface LayoutReadyListener {
    void onLayoutReady(@NonNull RefreshLayout layout);
}
