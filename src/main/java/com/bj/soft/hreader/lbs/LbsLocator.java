/*
 * Keeps the latest network-provider fix in the public location field of one shared instance. start
 * registers for updates at most every 60 seconds or 1000 metres, delivered on the main looper, and
 * stop unregisters them. location stays null until the first fix arrives.
 */
package com.bj.soft.hreader.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Follows the network location while the home screen lives.
 */
public final class LbsLocator implements LocationListener {
	private static final LbsLocator instance = new LbsLocator();
	private LocationManager manager;
	public Location location;

	public static LbsLocator getInstance() {
		return instance;
	}

	public void start(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			// A SecurityException from a missing permission, or an unknown provider, is caught
			// here, and location then stays null.
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 1000f, this, Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (manager != null) {
			manager.removeUpdates(this);
		}
	}

	public void onLocationChanged(Location location) {
		this.location = location;
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
