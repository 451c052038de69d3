/*
 * Keeps a process-wide stack of open activities behind a lazily created singleton. Activities
 * register when they are created and unregister when they are destroyed, and finishAll closes
 * every one still tracked. All methods synchronize on the one instance.
 */
package com.garlero.baby;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理，BaseActivity 创建时加入、销毁时移除
 */
public class BaseAppManager {

    private static BaseAppManager instance;

    private final Stack<Activity> activities = new Stack<Activity>();

    private BaseAppManager() {
    }

    public static synchronized BaseAppManager getInstance() {
        if (instance == null) {
            instance = new BaseAppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 结束栈中所有 Activity
     */
    public synchronized void finishAll() {
        // finish() leads to onDestroy and removeActivity, so iterate over a copy.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Activities already finishing are skipped, so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing right away empties the stack before the finished activities are destroyed, so
        // their later removeActivity calls find nothing left to remove.
        activities.clear();
    }
}
