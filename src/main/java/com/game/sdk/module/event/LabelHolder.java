/*
 * Holds a single string, fixed when the object is constructed.
 */
package com.game.sdk.module.event;

public class LabelHolder {
    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }
}
