/*
 * Keeps one shared object that tracks the device location through the platform LocationManager.
 * getInstance has to run first, since it sets the manager from the application context, and it
 * does so again on every call. showLocation picks the GPS provider when it is enabled and the
 * network provider otherwise, seeds the cached fix from that provider's last known location, and
 * registers the listener. The listener then overwrites the cached fix on each update, delivered on
 * the main looper, until removeLocationUpdatesListener unregisters it.
 */
package Util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Reads the device location. showLocation gives the last known fix and keeps asking for updates
 * until removeLocationUpdatesListener is called.
 */
public class GPSUtils {
	private static GPSUtils instance;
	private LocationManager locationManager;
	/**
	 * The last fix seen, from either showLocation or the listener; it stays null until some
	 * provider reports one, so showLocation can return null.
	 */
	private Location location;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location newLocation) {
			location = newLocation;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * One instance; it always reads the location service of the given context's application.
	 */
	public static synchronized GPSUtils getInstance(Context context) {
		if (instance == null) {
			instance = new GPSUtils();
		}
		instance.locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		return instance;
	}

	public Location showLocation() {
		try {
			String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				location = last;
			}
			// Asks for updates at most every 1000 ms with no minimum distance; this call returns
			// the cached fix at once, and later fixes arrive only through the listener.
			locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Without location permission the provider calls throw SecurityException; it is
			// printed and the cached fix, which may be null, is returned.
			e.printStackTrace();
		}
		return location;
	}

	public void removeLocationUpdatesListener() {
		locationManager.removeUpdates(locationListener);
	}
}
