package com.gartevik.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.gartevik.config.SdkBootstrap;

public class LocationHelper {
    private static boolean locating = false;
    private static LocationListener networkListener = null;
    private static LocationListener gpsListener = null;
    private static Location lastLocation = null;
    private static long lastLocationTime = 0;

    private static boolean equalsNullSafe(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public static Location getLocation() {
        final LocationManager manager;
        if (locating) {
            return lastLocation;
        }
        long now = System.currentTimeMillis();
        // Request a new fix at most every 20 minutes
        if (now - lastLocationTime < 1200000) {
            return lastLocation;
        }
        lastLocationTime = now;
        try {
            manager = (LocationManager) SdkBootstrap.getAppContext().getSystemService("location");
            if (manager.isProviderEnabled("network")) {
                networkListener = new LocationListener() {

                    @Override // android.location.LocationListener
                    public void onLocationChanged(Location newLocation) {
                        if (LocationHelper.isBetterLocation(newLocation, LocationHelper.lastLocation)) {
                            LocationHelper.lastLocation = newLocation;
                        }
                        LocationHelper.stopUpdates(manager);
                    }

                    @Override // android.location.LocationListener
                    public void onProviderDisabled(String provider) {
                        if ("network".equalsIgnoreCase(provider)) {
                            LocationHelper.stopUpdates(manager);
                        }
                    }

                    @Override // android.location.LocationListener
                    public void onProviderEnabled(String provider) {
                    }

                    @Override // android.location.LocationListener
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        switch (status) {
                            case 0:
                            case 1:
                                LocationHelper.stopUpdates(manager);
                                return;
                            default:
                                return;
                        }
                    }
                };
                manager.requestLocationUpdates("network", 0, 0.0f, networkListener);
                locating = true;
            } else if (manager.isProviderEnabled("gps")) {
                gpsListener = new LocationListener() {

                    @Override // android.location.LocationListener
                    public void onLocationChanged(Location newLocation) {
                        if (LocationHelper.isBetterLocation(newLocation, LocationHelper.lastLocation)) {
                            LocationHelper.lastLocation = newLocation;
                        }
                        LocationHelper.stopUpdates(manager);
                    }

                    @Override // android.location.LocationListener
                    public void onProviderDisabled(String provider) {
                        if ("gps".equalsIgnoreCase(provider)) {
                            LocationHelper.stopUpdates(manager);
                        }
                    }

                    @Override // android.location.LocationListener
                    public void onProviderEnabled(String provider) {
                    }

                    @Override // android.location.LocationListener
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        switch (status) {
                            case 0:
                            case 1:
                                LocationHelper.stopUpdates(manager);
                                return;
                            default:
                                return;
                        }
                    }
                };
                manager.requestLocationUpdates("gps", 0, 0.0f, gpsListener);
                locating = true;
            }
            lastLocation = manager.getLastKnownLocation("network");
            if (lastLocation == null) {
                lastLocation = manager.getLastKnownLocation("gps");
            }
        } catch (Exception e) {
        }
        return lastLocation;
    }

    private static void stopUpdates(LocationManager manager) {
        locating = false;
        if (gpsListener != null) {
            manager.removeUpdates(gpsListener);
            gpsListener = null;
        }
        if (networkListener != null) {
            manager.removeUpdates(networkListener);
            networkListener = null;
        }
    }

    private static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 120000;
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {
            return true;
        }
        if (isSignificantlyOlder) {
            return false;
        }
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = equalsNullSafe(location.getProvider(), currentBestLocation.getProvider());
        if (isMoreAccurate) {
            return true;
        }
        if (!isNewer || isLessAccurate) {
            return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
        }
        return true;
    }
}
