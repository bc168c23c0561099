package com.game.sdk.utils;

import android.content.Context;

/**
 * Finds a resource of the host app by its type and name.
 */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        // className is the resource type, e.g. "layout"; the result is 0 when the host app has no
        // such resource.
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
