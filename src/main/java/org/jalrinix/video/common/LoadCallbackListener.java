/*
 * Callback interface whose single method receives one result of type T.
 */
package org.jalrinix.video.common;

public interface LoadCallbackListener<T> {
    void onLoaded(T result);
}
