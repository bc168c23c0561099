/*
 * Holds one string tag, assigned once when the object is built.
 */
package com.game.sdk.module.event;

public class TagHolder {
    private String tag;

    public TagHolder(String tag) {
        this.tag = tag;
    }
}
