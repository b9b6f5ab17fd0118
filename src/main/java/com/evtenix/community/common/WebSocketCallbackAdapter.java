/*
 * Forwards OkHttp WebSocket events to a single WebSocketCallback and ignores them when that
 * callback is null. Closing is handled here instead of being passed on: when the peer starts a
 * close, the adapter answers it, and the callback hears of it only once onClosed fires.
 */
package com.evtenix.community.common;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketCallbackAdapter extends WebSocketListener {
    private WebSocketCallback callback;

    public WebSocketCallbackAdapter(WebSocketCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (callback != null) {
            callback.onOpen(webSocket, response);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (callback != null) {
            callback.onMessage(webSocket, text);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        if (callback != null) {
            callback.onMessage(webSocket, bytes);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answering with code 1000 (normal closure) completes the close handshake so that onClosed
        // can follow. The code and reason received here are not forwarded to the callback.
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (callback != null) {
            callback.onClosed(webSocket, code, reason);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (callback != null) {
            callback.onFailure(webSocket, t, response);
        }
    }

    /**
     * Implementers receive text and binary messages through the two separate onMessage overloads.
     */
    public interface WebSocketCallback {
        void onOpen(WebSocket webSocket, Response response);

        void onMessage(WebSocket webSocket, String text);

        void onMessage(WebSocket webSocket, ByteString bytes);

        void onClosed(WebSocket webSocket, int code, String reason);

        void onFailure(WebSocket webSocket, Throwable t, Response response);
    }
}
