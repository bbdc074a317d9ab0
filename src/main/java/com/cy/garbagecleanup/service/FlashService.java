/*
 * Turns the camera flash on as a torch while the service runs and off when the service is
 * destroyed, and IsOpening mirrors the torch state for other code. If opening fails, a
 * FLASH_SERVICE_EXCEPTION broadcast with IsOpening set to false reports it.
 */
package com.cy.garbagecleanup.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.IBinder;

public class FlashService extends Service {

	public static boolean IsOpening=false;
	
	private Camera camera=null;
	
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		openShanguang();
		
		// With START_NOT_STICKY the system does not recreate the service after killing it, so the
		// torch stays off until the service is started again.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		
		closeShanguang();
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	
	/***
	 * 打开闪光灯
	 * ***/
	public void openShanguang(){
		try{
			camera=Camera.open();
			camera.startPreview();
	        Camera.Parameters parameter = camera.getParameters();
	        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	        camera.setParameters(parameter);
	        IsOpening=true;
		}catch (Exception e) {
			Intent notintent=new Intent();
			notintent.putExtra("IsOpening", false);
			notintent.setAction("FLASH_SERVICE_EXCEPTION");
			this.sendBroadcast(notintent);
			IsOpening=false;
		}
        
	}
	
	/***
	 * 关闭闪光灯
	 * ***/
	public void closeShanguang(){
        // Release frees the camera for other apps. camera is null after a failed open or an
        // earlier close, so calling close again only resets IsOpening.
        if(camera!=null){//闪光灯开启过，则需要关闭闪光灯
        	camera.stopPreview();
        	camera.release();
        	camera=null;
        }   
        IsOpening=false;
	}

	
	
    
}
