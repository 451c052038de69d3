package org.jalrinix.video.render.core;

import android.util.Log;

/**
 * Stand-in for the EasyVideoRender engine's event bus. Nothing subscribes to it here, so an
 * event is only logged.
 */
public class EventDispatcher {
    private static EventDispatcher instance;

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void dispatch(int event, Object data) {
        Log.d("EasyVideoRender", "event " + event + ": " + data);
    }
}
