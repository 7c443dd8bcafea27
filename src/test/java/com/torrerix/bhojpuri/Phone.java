package com.torrerix.bhojpuri;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.util.SD;

import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import api.ApiServer;

// What the tests do as a user of the phone: the API stand-in on a free port of this machine, waiting for
// its answers, tapping and flinging lists.
public class Phone {

    private static HttpServer server;
    private static HttpServer broken;

    // starts the API stand-in (once) and points the app at it
    public static void start_api() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port. The server is static, so it starts once and
            // serves every later test.
            server = ApiServer.start(0, Paths.get("stubs/api/data.txt"));
        }
        // Re-pointing is needed after lose_connection or serve_broken has changed the base.
        point_at("http://localhost:" + server.getAddress().getPort() + "/bhojpuri/");
    }

    // a base where nothing answers: every request fails as without internet
    public static void lose_connection() {
        // Nothing listens on port 1 of this machine, so every connection is refused at once.
        point_at("http://localhost:1/bhojpuri/");
    }

    // a base where a server answers every request with a page that is not the API's JSON
    public static void serve_broken() throws Exception {
        if (broken == null) {
            // Created once, like the API server, on its own free port.
            broken = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            broken.createContext("/", exchange -> {
                byte[] page = "<br /><b>Warning</b>: the database is down".getBytes();
                // Status 200 makes the request itself succeed; only the body is not the JSON the
                // app expects.
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            });
            broken.start();
        }
        point_at("http://localhost:" + broken.getAddress().getPort() + "/bhojpuri/");
    }

    /**
     * All three bases are set, so requests built on any of them reach the same server.
     */
    private static void point_at(String base) {
        SD.common = base;
        SD.common1 = base;
        SD.common2 = base;
    }

    // the app's home, on the API stand-in
    public static MainActivity start_home() throws Exception {
        start_api();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // the list fragment of that entry of the bottom bar
    public static Fragment open_tab(MainActivity main, int position) throws Exception {
        MainActivity.bottomNavigationView.getTabAt(position).select();
        settle();
        // The tab fragment is the one in the container, once settle has run the transaction.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    // the dialog that entry of the home's menu opens: every dialog of the app is shown under the tag "slideshow"
    public static Fragment open_menu(MainActivity main, int position) throws Exception {
        tap((RecyclerView) main.findViewById(R.id.recycler_menu), position);
        return main.getSupportFragmentManager().findFragmentByTag("slideshow");
    }

    // runs the main looper, where Volley hands on its answers, until the condition holds
    public static void wait_for(Callable<Boolean> condition) throws Exception {
        // The limit is 15 seconds of real time. idleFor runs the looper's posted work, and the
        // sleep gives Volley's network threads time to answer.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    public static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // long enough for any answer still on its way to arrive
    public static void wait_a_moment() throws Exception {
        // Thirty turns of 10 ms looper time plus 10 ms of real sleep give late answers about 300
        // ms of real time to arrive.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    // the next activity that this one starts, once it has
    public static Intent next_started(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the intent is kept in an array
        // the lambda can write to.
        wait_for(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.recycler_view);
    }

    // waits for the list to hold that many items
    public static RecyclerView filled(final RecyclerView list, final int count) throws Exception {
        // This waits for exactly count, so a list that overshoots it times out.
        wait_for(() -> list.getAdapter().getItemCount() == count);
        // Lets the list lay out its new items before the caller scrolls or taps.
        settle();
        return list;
    }

    public static void tap(RecyclerView list, int position) throws Exception {
        // The list is scrolled first so the row has a view holder; for a row off screen,
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    // one fling at the list's end: it starts to settle and stops at once
    public static void fling_at_end(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        // The smooth scroll puts the list into the settling state, and stopScroll returns it to
        // idle at once. These are the scroll-state changes that a single fling at the end
        // produces.
        list.smoothScrollBy(0, 200);
        list.stopScroll();
    }

    public static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
