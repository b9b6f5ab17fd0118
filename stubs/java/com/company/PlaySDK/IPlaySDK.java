// Stand-in for the door intercom's video/audio device SDK (com.company.PlaySDK.IPlaySDK), written from the
// app's own calls (service/WebSocketService); no registry serves it. Pure Java, no native library: it keeps
// per-port state and returns success (non-zero), but decodes and shows nothing. Audio "recording" hands the
// callback a frame of silence about every frame period until PLAYCloseAudioRecord.
package com.company.PlaySDK;

import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class IPlaySDK {
    private static final int PORT_COUNT = 16;
    private static final Map<Integer, Port> ports = new HashMap<>();
    private static Thread recordThread;

    private static class Port {
        boolean streamOpen;
        Surface surface;
        boolean sound;
        long bytesIn;
    }

    private static synchronized Port port(int port) {
        return ports.get(port);
    }

    /** A free port number (1..16), or 0 if all are taken. */
    public static synchronized int PLAYGetFreePort() {
        for (int i = 1; i <= PORT_COUNT; i++) {
            if (!ports.containsKey(i)) {
                ports.put(i, new Port());
                return i;
            }
        }
        return 0;
    }

    public static synchronized int PLAYReleasePort(int port) {
        return ports.remove(port) != null ? 1 : 0;
    }

    public static int PLAYSetStreamOpenMode(int port, int mode) {
        return port(port) != null ? 1 : 0;
    }

    public static int PLAYOpenStream(int port, byte[] fileHeadBuf, int size, int bufPoolSize) {
        Port p = port(port);
        if (p == null) return 0;
        p.streamOpen = true;
        return 1;
    }

    public static int PLAYCloseStream(int port) {
        Port p = port(port);
        if (p == null) return 0;
        p.streamOpen = false;
        return 1;
    }

    public static int PLAYSetDecCBStream(int port, int stream) {
        return port(port) != null ? 1 : 0;
    }

    public static int PLAYSetDecodeThreadNum(int port, int num) {
        return port(port) != null ? 1 : 0;
    }

    public static int PLAYSetEngine(int port, int decodeEngine, int renderEngine) {
        return port(port) != null ? 1 : 0;
    }

    public static int PLAYPlay(int port, Surface surface) {
        Port p = port(port);
        if (p == null || !p.streamOpen) return 0;
        p.surface = surface;
        return 1;
    }

    public static int PLAYStop(int port) {
        Port p = port(port);
        if (p == null) return 0;
        p.surface = null;
        return 1;
    }

    public static int PLAYPlaySound(int port) {
        Port p = port(port);
        if (p == null) return 0;
        p.sound = true;
        return 1;
    }

    public static synchronized int PLAYStopSound() {
        for (Port p : ports.values()) p.sound = false;
        return 1;
    }

    public static int PLAYStopSoundShare(int port) {
        Port p = port(port);
        if (p == null) return 0;
        p.sound = false;
        return 1;
    }

    /** Accepts stream data only while the port's stream is open. */
    public static int PLAYInputData(int port, byte[] data, int size) {
        Port p = port(port);
        if (p == null || !p.streamOpen || data == null) return 0;
        p.bytesIn += size;
        return 1;
    }

    public static int PLAYCleanScreen(int port, float red, float green, float blue, float alpha, int regionNum) {
        return port(port) != null ? 1 : 0;
    }

    /**
     * Starts "recording": frameLength bytes of silence every frame period (frameLength bytes of
     * bitsPerSample-bit mono samples at sampleRate) go to the callback on a daemon thread.
     */
    public static synchronized int PLAYOpenAudioRecord(IPlaySDKCallBack.pCallFunction callback, int bitsPerSample,
                                                       int sampleRate, int frameLength, long userData) {
        if (callback == null || recordThread != null) {
            return 0;
        }
        long periodMillis = Math.max(1, frameLength * 8000L / bitsPerSample / sampleRate);
        recordThread = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(periodMillis);
                    callback.invoke(new byte[frameLength], frameLength, userData);
                }
            } catch (InterruptedException ignored) {
                // closed
            }
        }, "PlaySDK-audio-record");
        recordThread.setDaemon(true);
        recordThread.start();
        return 1;
    }

    public static synchronized int PLAYCloseAudioRecord() {
        if (recordThread == null) return 0;
        recordThread.interrupt();
        recordThread = null;
        return 1;
    }
}
