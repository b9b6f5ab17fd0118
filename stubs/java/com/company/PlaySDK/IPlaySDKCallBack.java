// Stand-in for the door intercom's device SDK callback types (com.company.PlaySDK.IPlaySDKCallBack), written
// from the app's own calls; no registry serves the SDK.
package com.company.PlaySDK;

public class IPlaySDKCallBack {
    /** Receives one recorded audio frame. */
    public interface pCallFunction {
        void invoke(byte[] buffer, int length, long userData);
    }
}
