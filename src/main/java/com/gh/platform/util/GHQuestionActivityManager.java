package com.gh.platform.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the FAQ screens, so that they close together once a question has been sent.
 */
public class GHQuestionActivityManager {

    private static final GHQuestionActivityManager instance = new GHQuestionActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static GHQuestionActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes and forgets every kept screen. */
    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
