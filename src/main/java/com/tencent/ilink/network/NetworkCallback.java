/*
 * Listener for strategy updates, connection, disconnection and error events, stored by
 * DeviceInterface.
 */
package com.tencent.ilink.network;

public interface NetworkCallback {
    void onStrategyUpdated();

    void onConnected();

    void onError();

    void onDisconnected();
}
