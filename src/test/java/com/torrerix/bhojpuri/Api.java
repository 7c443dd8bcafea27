package com.torrerix.bhojpuri;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torrerix.bhojpuri.util.SD;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import api.ApiServer;

// The tests' side of the API stand-in: starts it on a free port and points the app at it.
public class Api {

    private static HttpServer server;

    public static void start() throws Exception {
        if (server == null) {
            server = ApiServer.start(0, Paths.get("stubs/api/data.txt"));
        }
        point_at("http://localhost:" + server.getAddress().getPort() + "/bhojpuri/");
    }

    // a base where nothing answers: every request fails as without internet
    public static void lose_connection() {
        point_at("http://localhost:1/bhojpuri/");
    }

    private static void point_at(String base) {
        SD.common = base;
        SD.common1 = base;
        SD.common2 = base;
    }

    // runs the main looper, where Volley hands on its answers, until the condition holds
    public static void wait_for(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // the next activity that this one starts, once it has
    public static Intent next_started(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        wait_for(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
