/*
 * Keeps one process-wide list of live activities so screens can be closed by class from anywhere.
 * Activities add and remove themselves, and the two finish methods close the entries that match or
 * do not match a class.
 */
package com.dortatix.dida.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的Activity（单例）
 */
public class AppManager {
    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    /**
     * Creates the single instance lazily. The method is synchronized so two threads calling it
     * first cannot create two instances.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭指定类的所有界面
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because the loop removes from the live list. The class match is
        // exact, so subclasses of cls are not closed.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 关闭除指定类以外的所有界面
     */
    public void finishOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }
}
