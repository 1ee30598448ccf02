/*
 * Keeps an ordered list of live activities, fed by lifecycle callbacks, so the SDK can find the
 * front one or close several at once. Creating or resuming an activity moves it to the end of the
 * list, and destroying it removes it. getTopActivity reads the last entry. Nothing is tracked
 * until register runs.
 */
package com.tortador.sdklib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, the one in front last. ServiceSDK.init registers it with the
 * Application (a new Application starts an empty stack); an activity resumed after that is moved
 * to the front.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStackManager instance = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<>();

    private Application application;

    public static ActivityStackManager getInstance() {
        return instance;
    }

    /**
     * Only a different Application resets the list and registers the callbacks, so repeated calls
     * with the same one never register twice.
     */
    public void register(Application application) {
        if (this.application != application) {
            this.application = application;
            activities.clear();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Removing first keeps each activity in the list once. One already present is moved to the
     * end, so the end is always the most recently created or resumed activity.
     */
    public void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    /** Finishes every activity but those of the given class, or all of them when excluded is false. */
    public void finishAllExcept(Class<?> cls, Boolean excluded) {
        // Iterates over a copy so that removals made while activities finish cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // The class test is exact, so subclasses of cls are finished too.
            if (!excluded || activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
