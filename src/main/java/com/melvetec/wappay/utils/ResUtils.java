package com.melvetec.wappay.utils;

import android.content.Context;

/**
 * Finds the pay page's resources in the host app by name.
 */
public class ResUtils {

    /**
     * 0 when the name is missing; the pay page's layouts and ids must be in the host package.
     */
    public static int layout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
