/*
 * Error callback taking an int code and a message; the default onError does nothing, so callers
 * override it.
 */
package org.jalrinix.video.common;

public class OnErrorListener {
    public void onError(int code, String msg){}
}
