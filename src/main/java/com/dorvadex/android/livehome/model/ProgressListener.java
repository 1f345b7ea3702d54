/*
 * Callback pair reporting an integer progress value and a status change.
 */
package com.dorvadex.android.livehome.model;

public abstract interface ProgressListener {

	public abstract void onProgress(int progress);

	public abstract void onStatusChanged(int status);
}
