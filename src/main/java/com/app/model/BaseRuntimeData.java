package com.app.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.User;

/**
 * In-memory state of the running app: its context, the activity in front, whether the app is in
 * the background and the signed-in user. One instance, the RuntimeData.
 */
public class BaseRuntimeData {

    private Context context;
    private AppCompatActivity currentActivity;
    private User user;
    /** Activities started and not yet stopped; 0 means the app is in the background. */
    private int startedCount;
    /** When the app last went to the background (ms), 0 while it is in front. */
    private long backTime;

    public static BaseRuntimeData getInstance() {
        return RuntimeData.getInstance();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Keeps the application context and follows its activities to know the one in front and
     * whether the app is in the background.
     */
    public void setContext(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != this.context && app instanceof Application) {
            startedCount = 0;
            currentActivity = null;
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        this.context = app;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    /** Only an AppCompatActivity can be the current activity; any other clears it. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** The signed-in user's id as text, "" when nobody is signed in. */
    public String getUserId() {
        return user == null ? "" : String.valueOf(user.getId());
    }

    public boolean isBack() {
        return context != null && startedCount <= 0;
    }

    public long getBack() {
        return backTime;
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            backTime = 0;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount <= 0) {
                backTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == currentActivity) {
                currentActivity = null;
            }
        }
    }
}
