/*
 * Callbacks that report connection state: connecting, connected, disconnected, or error.
 */
package com.tencent.ilink.network;

public interface ConnectionListener {
    void onConnecting();
    void onConnected();
    void onDisconnected();
    void onError();
}
