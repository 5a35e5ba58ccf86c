/*
 * The one hook a task calls from onPostExecute, passing its untyped result.
 */
package com.cynedex.camerastyleos.common;

/**
 * Receives the result of a background task on the UI thread.
 */
public abstract class TaskCallback {
	public abstract void onSuccess(Object result);
}
