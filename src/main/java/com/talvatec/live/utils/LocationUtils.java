/*
 * Gets a one-off device position from LocationManager and, separately, turns coordinates into
 * province, city and district through Geocoder. getCurrentLocation checks the context, permissions
 * and an enabled provider, and answers at once from the last known fix when one exists. Otherwise
 * it requests live updates on the main looper and posts a timeout. A shared finished flag lets
 * whichever of the first update and the timeout comes first report, and silences the other.
 * reverseGeocode is synchronous and independent of the callback flow.
 */
package com.talvatec.live.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位工具类：基于系统 LocationManager 获取定位并通过 Geocoder 反查行政区域
 */
public class LocationUtils {
    private static final String TAG = "LocationUtils";
    /**
     * If no fix arrives within 12 seconds of requesting updates, the timeout reports "timeout".
     */
    private static final long LOCATION_TIMEOUT_MS = 12000L;

    /**
     * Each getCurrentLocation call ends in one call to one of these methods. Note that longitude
     * comes first here, the reverse of reverseGeocode's parameters.
     */
    public interface LocationCallback {
        void onLocationSuccess(double longitude, double latitude);

        void onLocationError(String message);
    }

    public static class Region {
        public final String province;
        public final String city;
        public final String district;

        public Region(String province, String city, String district) {
            // Null parts become "", so callers never see a null field.
            this.province = province == null ? "" : province;
            this.city = city == null ? "" : city;
            this.district = district == null ? "" : district;
        }
    }

    public static void getCurrentLocation(Context context, LocationCallback callback) {
        if (context == null) {
            callback.onLocationError("context is null");
            return;
        }

        // Either the coarse or the fine permission is enough. The call fails only when both are
        // missing.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onLocationError("missing location permission");
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            callback.onLocationError("LocationManager unavailable");
            return;
        }

        String provider = null;
        try {
            // The network provider is preferred over GPS. An exception while checking is treated
            // the same as both providers being disabled.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
        } catch (Exception e) {
            provider = null;
        }

        if (provider == null) {
            callback.onLocationError("location provider disabled");
            return;
        }

        // 优先使用最后一次定位
        try {
            // The last known fix is returned whatever its age, and no live update is requested in
            // that case.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                callback.onLocationSuccess(last.getLongitude(), last.getLatitude());
                return;
            }
        } catch (SecurityException se) {
            callback.onLocationError("missing location permission");
            return;
        } catch (Exception ignore) {
            // ignore and continue with active update
        }

        // A one-element array lets the listener and the timeout lambda share a flag they can
        // change. Both run on the main looper, so they never run at the same time.
        final boolean[] finished = new boolean[]{false};
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (finished[0]) {
                    return;
                }
                finished[0] = true;
                try {
                    // Removing updates after the first fix makes the request one-shot.
                    locationManager.removeUpdates(this);
                } catch (Exception ignore) {
                }
                if (location != null) {
                    callback.onLocationSuccess(location.getLongitude(), location.getLatitude());
                } else {
                    callback.onLocationError("location is null");
                }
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

        // The timeout is posted before updates are requested. If the request then throws, the
        // catch blocks set finished, so the queued timeout does nothing.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (!finished[0]) {
                finished[0] = true;
                try {
                    locationManager.removeUpdates(listener);
                } catch (Exception ignore) {
                }
                callback.onLocationError("timeout");
            }
        }, LOCATION_TIMEOUT_MS);

        try {
            // A minimum time of 0 and a minimum distance of 0 ask for the first update as soon as
            // the provider has one.
            locationManager.requestLocationUpdates(
                    provider,
                    0L,
                    0f,
                    listener,
                    Looper.getMainLooper()
            );
        } catch (SecurityException se) {
            finished[0] = true;
            callback.onLocationError("missing location permission");
        } catch (Exception e) {
            finished[0] = true;
            callback.onLocationError(e.getMessage() == null ? "location error" : e.getMessage());
        }
    }

    /**
     * Geocoder.getFromLocation blocks while it resolves the address and throws IOException when
     * the service fails. The parameters take latitude before longitude.
     */
    public static Region reverseGeocode(Context context, double latitude, double longitude) throws IOException {
        if (context == null) {
            // A null context gives an empty region rather than an error.
            return new Region("", "", "");
        }
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        if (addresses == null || addresses.isEmpty()) {
            return new Region("", "", "");
        }
        Address address = addresses.get(0);
        String province = safe(address.getAdminArea());
        String city = safe(address.getLocality());
        String district = safe(address.getSubLocality());

        // When locality is empty, subAdminArea fills the city. District uses the same fallback, so
        // when both locality and subLocality are missing, city and district hold the same value.
        if (city.isEmpty()) {
            city = safe(address.getSubAdminArea());
        }
        if (district.isEmpty()) {
            district = safe(address.getSubAdminArea());
        }

        return new Region(province, city, district);
    }

    /**
     * Trimming makes a whitespace-only value count as empty in the fallback checks above.
     */
    private static String safe(String value) {
        if (value == null) {
            return "";
        }
        return value.trim();
    }
}
