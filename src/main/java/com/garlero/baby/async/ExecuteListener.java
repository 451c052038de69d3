/*
 * Callbacks driven by AppDataLoadAsyncTask: prepare, background work returning a result, then
 * success or failure, then completion.
 */
package com.garlero.baby.async;

import android.os.Message;

public interface ExecuteListener {
	public Message onExecuteInBackground(Message startMessage, Message endMessage,
			Message message);

	public void onPrepare(Message msg);

	public void onSuccess(Message msg);

	public void onFailure(Message msg);

	public void onComplete(Message msg);
}
