/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK and its device are not served
 * here). start() reports to the listeners the position that Android's LocationManager knows, and
 * nothing when it knows none.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Ends the client's location requests; start() here keeps none running, so none is left. */
	public void stop() {
	}

	/**
	 * start() here reports the last known position once, from the first provider that has one,
	 * while Baidu's client keeps requesting locations.
	 */
	public void start() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude()));
				}
				return;
			}
		}
	}
}
