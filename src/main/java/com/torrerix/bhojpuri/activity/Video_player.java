/*
 * Plays one YouTube video in a WebView through its embed page, with the list it was opened from
 * shown in a two-column grid below. onCreate runs get_intent, initialize_views and play_video in
 * that order, because the grid needs the list and the player needs the views. A card click swaps
 * youtube_id and title and reloads the same WebView. The star button toggles the current id in
 * ViaMusic_Database, saving it in the song fields that get_intent reads back.
 */
package com.torrerix.bhojpuri.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.adapter.Adapter_home_video;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.ViaMusic_Database;

import java.util.ArrayList;

// plays a YouTube video in its embed page, with the list it came from below it
public class Video_player extends AppCompatActivity implements Adapter_home_video.ItemClickListener {

    private WebView web_view;
    private TextView txt_title;
    private ImageView img_fav;
    private RecyclerView recycler_view;
    private ArrayList<App_Model> video_list = new ArrayList<>();
    /**
     * youtube_id and title describe the video on screen: card clicks overwrite them, and both
     * play_video and the star handler read them.
     */
    private String youtube_id, title, notification;
    private int position;
    private ViaMusic_Database db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // The database must exist before play_video, whose set_fav queries it.
        db = new ViaMusic_Database(getApplicationContext());
        get_intent();
        initialize_views();
        play_video();
    }

    @SuppressWarnings("unchecked")
    private void get_intent() {
        youtube_id = getIntent().getStringExtra("youtube_id");
        title = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position", 0);
        // Only tested for null: any value here makes back open the home screen instead of
        // returning.
        notification = getIntent().getStringExtra("notification");
        // Null when the extra is missing; video_list then stays empty and the grid shows nothing.
        ArrayList<App_Model> list = (ArrayList<App_Model>) getIntent().getSerializableExtra("video_list");
        if (list != null) {
            for (App_Model item : list) {
                // the favourites carry the video in the song fields
                if (item.getVideo_id() == null) {
                    // Pairs with the star handler below, which saves the id in song_url_path and
                    // the name in song_name.
                    item.setVideo_id(item.getSong_url_path());
                    item.setTitle(item.getSong_name());
                }
                video_list.add(item);
            }
        }
    }

    private void initialize_views() {
        web_view = (WebView) findViewById(R.id.web_view);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_fav = (ImageView) findViewById(R.id.img_fav);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        // The embed page's player needs JavaScript to run.
        web_view.getSettings().setJavaScriptEnabled(true);
        recycler_view.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        Adapter_home_video adapter_home_video = new Adapter_home_video(getApplicationContext(), video_list);
        adapter_home_video.setClickListener(this);
        recycler_view.setAdapter(adapter_home_video);
        // Guards the scroll: with an empty list and position 0, the test 0 < 0 fails and nothing
        // scrolls.
        if (position < video_list.size()) {
            recycler_view.scrollToPosition(position);
        }

        img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count above 0 means the id is already a favourite, so the click removes it;
                // otherwise a new item holding the current id and title is saved.
                if (db.ceckFav(youtube_id) > 0) {
                    db.deletFavitem(youtube_id);
                } else {
                    App_Model item = new App_Model();
                    item.setSong_name(title);
                    item.setSong_url_path(youtube_id);
                    db.add_VideoToFav(item);
                }
                // Redraws the star from the database after either branch.
                set_fav();
            }
        });
    }

    private void play_video() {
        web_view.loadUrl("https://www.youtube.com/embed/" + youtube_id);
        txt_title.setText(title);
        set_fav();
    }

    private void set_fav() {
        img_fav.setImageResource(db.ceckFav(youtube_id) > 0
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @Override
    public void card_viewOnClick(View v, int position) {
        // video_list is the same list the adapter shows, so the clicked position indexes it
        // directly.
        App_Model item = video_list.get(position);
        youtube_id = item.getVideo_id();
        title = item.getTitle();
        play_video();
    }

    @Override
    public void onBackPressed() {
        // opened from a notification: back goes to the app's home
        if (notification != null) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // Finishing removes the player, so back from the home screen does not come here again.
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
