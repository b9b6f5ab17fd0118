/*
 * Holds a call state and a SurfaceView as two independent settable fields. Both start null, and
 * nothing here ties the view to any particular state value.
 */
package com.evtenix.community.event.message;

import android.view.SurfaceView;

public class CallStateEvent {

    /**
     * ON_CALLING:正在接通
     * ON_ANSWER:应答
     * ON_REFUSE:拒绝
     */
    public  enum CallState {ON_CALLING,ON_ANSWER,ON_REFUSE,ON_OPEN}
    private CallState state;

    public CallState getState() {
        return state;
    }

    public void setState(CallState state) {
        this.state = state;
    }

    private SurfaceView surfaceView;

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
}
