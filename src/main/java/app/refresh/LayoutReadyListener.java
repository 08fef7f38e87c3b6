/*
 * Single-method callback that receives a non-null RefreshLayout once the layout is ready.
 */
package app.refresh;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface LayoutReadyListener {
    void onLayoutReady(@NonNull RefreshLayout layout);
}
