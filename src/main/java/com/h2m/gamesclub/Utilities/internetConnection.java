/*
 * Blocks the caller for at most timeOut milliseconds while one worker thread resolves the host of
 * the image server URL; any failure or timeout yields false.
 */
package com.h2m.gamesclub.Utilities;

import android.net.Uri;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The app's connection check: the server's host name must resolve within the time given.
 */
public class internetConnection {

    public static boolean internetConnectionAvailable(int timeOut) {
        InetAddress inetAddress = null;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // The lookup runs on its own thread because resolving a name can block far longer than
            // future.get is allowed to wait.
            Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() throws Exception {
                    return InetAddress.getByName(Uri.parse(DatabaseURL.getImageURL("")).getHost());
                }
            });
            inetAddress = future.get(timeOut, TimeUnit.MILLISECONDS);
            future.cancel(true);
        } catch (Exception e) {
            // not resolved, or not in time
        }
        // shutdownNow interrupts a lookup still running after a timeout, so no worker thread is
        // left behind.
        executor.shutdownNow();
        return inetAddress != null;
    }
}
