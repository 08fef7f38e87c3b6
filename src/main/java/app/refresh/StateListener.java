package app.refresh;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 状态改变监听器
 */
public interface StateListener {

    /**
     * 状态改变事件
     * @param refreshLayout 刷新上下文
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

}
