package com.oblelio.fusionsdk.resource.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The pay screens' layouts and images, found by name in the host app's resources.
 */
public class CustomResourceMgmt {
    private static CustomResourceMgmt instance;
    /**
     * Shared with ResourceString. It holds whichever application context was passed last.
     */
    static Context context;

    public static synchronized CustomResourceMgmt getInstance(Context context) {
        if (instance == null) {
            instance = new CustomResourceMgmt();
        }
        // Only the application context is kept, so this static field holds no Activity.
        CustomResourceMgmt.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Looks in the host app's package. An unknown name or type gives 0.
     */
    static int id(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public View getLayout(Context context, String layoutName) {
        // Inflates with the caller's context and theme. With no parent, the root's layout_
        // attributes are ignored.
        return LayoutInflater.from(context).inflate(id(layoutName, "layout"), null);
    }

    /**
     * With mutate, a copy whose state is not shared with other users of the image.
     */
    public Drawable getDrawable(String name, boolean mutate) {
        Drawable drawable = context.getResources().getDrawable(id(name, "drawable"), null);
        // Without mutate, drawables from one resource share state, so a change to alpha or a
        // filter shows on every user.
        return mutate ? drawable.mutate() : drawable;
    }

    /**
     * The first image while pressed, the second otherwise; each its own copy when mutate.
     */
    public Drawable getStatusDrawable(String pressedName, String normalName, boolean mutate) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, getDrawable(pressedName, mutate));
        // The empty state set matches any state. It must come after the pressed state, because the
        // first match wins.
        drawable.addState(new int[0], getDrawable(normalName, mutate));
        return drawable;
    }
}
