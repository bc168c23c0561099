/*
 * Wraps one string, set in the constructor and returned by getValue.
 */
package com.game.sdk.module.event;

public class ValueHolder {
    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
