/*
 * Runs one unit of background work for a listener held only weakly, so the task does not keep the
 * listener alive. onPrepare runs before the work, and onExecuteInBackground runs on the worker
 * thread with fresh start and end messages. The returned message is routed to onSuccess or
 * onFailure, then onComplete, back on the main thread.
 */
package com.garlero.baby.async;

import android.os.AsyncTask;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AppDataLoadAsyncTask extends
        AsyncTask<Void, Void, Message> {

    /**
     * Every callback first checks the referent and skips its work when the listener has been
     * collected.
     */
    private WeakReference<ExecuteListener> listenerRef;
    private Message startMessage;
    private Message endMessage;
    private Message initialMessage;

    public AppDataLoadAsyncTask(ExecuteListener executeListener,
                                Message message) {
        this.listenerRef = new WeakReference<ExecuteListener>(
                executeListener);
        this.initialMessage = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ExecuteListener executeListener = listenerRef.get();
        if (executeListener != null) {
            executeListener.onPrepare(initialMessage);
        }
    }

    @Override
    protected Message doInBackground(Void... params) {
        return executeWork(params);
    }

    protected Message executeWork(Void... params) {
        ExecuteListener executeListener = listenerRef.get();
        if (executeListener == null) {
            return null;
        }
        // Start is marked with what 100 and end with what 200; the listener signals success by
        // returning a message whose what is 200, for example the endMessage itself.
        startMessage = Message.obtain();
        startMessage.what = 100;
        endMessage = Message.obtain();
        endMessage.what = 200;
        Message result = executeListener.onExecuteInBackground(
                startMessage, endMessage, initialMessage);
        return result;
    }

    protected void deliverResult(Message result) {
        super.onPostExecute(result);
        ExecuteListener executeListener = listenerRef.get();
        if (executeListener == null) {
            return;
        }
        // A null result, including the one returned when the listener is gone, triggers no
        // callback; otherwise onComplete always follows onSuccess or onFailure.
        if (result != null) {
            if (result.what == 200) {
                executeListener.onSuccess(result);
            } else {
                executeListener.onFailure(result);
            }
            executeListener.onComplete(result);
        }
    }

    @Override
    protected void onPostExecute(Message result) {
        deliverResult(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls onCancelled instead of onPostExecute, so clearing the reference here
        // does not affect deliverResult.
        this.listenerRef = null;
    }

}
