package com.game.sdk.bean;

/**
 * One reply of the SDK server: its code and message, its data as JSON text ("" when none), and the
 * page address some replies carry.
 */
public class SdkResultCode {
    public int code;
    public String msg;
    public String data;
    public String url;

    @Override
    public String toString() {
        // Meant for logs: it lists every field, and null fields print as "null".
        return "SdkResultCode{code=" + code + ", msg='" + msg + "', data='" + data + "', url='" + url + "'}";
    }
}
