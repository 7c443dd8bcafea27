/*
 * Splash screen that queues three Volley requests to fill public static lists of hot tabs, actors
 * and movies. It then waits two seconds on a background thread and opens the next screen, chosen
 * from the "mode", "content" and "title" extras of the launching intent. The requests are only
 * queued, never awaited, so the lists can still be empty or partly filled when the next screen
 * starts. Leaving the splash early finishes it in onPause, and the thread then starts no screen.
 */
package com.torrerix.bhojpuri.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.SD;
import com.torrerix.bhojpuri.util.ViaMusic_Database;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

    /**
     * Read from the launching intent with double quotes removed. Each one stays null when its
     * extra is missing.
     */
    String content, title, mode;
    private Thread timerThread;
    private ImageView landing_img;
    /**
     * Static, so the lists outlive this activity. Each fetch method clears its list before queuing
     * its request, and the matching parse method refills it when the response arrives.
     */
    public static ArrayList<App_Model> list_artist = new ArrayList<>();
    public static ArrayList<App_Model> list_movies = new ArrayList<>();
    public static ArrayList<App_Model> list_actor_video = new ArrayList<>();

    /**
     * Passed as the "video_list" extra when a video notification opens the player.
     */
    ArrayList<App_Model> VIDEO_LIST = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (getIntent() != null) {
            try {
                // getStringExtra returns null for a missing extra, so replace throws a
                // NullPointerException that is caught below. The reads run in order: if "content"
                // is missing, title and mode are never read and all three stay null. If only
                // "title" is missing, content is set but mode stays null, and the plain
                // MainActivity path is taken.
                content = getIntent().getStringExtra("content").replace("\"", "");
                title = getIntent().getStringExtra("title").replace("\"", "");
                mode = getIntent().getStringExtra("mode").replace("\"", "");
                Log.w("iiiiiiiiii", " " + mode + "  " + content + title);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The fetch calls return as soon as their requests are queued, so the two-second sleep is
        // the only delay. The finally block routes even if a fetch or the sleep throws.
        timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    FetchJson();

                    FetchJson1();

                    FetchJson2();

                    sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // onPause calls finish, so once the user has left the splash this returns
                    // without starting any screen.
                    if (isFinishing()) {
                        return;
                    }
                    // Title is not checked here, so a missing title can still reach the branches
                    // below and be passed on as null.
                    if (content == null || mode == null) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    } else {
                        // Each mode is compared case-insensitively in its own if, so at most one
                        // branch matches. A mode such as "audio" matches none and starts no
                        // activity.
                        if (mode.equalsIgnoreCase("video")) {
                            // Storing the notified video is wrapped separately, so a database
                            // failure is only printed and the player still opens.
                            try {
                                ViaMusic_Database db = new ViaMusic_Database(getApplicationContext());
                                App_Model item = new App_Model();
                                item.setVideo_id(content);
                                item.setTitle(title);
                                db.add_VideoToNotif(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent(getApplicationContext(), Video_player.class);
                            intent.putExtra("youtube_id", content);
                            intent.putExtra("title", title);
                            // The player opens at position 1, with the YouTube id taken from the
                            // notification content.
                            intent.putExtra("position", 1);
                            intent.putExtra("video_list", VIDEO_LIST);
                            intent.putExtra("notification", "notification");
                            startActivity(intent);


                        }
                        // Image, story and new_app notifications all go to MainActivity with the
                        // mode plus the content under a mode-specific key.
                        if (mode.equalsIgnoreCase("image")) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("mode", mode);
                            intent.putExtra("image", content);
                            startActivity(intent);
                        }
                        if (mode.equalsIgnoreCase("story")) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("mode", mode);
                            intent.putExtra("story_id", content);
                            intent.putExtra("title", title);
                            startActivity(intent);
                        }
                        if (mode != null) {
                            if (mode.equalsIgnoreCase("new_app")) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.putExtra("mode", mode);
                                intent.putExtra("new_app", content);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        };
        timerThread.start();
    }


    /**
     * Reads a Base64 string under key "HOT_PHOTO" in the private "SPLASH_IMG" preferences, decodes
     * it to bytes and then to a bitmap. When the key is absent, photo is null and calling equals
     * on it throws. That exception is caught like any other, and the image is left as it was.
     */
    private void retrive_image() {
        try {
            SharedPreferences shared_pref = getSharedPreferences("SPLASH_IMG", Context.MODE_PRIVATE);
            String photo = shared_pref.getString("HOT_PHOTO", null);

            if (!photo.equals(null)) {
                byte[] b = Base64.decode(photo, Base64.DEFAULT);
                InputStream is = new ByteArrayInputStream(b);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                landing_img.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing here keeps the splash out of the back stack. It also makes isFinishing true, which
     * the timer thread checks before it navigates.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Opens the store page for the package name held in content, first through the market scheme.
     * If starting that intent throws, for example because no app handles it, the web URL is
     * started instead.
     */
    private void NewApp() {
        try {
            Toast.makeText(Splash.this, "market", Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("market://details?id=" + content);
            Intent resultIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The page opens as a separate task document and is not kept in history after the user
            // leaves it.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                startActivity(resultIntent);
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + content)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the hot-tab list right away, then fills it only when the response arrives on the
     * listener. On any network error a snackbar is shown instead.
     */
    private void FetchJson() {
        list_actor_video.clear();
        String category_artist_url = SD.common1 + "/API/index.php?action=HotTabs&page=1";
        Log.w("category_artist_url", category_artist_url);
        StringRequest string_request = new StringRequest(category_artist_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseJsonFeed(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any exception from building or showing the snackbar is swallowed, so the
                        // error callback itself cannot crash the app.
                        try {
                            ShowSnackbar();
                        } catch (Exception e) {
                        }
                    }
                }
        );
        AppController.getInstance().addToRequestQueue(string_request);
    }

    private void ShowSnackbar() {
        // Attaches to the activity's root content view and shows a long-duration notice with a
        // custom background colour.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Lost Internet Connection", Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#aaff404d"));
        snackbar.show();
    }

    /**
     * Expects a JSON object holding a "HotTabs" array, where each entry has "id", "name" and
     * "banner". The banner is appended to SD.image_url_hot1 to make the thumbnail. A missing key
     * throws JSONException and ends the loop, but items already added stay in the list. For
     * example, if entry 2 lacks "banner", only entries 0 and 1 are kept.
     */
    private void parseJsonFeed(String response) {
        Log.w("cacheresponse", response);
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray feedArray = jsonObj.getJSONArray("HotTabs");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = feedArray.getJSONObject(i);
                App_Model item = new App_Model();
                item.setId(feedObj.getString("id"));
                item.setTitle(feedObj.getString("name"));
                item.setThumbnail(SD.image_url_hot1 + feedObj.getString("banner"));
                list_actor_video.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as FetchJson, but for the first page of actors, built on SD.common rather than
     * SD.common1.
     */
    private void FetchJson1() {
        list_artist.clear();
        String category_artist_url = SD.common + "API/index.php?action=Actor&page=1";

        Log.w("category_artist_url", category_artist_url);
        StringRequest string_request = new StringRequest(category_artist_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseJsonFeed1(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            ShowSnackbar();
                        } catch (Exception e) {
                        }
                    }
                }
        );
        AppController.getInstance().addToRequestQueue(string_request);
    }

    /**
     * Parses the "Actor" array in the same way, prefixing each banner with SD.image_url_actor.
     * Invalid JSON or a missing key stops parsing with the items added so far kept.
     */
    private void parseJsonFeed1(String response) {
        Log.w("cacheresponse", response);
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray feedArray = jsonObj.getJSONArray("Actor");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = feedArray.getJSONObject(i);
                App_Model item = new App_Model();
                item.setId(feedObj.getString("id"));
                item.setTitle(feedObj.getString("name"));
                item.setThumbnail(SD.image_url_actor + feedObj.getString("banner"));
                list_artist.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Same pattern for the first page of movies, filling list_movies.
     */
    private void FetchJson2() {
        list_movies.clear();
        String category_artist_url = SD.common1 + "API/index.php?action=Movies&page=1";

        Log.w("category_artist_url", category_artist_url);
        StringRequest string_request = new StringRequest(category_artist_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseJsonFeed2(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            ShowSnackbar();
                        } catch (Exception e) {
                        }
                    }
                }
        );
        AppController.getInstance().addToRequestQueue(string_request);
    }

    /**
     * Movie entries carry a YouTube id in "player_content" and a title in "vid_title" rather than
     * id, name and banner.
     */
    private void parseJsonFeed2(String response) {
        Log.w("cacheresponse", response);
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray feedArray = jsonObj.getJSONArray("Movies");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = feedArray.getJSONObject(i);
                App_Model item = new App_Model();
                item.setVideo_id(feedObj.getString("player_content"));
                item.setTitle(feedObj.getString("vid_title"));
                item.setThumbnail("https://img.youtube.com/vi/" + feedObj.getString("player_content") + "/mqdefault.jpg");
                list_movies.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
