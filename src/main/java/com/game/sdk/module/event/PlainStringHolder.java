/*
 * Wraps one string value supplied once at construction time.
 */
package com.game.sdk.module.event;

public class PlainStringHolder {
    private String value;

    public PlainStringHolder(String value) {
        this.value = value;
    }
}
