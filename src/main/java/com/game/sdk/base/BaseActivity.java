package com.game.sdk.base;

import android.app.Activity;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * An SDK screen that shows one of a stack of views at a time: a pushed view is shown, popping
 * shows the one under it again, and popping the last one closes the screen.
 */
public class BaseActivity extends Activity {
    /**
     * The top of the deque is the view on screen; views under it come back one by one as the
     * screen pops.
     */
    private final Deque<View> viewStack = new ArrayDeque<>();

    public void pushView2Stack(View view) {
        viewStack.push(view);
        setContentView(view);
    }

    public void popViewFromStack() {
        // poll returns null on an empty deque, so popping with nothing pushed still just finishes
        // the screen.
        viewStack.poll();
        if (viewStack.isEmpty()) {
            finish();
        } else {
            setContentView(viewStack.peek());
        }
    }

    /**
     * True while the bottom view is the one shown.
     */
    public boolean isTop() {
        return viewStack.size() <= 1;
    }
}
