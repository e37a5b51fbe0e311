/*
 * Keeps location tracking running while the service is started. Each start command replaces the
 * location client. Each fix the listener receives is saved through SpUtils and then uploaded by a
 * background GPSSendTask. onDestroy stops the current client.
 */
package com.selrania.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selrania.app.api.WebService;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.utils.SpUtils;

public class GPSService extends Service {
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no binder, so the service works only through start commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TAG", "11111");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 每次启动都换一个新的定位客户端，先停掉上一个
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.start();
		// The default Service result is passed through, so what happens after the process is
		// killed is left to the platform default.
		return super.onStartCommand(intent, flags, startId);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("TAG", ""+location.getLatitude()+""+location.getLongitude());
			// Double.toString produces the text that is both stored and uploaded. For example,
			// 31.2 becomes "31.2".
			String latitude = Double.toString(location.getLatitude());
	        String longitude = Double.toString(location.getLongitude());
			sendGps(latitude,longitude);
		}
		}
	
	private void sendGps(String latitude,String longitude){
		// The fix is saved before the upload starts. Because the upload runs asynchronously, the
		// stored values are updated whether or not it succeeds.
		SpUtils mSpUtils = new SpUtils();
		mSpUtils.setString(GPSService.this, AppConstants.MY_LATITUDE, latitude);
		mSpUtils.setString(GPSService.this, AppConstants.MY_LONGITUDE, longitude);
		
		// The task's constructor takes longitude before latitude, the reverse of this method's
		// parameter order.
		new GPSSendTask(GPSService.this,longitude,latitude).execute();
	}
	
	class GPSSendTask extends AsyncNetworkTask<String>{
		private String longitude;
		private String latitude;	
		public GPSSendTask(GPSService context,String longitude,String latitude) {
			super(context);
			this.longitude = longitude;
			this.latitude = latitude;
		}

		@Override
		protected String doNetworkTask() {
			String result = null;
				try {
					WebService ws = WebServiceFactory.getWebService();
					// sendGPS also takes longitude first, matching the task's fields.
					result = ws.sendGPS(longitude, latitude);
				} catch (Exception e) {
					// a failed upload is ignored and yields a null result
			}
			return result;
		}

		@Override
		protected void handleResult(String result) {
			// The result is only logged. A null result from a failed upload prints as "null"
			// through the string concatenation.
			Log.i("TAG", result+"");
		}
	}
	
	@Override
	public void onDestroy() {
		// The null check covers a destroy that happens before any start command has created a
		// client.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	public class GPSServiceBinder extends  Binder {
        GPSService getService(){
            return  GPSService.this;
        }
    }
	
}
