/*
 * Binder returned by SBoxSocketService.onBind; getService gives bound clients the service instance
 * itself.
 */
package com.sd.android.livehome.net;

import android.os.Binder;

public class ServiceBinder extends Binder {

	final SBoxSocketService service;

	public ServiceBinder(SBoxSocketService service) {
		this.service = service;
	}

	public SBoxSocketService getService() {
		return this.service;
	}
}
