package com.melvetec.wappay.wap;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * The look of the pay page's title bar; a value left at zero or null keeps the layout's own.
 */
public class BarStyleInfo implements Serializable {
    /**
     * A fixed id keeps earlier serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String titleContent;
    private float titleSize;
    private int titleColor;
    /**
     * A Bitmap is not serializable, so it is left out and comes back null after deserialization.
     */
    private transient Bitmap backBitmap;
    private int backResId;
    private int barBackgroundResId;
    private int layoutHeightDP;

    public String getTitleContent() {
        return titleContent;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public Bitmap getBackBitmap() {
        return backBitmap;
    }

    public int getBackResId() {
        return backResId;
    }

    public int getBarBackgroundResId() {
        return barBackgroundResId;
    }

    public int getLayoutHeightDP() {
        return layoutHeightDP;
    }
}
