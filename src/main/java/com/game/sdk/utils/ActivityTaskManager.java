package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own screens by name, so a result can close the one it came from.
 */
public class ActivityTaskManager {
    private static ActivityTaskManager instance;
    /**
     * References are held until removeActivity. Putting a name twice replaces the earlier screen
     * without finishing it.
     */
    private final Map<String, Activity> activities = new HashMap<>();

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    public void putActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    /**
     * Finishes the screen kept under name, if any, and forgets it.
     */
    public void removeActivity(String name) {
        Activity activity = activities.remove(name);
        // The isFinishing check keeps an already closing screen from being finished a second time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Whether the screen that started a login-side request is still there to take its reply: a
     * finishing activity is not.
     */
    public boolean isLoginStatus(Context context) {
        // A context that is not an Activity always counts as still there.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
