/*
 * Keeps a single string that is set only through the constructor.
 */
package com.game.sdk.module.event;

public class StringCarrier {
    private String data;

    public StringCarrier(String data) {
        this.data = data;
    }
}
