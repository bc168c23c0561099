package com.game.sdk.bean;

/**
 * What the SDK sends about the device: its id, its model and system, and the web user agent.
 */
public class SdkDeviceMsg {
    /**
     * TQSDKManager fills this from ANDROID_ID, or "" when the system returns none.
     */
    public String imeil;
    public String deviceinfo;
    public String userua;
}
