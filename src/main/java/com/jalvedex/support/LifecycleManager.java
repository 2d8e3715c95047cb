package com.jalvedex.support;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.social.PPYSocial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's one location service. Pages register their controller to follow the device's
 * position: while any is registered, the GPS and network providers report fixes, and each better
 * fix goes to every registered delegate. Needs ACCESS_FINE_LOCATION / ACCESS_COARSE_LOCATION.
 */
public final class LifecycleManager implements LocationListener {
	/**
	 * Told of the best known position, and asked to restore its position display when its screen
	 * comes back.
	 */
	public interface LocationDelegate {
		void onBestLocation(Location location);

		void resumeMyLocation();
	}

	/**
	 * A newer fix replaces a more accurate one once the kept fix is this old (2 minutes).
	 */
	private static final long STALE_FIX_MS = 2 * 60 * 1000;
	/**
	 * Providers report at most every 30 seconds, and only after 20 metres of movement.
	 */
	private static final long MIN_UPDATE_MS = 30 * 1000;
	private static final float MIN_UPDATE_METERS = 20;

	private static LifecycleManager instance;

	private Context context;
	private LocationManager locationService;
	/**
	 * Held weakly: a controller that closes without unregistering is dropped.
	 */
	private final ArrayList<WeakReference<LocationDelegate>> delegates = new ArrayList<WeakReference<LocationDelegate>>();
	private boolean updating = false;
	private Location bestLocation;

	private LifecycleManager() {
	}

	/**
	 * Created lazily. Until init runs, getPosition returns null without a fix and startUpdates
	 * does nothing.
	 */
	public static synchronized LifecycleManager getInstance() {
		if (instance == null)
			instance = new LifecycleManager();
		return instance;
	}

	/**
	 * The address of a location in the SDK's language, its lines joined by ", "; empty when the
	 * geocoder knows none.
	 */
	public String getAddress(Location location) {
		try {
			// Asks for one result only. Any failure, including the geocoder's IOException or a
			// null context before init, yields "".
			List<Address> addresses = new Geocoder(this.context, locale()).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty())
				return "";
			Address address = addresses.get(0);
			StringBuilder buf = new StringBuilder();
			// The max index is inclusive, and -1 when there are no lines, which gives "".
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				if (buf.length() > 0)
					buf.append(", ");
				buf.append(address.getAddressLine(i));
			}
			return buf.toString();
		} catch (Exception e) {
			Logger.w(e, "Failed to get address for %s", location);
			return "";
		}
	}

	/**
	 * The best fix received, else the newest last known fix of the providers, else null.
	 */
	public synchronized Location getPosition() {
		if (this.bestLocation != null)
			return this.bestLocation;
		LocationManager service = this.locationService;
		if (service == null)
			return null;
		Location newest = null;
		try {
			// Only enabled providers are asked. Their last fixes may be old, so the newest by time
			// wins.
			List<String> providers = service.getProviders(true);
			for (int i = 0; i < providers.size(); i++) {
				Location location = service.getLastKnownLocation(providers.get(i));
				if (location != null && (newest == null || location.getTime() > newest.getTime()))
					newest = location;
			}
		} catch (SecurityException e) {
			Logger.w("No location permission: %s", e);
		}
		return newest;
	}

	/**
	 * Binds to the system location service of the app. The config's maps key is not used: this
	 * build shows no map.
	 */
	public synchronized void init(PPYSocial.Config config) {
		this.context = Papaya.getApplicationContext();
		this.locationService = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onLocationChanged(Location location) {
		ArrayList<LocationDelegate> targets;
		// The fix is judged and stored under the lock, but delegates are called on a snapshot
		// outside it. They can then register or unregister, and their own locks never nest inside
		// this one.
		synchronized (this) {
			if (!isBetter(location))
				return;
			this.bestLocation = location;
			targets = liveDelegates();
		}
		for (int i = 0; i < targets.size(); i++)
			targets.get(i).onBestLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Starts following the position for the delegate; a fix already known is given at once.
	 */
	public void register(LocationDelegate delegate) {
		Location known;
		synchronized (this) {
			// A second register keeps one entry; updates start only once.
			if (indexOf(delegate) == -1)
				this.delegates.add(new WeakReference<LocationDelegate>(delegate));
			startUpdates();
			known = this.bestLocation;
		}
		if (known != null)
			delegate.onBestLocation(known);
	}

	/**
	 * Called when the delegate's screen resumes: a registered delegate restores its position
	 * display and gets the best fix again, which may have changed while it was hidden.
	 */
	public void resume(LocationDelegate delegate) {
		Location known;
		synchronized (this) {
			if (indexOf(delegate) == -1)
				return;
			known = this.bestLocation;
		}
		// Only a delegate still registered is resumed; others are ignored.
		delegate.resumeMyLocation();
		if (known != null)
			delegate.onBestLocation(known);
	}

	/**
	 * Stops following the position for the delegate; updates stop with the last one.
	 */
	public synchronized void unregister(LocationDelegate delegate) {
		int index = indexOf(delegate);
		if (index != -1)
			this.delegates.remove(index);
		// Dropping collected delegates here means updates stop once no live delegate is left.
		if (liveDelegates().isEmpty())
			stopUpdates();
	}

	private int indexOf(LocationDelegate delegate) {
		for (int i = 0; i < this.delegates.size(); i++) {
			// Matched by identity, not equals.
			if (this.delegates.get(i).get() == delegate)
				return i;
		}
		return -1;
	}

	/**
	 * A fix is better when there is none yet, when the kept one is stale, or when it is at least as
	 * accurate.
	 */
	private boolean isBetter(Location location) {
		if (this.bestLocation == null)
			return true;
		// A kept fix at t=0 and a new one at t=121000 ms differ by more than 120000, so the new
		// one is taken whatever its accuracy.
		if (location.getTime() - this.bestLocation.getTime() > STALE_FIX_MS)
			return true;
		// A fix without accuracy never replaces a fresh kept fix. Equal accuracy counts as better,
		// so the newer of two equal fixes wins.
		return location.hasAccuracy()
				&& (!this.bestLocation.hasAccuracy() || location.getAccuracy() <= this.bestLocation.getAccuracy());
	}

	/**
	 * The registered delegates still alive; collected ones are removed on the way.
	 */
	private ArrayList<LocationDelegate> liveDelegates() {
		ArrayList<LocationDelegate> live = new ArrayList<LocationDelegate>();
		// Walked backwards so a removal doesn't shift entries not yet visited. add(0, …) keeps
		// registration order.
		for (int i = this.delegates.size() - 1; i >= 0; i--) {
			LocationDelegate delegate = this.delegates.get(i).get();
			if (delegate == null)
				this.delegates.remove(i);
			else
				live.add(0, delegate);
		}
		return live;
	}

	private Locale locale() {
		String language = PapayaConfigBase.language;
		if (StringUtils.isEmpty(language))
			return Locale.getDefault();
		// "zh_CN" gives Locale("zh", "CN"); "en" gives Locale("en").
		int sep = language.indexOf('_');
		return sep == -1 ? new Locale(language) : new Locale(language.substring(0, sep), language.substring(sep + 1));
	}

	private void startUpdates() {
		if (this.updating)
			return;
		LocationManager service = this.locationService;
		if (service == null)
			return;
		String[] providers = { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER };
		for (int i = 0; i < providers.length; i++) {
			try {
				// Each provider is tried on its own, so one failing doesn't stop the other. If
				// neither is enabled, updating stays false and the next register tries again.
				if (service.isProviderEnabled(providers[i])) {
					service.requestLocationUpdates(providers[i], MIN_UPDATE_MS, MIN_UPDATE_METERS, this,
							Looper.getMainLooper());
					this.updating = true;
				}
			} catch (Exception e) {
				Logger.w("Failed to follow %s: %s", providers[i], e);
			}
		}
	}

	private void stopUpdates() {
		if (!this.updating)
			return;
		// Cleared before removeUpdates, so even when that fails, the next register requests
		// updates again.
		this.updating = false;
		try {
			this.locationService.removeUpdates(this);
		} catch (Exception e) {
			Logger.w("Failed to stop location updates: %s", e);
		}
	}
}
