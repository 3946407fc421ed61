/*
 * Fetches the advertising id by binding to the provider service and making one raw binder call.
 * getAdIdInfo first checks that the service resolves, then binds. The connection callback drops
 * the binder into a queue, and the calling thread waits on that queue. It then sends one
 * transaction carrying the interface token, reads a string reply, and unbinds. AdIdInfo wraps the
 * result, and a null id stands for unavailable.
 */
package com.brarevex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' id provider. Call it off the main thread.
 * Where the provider is not installed, or does not answer, the info says unavailable.
 */
public final class AdIdUtils {

    private static final String PROVIDER_PACKAGE = "com.google.android.gms";
    private static final String PROVIDER_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PROVIDER_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Built only inside this class, since the constructor is package-private; a null adId is the
     * single signal of failure, so callers test isUnavailable before getAdId.
     */
    public static final class AdIdInfo {
        private final String adId;

        AdIdInfo(String adId) {
            this.adId = adId;
        }

        public boolean isUnavailable() {
            return adId == null;
        }

        public String getAdId() {
            return adId;
        }
    }

    private AdIdUtils() {
    }

    public static AdIdInfo getAdIdInfo(Context context) throws Exception {
        Intent intent = new Intent(PROVIDER_ACTION).setPackage(PROVIDER_PACKAGE);
        // Checking resolution first avoids binding to a service that does not exist and returns
        // the unavailable info at once; these early returns happen before binding, so nothing
        // needs unbinding.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return new AdIdInfo(null);
        }
        // ServiceConnection callbacks arrive on the main thread, so the queue hands the binder to
        // the thread blocked in poll; calling this on the main thread would block that delivery
        // until the 10-second timeout.
        BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return new AdIdInfo(null);
        }
        try {
            // Waits at most 10 seconds for onServiceConnected; a null result means the service
            // never connected in time and is reported as unavailable.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return new AdIdInfo(null);
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(PROVIDER_INTERFACE);
                // Sends the first transaction code with only the interface token as payload;
                // readException rethrows an exception the service wrote to the reply, and
                // getAdIdInfo passes that on to its caller.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                return new AdIdInfo(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Unbinding in finally covers the timeout, a failed transaction and the normal return
            // alike.
            context.unbindService(connection);
        }
    }
}
