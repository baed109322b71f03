/*
 * Polls the platform location service on a Handler to track the best recent fix and report it to
 * an ILocationCallBack. Starting registers this object for updates from every provider and, when a
 * callback is set, posts itself to the handler. Each run() pass reads the last known fix of each
 * enabled provider and keeps the best one by isBetterLocation. When that fix beats the stored one,
 * the pass stores it in lastLocation and calls the callback, and every pass reschedules itself
 * after MIN_TIME milliseconds. lastLocation and bestProvider are shared between the polling pass
 * and the getters, and CurrentAddress geocodes lastLocation into one line of text.
 */
package vn.com.welrinix.library.locations;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class CopyOfLocationHelper implements ILocationHelper,LocationListener,Runnable,GpsStatus.Listener {	
    /**
     * Threshold in milliseconds that isBetterLocation uses to call a fix significantly newer or
     * older; 1000 * 30 is 30,000 ms, so a fix 31 s newer wins outright whatever its accuracy.
     */
    private static final int TWO_MINUTES = 1000 * 30;
    protected final Context context;
    protected LocationManager manager;
    protected Location lastLocation=null;
    protected ILocationCallBack locationCallBack;
    private String bestProvider;
    private final Handler handler;
    protected List<String> providers;
    
    public CopyOfLocationHelper(final Context context,final Handler handler){
    	this.context=context;
    	// A null handler falls back to the main looper, so polling passes and callbacks then run
    	// on the main thread.
    	if(handler!=null){
			this.handler=handler;
		}else{
			this.handler=new Handler(this.context.getMainLooper());
		}
        manager=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(true); //Free or paid app
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        // Initial provider name from enabled providers matching fine accuracy, altitude, bearing
        // and high power; it is null when none qualifies, and run() overwrites it with the
        // provider of each winning fix.
        bestProvider = manager.getBestProvider(criteria, true);
    }
    /**
     * Delay in milliseconds between run() passes; 1000 gives one pass per second unless the
     * three-argument constructor replaces it.
     */
    private int MIN_TIME = 1000;//1 second
    public CopyOfLocationHelper(final Context context,final Handler handler, int minTime){
    	this(context, handler);
    	// Set after the delegated constructor, which starts nothing, so every pass scheduled later
    	// uses the new delay.
    	MIN_TIME=minTime;
    }
    

	public Location getLastLocation() {
		return lastLocation;
	}
	
	@Override
	public Location getLastKnownLocation() {
		return getLastLocation();
	}
    
    /**
     * Both the update registration and any pending run() pass are removed; run() reschedules
     * itself, so only removing the callback ends polling.
     */
    private void _stop(){
    	if(manager==null)
    		return;
    	manager.removeUpdates(this);
    	handler.removeCallbacks(this);
    }
    
    @Override
    public void stop(){
    	_stop();
    }
 
    
    public void start(){
    	start(null);
    }
    
    private void _start(){
    	// Stopping first means repeated start, resume or status changes never leave two
    	// registrations or two polling chains on the handler.
    	_stop();
    	    	
    	// All providers, enabled or not, are kept; run() checks enablement on every pass, so a
    	// provider enabled later is used without a restart.
    	providers = manager.getAllProviders();
    	if(providers==null)
    		return;
    	
    	for (String provider : providers) {
    		if(provider==null)
    			continue;
    		try{
    			// Zero minimum time and distance; the listener methods are empty, so fixes are
    			// read back in run() through getLastKnownLocation. A provider that throws here is
    			// only logged and the rest still register.
    			manager.requestLocationUpdates(provider, 0, 0,this);
    		}catch (Exception e) {
    			e.printStackTrace();
    		}
		}
    	// Polling starts only when a callback exists; resume() keeps the callback from the last
    	// start, so after start() with no callback it registers updates but never polls.
    	if(locationCallBack!=null)
    		handler.post(this);
    }
    
    @Override
    public void start(final ILocationCallBack locationCallBack){
    	this.locationCallBack=locationCallBack;
    	_start();
    }
    
    @Override
    public void resume(){
    	_start();
    }
    
    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    	// Any provider status change restarts the whole registration and polling chain.
    	_start();
    }
    
    @Override	
    public void onProviderEnabled(final String provider) {
    }
     
    @Override
    public void onGpsStatusChanged(final int event) {
    }
	@Override	
    public void onProviderDisabled(final String provider) {
    }
	
	
	@Override
	public boolean isEnable(){
		final String provider=getProviderName();
		// Checks only the chosen best provider, not every provider; false while none was chosen.
		return provider!=null && manager.isProviderEnabled(provider);	
	}
	private boolean isProviderEnabled(final String provider){
		return manager.isProviderEnabled(provider);	
	}
	
	@Override
	public List<String> areThereMockPermissionApps() {
		return null;
	}
	
	@Override
	public boolean isMockSettingsON() {
		return false;
	}
	
	public String getProviderName() {
		return bestProvider;
	}
	
	
	/**
	 * Returns null with no stored fix, when the geocoder gives null or anything but exactly one
	 * address, or on an IOException; otherwise the address lines joined with ", ", e.g. lines "A
	 * Street" and "City" give "A Street, City".
	 */
	public String CurrentAddress(){
		if(lastLocation==null)
		    return null;
		
        double longitude = lastLocation.getLongitude();
        double latitude = lastLocation.getLatitude();

        /*
         * Return Name Of Address
         */
        final Geocoder gcd = new Geocoder(context);
        if (!(latitude <= 90 && latitude >= -90 && longitude <= 180 || longitude >= -180)){
            return null;
        }
        List<Address> addresses;
        try {
        	// Asks for at most one result; the lookup may block until it completes.
        	addresses=gcd.getFromLocation(latitude, longitude, 1);
        	if(addresses==null){
        		return null;	
        	}
        	if(addresses.size()==1){
        		Address address=addresses.get(0);
        		if(address==null)
        			return null;
        		final StringBuilder sb=new StringBuilder();
        		for(int i=0;i<=address.getMaxAddressLineIndex();i++)
        			sb.append(address.getAddressLine(i)).append(", ");
        		String returnValue= sb.toString();
        		try{
        			// Drops the separator appended after the last line.
        			if(returnValue.endsWith(", ") )
        				returnValue=returnValue.substring(0,returnValue.length()-2);
        		 }catch(final Exception err){}
        		return returnValue;
        	}
        	return null;
        } catch (IOException e) {
            Log.d(e.getClass().getName(), "Exception thrown by getFromLocation() " + e.getMessage());
            return null;
        }
	}
	
	@Override
	public void onLocationChanged(Location location) {	
	}

	 /** Determines whether one Location reading is better than the current Location fix
	  * @param location  The new Location that you want to evaluate
	  * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	  */
	 protected boolean isBetterLocation(final Location location, final Location currentBestLocation) {
	     if (currentBestLocation == null) {
	         // A new location is always better than no location
	         return true;
	     }else if(location==null){
	    	 return false;
	     }

	     // Check whether the new location fix is newer or older
	     final long timeDelta = location.getTime() - currentBestLocation.getTime();
	     // Example: current fix at t=0 and new fix at t=40,000 ms gives 40,000 > 30,000, so it
	     // returns true at once; at t=-40,000 it returns false; anything within ±30,000 ms falls
	     // through to the accuracy test.
	     final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	     final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	     final boolean isNewer = timeDelta > 0;

	     // If the new location is significantly newer than the current one, use it
	     if (isSignificantlyNewer) {
	         return true;
	     // If the new location is significantly older, it must be worse
	     } else if (isSignificantlyOlder) {
	         return false;
	     }

	     // Check whether the new location fix is more or less accurate
	     final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	     final boolean isLessAccurate = accuracyDelta > 0;
	     final boolean isMoreAccurate = accuracyDelta < 0;
	     // A newer fix up to 200 m worse can still win below, but only when it comes from the same
	     // provider.
	     final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

	     // Check if the old and new location are from the same provider
	     final boolean isFromSameProvider = isSameProvider(location.getProvider(),
	             currentBestLocation.getProvider());

	     // Determine location quality using a combination of timeliness and accuracy
	     if (isMoreAccurate) {
	         return true;
	     } else if (isNewer && !isLessAccurate) {
	         return true;
	     } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	         return true;
	     }
	     return false;
	 }

	 /** Checks whether two providers are the same
	  */
	 private boolean isSameProvider(final String provider1,final String provider2) {
	     // Two null provider names count as the same provider.
	     if (provider1 == null) {
	       return provider2 == null;
	     }
	     return provider1.equals(provider2);
	 }

	 @Override
	 public void run() {
		try{ 
			// Works on a local copy so lastLocation changes at most once, after every provider has
			// been compared.
			final Location last=lastLocation;//not effect other function
			Location newLocation=last;
			// providers is set by _start before the first pass is posted; a disabled provider or
			// one whose lookup throws is skipped without ending the pass.
			for (final String provider : providers) {
	    		if(provider==null)
	    			continue;
	    		else if(!isProviderEnabled(provider))
	    			continue;
				try{
					final Location newLocationTmp=manager.getLastKnownLocation(provider);
					if ((newLocationTmp != null) && isBetterLocation(newLocationTmp, newLocation)) {
						try {
							// Follows the provider of the current winner within this pass, even if
							// that fix then loses to the stored lastLocation.
							bestProvider = provider;
						} catch (final Exception e) {
						}
						newLocation = newLocationTmp;
					}
				}catch (final Exception e) {
					continue;
				}
			}
			
			// When no provider beat the stored fix, newLocation is still last, both deltas are 0
			// and this returns false, so no callback fires; with both null it returns true but the
			// null check below skips the callback.
			if(isBetterLocation(newLocation, last)){
				lastLocation=newLocation;
				if ((lastLocation != null) && (locationCallBack != null)) {
					// The callback runs synchronously on the handler's thread before the next pass
					// is scheduled.
					locationCallBack.OnChanged(lastLocation.getProvider(), lastLocation.getLatitude(), lastLocation.getLongitude(),
							lastLocation.getAccuracy(),lastLocation.getTime(),lastLocation.getAltitude(),lastLocation.getSpeed());
				}
			}
		} catch (final Exception e) {
			Log.e(CopyOfLocationHelper.class.getSimpleName(), "Polling pass failed", e);
		}
		// Scheduled outside the try, so a failing pass does not end polling; only _stop removes
		// the pending pass.
		handler.postDelayed(this, MIN_TIME);
	 }
	
}
