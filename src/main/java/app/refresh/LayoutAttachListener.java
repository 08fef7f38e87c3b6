/*
 * Single-method callback that receives a non-null RefreshLayout when the layout is attached.
 */
package app.refresh;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface LayoutAttachListener {
    void onLayoutAttached(@NonNull RefreshLayout layout);
}
