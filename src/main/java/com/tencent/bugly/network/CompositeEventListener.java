/*
 * Fans out each OkHttp EventListener callback it overrides to a list of registered listeners, so
 * several observers can share the one listener OkHttp gives each call. Listeners are registered
 * through addListener, and each overridden callback walks the list in registration order, passing
 * its arguments on unchanged. The list is a plain ArrayList with no locking, so adding a listener
 * while another thread is dispatching an event can throw ConcurrentModificationException from that
 * loop.
 */
package com.tencent.bugly.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Response;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Request;

/**
 * 封装后的EventListener，用于调用多个EventListener
 */
class CompositeEventListener extends EventListener {

    /**
     * Insertion order is also dispatch order; the field is package-visible, so code in this
     * package can modify it directly without the duplicate check.
     */
    ArrayList<EventListener> listeners = new ArrayList<>();

    /**
     * Rejects a listener already present by equals, so registering the same instance twice still
     * gives one callback per event, while two distinct instances of the same class are both kept
     * unless they override equals.
     */
    public void addListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Terminal event of a successful call; OkHttp sends either this or callFailed, so each
     * listener sees one of the two.
     */
    @Override
    public void callEnd(Call call) {
        // Listeners run one after another on the calling thread; an exception from one ends the
        // loop, so later listeners miss this event.
        for (EventListener listener : listeners) {
            listener.callEnd(call);
        }
    }

    /**
     * Every listener receives the same IOException instance.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener listener : listeners) {
            listener.callFailed(call, ioe);
        }
    }

    @Override
    public void callStart(Call call) {
        for (EventListener listener : listeners) {
            listener.callStart(call);
        }
    }

    /**
     * OkHttp can retry a failed connect on another route, so listeners may see several
     * connectStart and connectFailed pairs before this.
     */
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        for (EventListener listener : listeners) {
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        for (EventListener listener : listeners) {
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (EventListener listener : listeners) {
            listener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        for (EventListener listener : listeners) {
            listener.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (EventListener listener : listeners) {
            listener.connectionReleased(call, connection);
        }
    }

    /**
     * The raw List holds the addresses resolved for host s and is passed through without a cast.
     */
    @Override
    public void dnsEnd(Call call, String s, List list) {
        for (EventListener listener : listeners) {
            listener.dnsEnd(call, s, list);
        }
    }

    @Override
    public void dnsStart(Call call, String s) {
        for (EventListener listener : listeners) {
            listener.dnsStart(call, s);
        }
    }

    /**
     * byteCount is the total size of the request body that was written.
     */
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener listener : listeners) {
            listener.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener listener : listeners) {
            listener.requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        for (EventListener listener : listeners) {
            listener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener listener : listeners) {
            listener.requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener listener : listeners) {
            listener.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener listener : listeners) {
            listener.responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener listener : listeners) {
            listener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener listener : listeners) {
            listener.responseHeadersStart(call);
        }
    }

    /**
     * For a TLS connection this comes before connectEnd and carries the negotiated handshake
     * details.
     */
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        for (EventListener listener : listeners) {
            listener.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener listener : listeners) {
            listener.secureConnectStart(call);
        }
    }
}
