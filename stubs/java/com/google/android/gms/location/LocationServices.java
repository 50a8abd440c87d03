/*
 * Stand-in for Google Play services location (not a part of the app): the real fused location
 * and settings APIs need the Play services app and a GPS device, which this host lacks. See the
 * README.
 *
 * API is a real com.google.android.gms.common.api.Api, so the real GoogleApiClient (from
 * play-services-base) builds and connects it; its client connects at once, without the Play
 * services app. FusedLocationApi reports the device position from the setting
 * "hlmt360.location" (a System property "lat,lng"; DEFAULT_LOCATION when unset) to each listener
 * once, right after it is registered. SettingsApi answers that the location settings are
 * satisfied.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * GoogleApiClient builds a LocationClient through CLIENT_BUILDER and finds it again by CLIENT_KEY.
 * The client's connect and getRemoteService each post to its handler, and connected turns true
 * only once the getRemoteService post runs after connect. FusedLocationApi and SettingsApi look
 * the client up by that key. Every result they give back is a DonePendingResult whose callback is
 * posted to that same handler.
 */
public final class LocationServices {

    /** The setting that gives the device position, as "latitude,longitude". */
    public static final String LOCATION_PROPERTY = "hlmt360.location";
    /** Used when the setting is unset or unreadable (Kuala Lumpur city centre). */
    public static final String DEFAULT_LOCATION = "3.139003,101.686855";

    private static final Api.ClientKey<LocationClient> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<LocationClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<LocationClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocationClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                  Api.ApiOptions.NoOptions options,
                                                  GoogleApiClient.ConnectionCallbacks callbacks,
                                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new LocationClient(looper, callbacks);
                }
            };

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API", CLIENT_BUILDER, CLIENT_KEY);

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            LocationClient locationClient = connectedClient(client);
            locationClient.addListener(listener);
            // The request's interval and priority are ignored. Play services keeps sending
            // positions at the requested interval, but here the listener gets one position. That
            // position is posted to the handler and sent only if, when the post runs, the client
            // is still connected and the listener still registered.
            locationClient.deliverLocation(listener);
            return new DonePendingResult<>(locationClient.handler, Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            LocationClient locationClient = connectedClient(client);
            locationClient.removeListener(listener);
            return new DonePendingResult<>(locationClient.handler, Status.RESULT_SUCCESS);
        }
    };

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationClient locationClient = client.getClient(CLIENT_KEY);
            // Play services reports the device's actual location settings and may return a status
            // that needs a resolution. This answers success every time, whatever the request
            // holds.
            return new DonePendingResult<>(locationClient.handler,
                    new LocationSettingsResult(Status.RESULT_SUCCESS, new LocationSettingsStates()));
        }
    };

    private LocationServices() {
    }

    private static LocationClient connectedClient(GoogleApiClient client) {
        LocationClient locationClient = client.getClient(CLIENT_KEY);
        if (!locationClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return locationClient;
    }

    /** The device position from the setting, or the default one. */
    static Location currentLocation() {
        String value = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
        double[] latLng = parse(value);
        if (latLng == null) {
            latLng = parse(DEFAULT_LOCATION);
        }
        Location location = new Location("fused");
        location.setLatitude(latLng[0]);
        location.setLongitude(latLng[1]);
        // The accuracy is a fixed 10 metres and the position comes from the setting, not from any
        // sensor, so repeated reads give the same place.
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static double[] parse(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The client GoogleApiClient builds for API. It needs no service: it reports its binding at
     * once and, when asked for the remote service, reports itself connected.
     */
    static final class LocationClient implements Api.Client {
        final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private final List<LocationListener> listeners = new ArrayList<>();
        private boolean connected = false;
        private boolean connecting = false;

        LocationClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
            this.callbacks = callbacks;
        }

        void addListener(LocationListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        void removeListener(LocationListener listener) {
            listeners.remove(listener);
        }

        void deliverLocation(final LocationListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected && listeners.contains(listener)) {
                        listener.onLocationChanged(currentLocation());
                    }
                }
            });
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks progressCallbacks) {
            connecting = true;
            // GoogleApiClient takes the report on its own handler thread only.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressCallbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            // GoogleApiClient asks from a worker thread but takes the answer on its handler thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = true;
                    if (callbacks != null) {
                        callbacks.onConnected(null);
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
            connecting = false;
            listeners.clear();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOutCallbacks) {
            signOutCallbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "LocationServices stand-in, connected=" + connected);
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }

    /** A result that is already there; callbacks get it on the client's thread, as with Play services. */
    static final class DonePendingResult<R extends Result> extends PendingResult<R> {
        private final Handler handler;
        private final R result;
        private boolean canceled = false;

        DonePendingResult(Handler handler, R result) {
            this.handler = handler;
            this.result = result;
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        callback.onResult(result);
                    }
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
