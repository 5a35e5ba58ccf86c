/*
 * Binder that holds the MediaSaveService instance it was created with.
 */
package com.valnetec.camera;

import android.os.Binder;

public final class ServiceBinder extends Binder{
	
	final MediaSaveService service;
	
	public ServiceBinder(MediaSaveService service){
		    this.service = service;
	}
	
}
