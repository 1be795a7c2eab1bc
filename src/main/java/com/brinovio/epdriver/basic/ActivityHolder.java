/*
 * Keeps a static stack of live activities so code can find the top one or close them in bulk. The
 * activity base classes push themselves in onCreate and pop in onDestroy, and both pop-all methods
 * work from the top down.
 */
package com.brinovio.epdriver.basic;

import android.app.Activity;

import java.util.Stack;

public class ActivityHolder {
    public static Stack<Activity> mActivityStack;

    public static void pushActivity(Activity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        mActivityStack.add(activity);
    }

    public static void popActivity(Activity pActivity) {
        if (pActivity != null) {
            mActivityStack.remove(pActivity);
        }
    }

    public static Activity currentActivity() {
        if (mActivityStack == null || mActivityStack.empty()) {
            return null;
        }
        return mActivityStack.lastElement();
    }

    public static void popAllActivity() {
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                return;
            }
            // Removing before finish lets the loop move on at once, because finish only schedules
            // onDestroy; the later popActivity from onDestroy then finds nothing to remove.
            popActivity(activity);
            activity.finish();
        }
    }

    public static void popAllActivityExceptOne(Class cls) {
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                return;
            }
            // Stops at the first activity of this class counted from the top, so it and everything
            // below it stay open.
            if (activity.getClass() == cls) {
                return;
            }
            popActivity(activity);
            activity.finish();
        }
    }
}
