package com.tencent.fennovex.webview.widget.dwebview;

/**
 * 给外部提供的接口的回调接口
 *
 * @param <T> 返回参数
 */
public interface ResultCallback<T> {

  /**
   * Receives the result; T is the type the caller declares.
   */
  void onResult(T t);

}
