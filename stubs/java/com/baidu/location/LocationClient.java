// Stand-in for the Baidu location SDK's LocationClient: keeps options and listeners, never gets a fix by itself; a test hands one in with deliverLocation.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> STARTED = new ArrayList<>();

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int requests;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            synchronized (STARTED) {
                STARTED.add(this);
            }
        }
    }

    public void stop() {
        started = false;
        synchronized (STARTED) {
            STARTED.remove(this);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Records a request; the fix comes only through deliverLocation. */
    public int requestLocation() {
        requests++;
        return started ? 0 : 1;
    }

    /** Hands a fix to this client's listeners, as the location service would. */
    public void deliverLocation(BDLocation location) {
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }

    /** Hands a fix to the listeners of every started client; returns how many clients got it. */
    public static int deliverToStarted(BDLocation location) {
        List<LocationClient> clients;
        synchronized (STARTED) {
            clients = new ArrayList<>(STARTED);
        }
        for (LocationClient c : clients) {
            c.deliverLocation(location);
        }
        return clients.size();
    }
}
