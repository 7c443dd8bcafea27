/*
 * Builds the app's home screen: a bottom tab bar, three horizontal rows filled from lists that
 * Splash holds in static fields, and a three-column menu grid, all inside a scroll view that
 * shares the screen with a fragment container. onCreate wires the views first and only then reads
 * the launch intent, so any dialog or store page a notification asks for opens over a finished
 * home. Choosing a tab either swaps a list fragment into the container or, for the first tab,
 * brings the scroll view back. Tapping a row item starts another activity, and tapping a menu
 * entry opens a dialog; the dialogs opened here are all shown under the tag "slideshow".
 */
package com.torrerix.bhojpuri.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.adapter.newadap;
import com.torrerix.bhojpuri.adapter.newadap2;
import com.torrerix.bhojpuri.adapter.newadap3;
import com.torrerix.bhojpuri.adapter.newaddap1;
import com.torrerix.bhojpuri.fragment.Favourite_Videos;
import com.torrerix.bhojpuri.fragment.Fragment_Artist;
import com.torrerix.bhojpuri.fragment.Fragment_Dialog_Story;
import com.torrerix.bhojpuri.fragment.Fragment_Dialog_Storylist;
import com.torrerix.bhojpuri.fragment.Fragment_Dialog_Wish_Category;
import com.torrerix.bhojpuri.fragment.Fragment_Hot;
import com.torrerix.bhojpuri.fragment.Fragment_Movies;
import com.torrerix.bhojpuri.fragment.Fragment_Search;
import com.torrerix.bhojpuri.fragment.Fragment_Singer;
import com.torrerix.bhojpuri.fragment.Fragment_Wallpaper;
import com.torrerix.bhojpuri.fragment.Fragment_Wallpaper_Category;
import com.torrerix.bhojpuri.fragment.Fragment_home;
import com.torrerix.bhojpuri.fragment.Home_All_Videos_You;
import com.torrerix.bhojpuri.fragment.Wallpaper_slide;
import com.torrerix.bhojpuri.fragment.notification_Videos;
import com.torrerix.bhojpuri.model.App_Model;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener,
        newaddap1.ItemClickListener1, newadap2.ItemClickListener, newadap3.ItemClickListener, newadap.ItemClickListener {

    // the snackbar anchor and the bottom bar of every screen
    public static CoordinatorLayout coordinate;
    /**
     * Both statics are reassigned on every onCreate, so they point at the views of the most
     * recently created MainActivity.
     */
    public static TabLayout bottomNavigationView;

    /**
     * Labels in bar order; a label's index is the position onTabSelected switches on, so
     * reordering them changes which fragment each label opens.
     */
    private static final String[] tabs = {"Home", "Singers", "Hot", "Actors", "Singer Section", "Movies", "Wallpapers"};
    /**
     * Titles in grid order; card_viewOnClick uses the tapped position both to pick a title from
     * here and to choose the dialog, so the two stay in step only while this order holds.
     */
    private static final String[] menu = {"Wishes", "Jokes", "Status", "Stories", "Wallpapers", "All Videos"};

    private NestedScrollView scroll_home;
    private FrameLayout frame_container;
    private ArrayList<App_Model> list_menu = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialize_views();
        // Runs after initialize_views, so whatever the intent opens appears over a home whose
        // views and listeners already exist.
        get_intent();
    }

    private void initialize_views() {
        coordinate = (CoordinatorLayout) findViewById(R.id.coordinate);
        bottomNavigationView = (TabLayout) findViewById(R.id.bottomNavigationView);
        scroll_home = (NestedScrollView) findViewById(R.id.scroll_home);
        frame_container = (FrameLayout) findViewById(R.id.frame_container);

        // Tabs are added before the listener is registered: TabLayout selects the first tab added,
        // and with no listener yet that first selection runs no fragment transaction.
        for (String tab : tabs) {
            bottomNavigationView.addTab(bottomNavigationView.newTab().setText(tab));
        }
        bottomNavigationView.addOnTabSelectedListener(this);

        // Each adapter reads a Splash static list, and the matching click handler below takes the
        // item at the clicked position from that same list.
        newaddap1 adapter_hot = new newaddap1(this, Splash.list_actor_video);
        adapter_hot.setClickListener(this);
        set_row((RecyclerView) findViewById(R.id.recycler_hot), adapter_hot);
        newadap2 adapter_actor = new newadap2(this, Splash.list_artist);
        adapter_actor.setClickListener(this);
        set_row((RecyclerView) findViewById(R.id.recycler_actor), adapter_actor);
        newadap3 adapter_movies = new newadap3(this, Splash.list_movies);
        adapter_movies.setClickListener(this);
        set_row((RecyclerView) findViewById(R.id.recycler_movies), adapter_movies);

        for (String title : menu) {
            App_Model item = new App_Model();
            item.setTitle(title);
            list_menu.add(item);
        }
        RecyclerView recycler_menu = (RecyclerView) findViewById(R.id.recycler_menu);
        // Six entries in three columns make two rows; nested scrolling is off so the grid moves
        // with the outer NestedScrollView instead of scrolling by itself.
        recycler_menu.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_menu.setNestedScrollingEnabled(false);
        newadap adapter_menu = new newadap(this, list_menu);
        adapter_menu.setClickListener(this);
        recycler_menu.setAdapter(adapter_menu);
    }

    private void set_row(RecyclerView recycler_view, RecyclerView.Adapter adapter) {
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_view.setAdapter(adapter);
    }

    // opened from a notification: Splash hands on its mode and content
    private void get_intent() {
        String mode = getIntent().getStringExtra("mode");
        if (mode == null) {
            return;
        }
        // Modes compare ignoring case, and an unknown mode opens nothing; any exception while
        // building the dialog or starting the store is printed and dropped, so the home still
        // opens.
        try {
            Bundle bundle = new Bundle();
            if (mode.equalsIgnoreCase("image")) {
                // The extra arrives as "image" but is handed on under "images", the key
                // Wallpaper_slide reads.
                bundle.putString("images", getIntent().getStringExtra("image"));
                Wallpaper_slide newFragment = Wallpaper_slide.newInstance();
                newFragment.setArguments(bundle);
                newFragment.show(getSupportFragmentManager(), "slideshow");
            } else if (mode.equalsIgnoreCase("story")) {
                bundle.putString("id", getIntent().getStringExtra("story_id"));
                bundle.putString("title", getIntent().getStringExtra("title"));
                Fragment_Dialog_Storylist newFragment = Fragment_Dialog_Storylist.newInstance();
                newFragment.setArguments(bundle);
                newFragment.show(getSupportFragmentManager(), "slideshow");
            } else if (mode.equalsIgnoreCase("new_app")) {
                NewApp(getIntent().getStringExtra("new_app"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void NewApp(String app) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app)));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = null;
        // Position 0 matches no case, so fragment stays null; positions 1 to 6 build a new
        // fragment on every selection.
        switch (tab.getPosition()) {
            case 1:
                fragment = Fragment_home.newInstance();
                break;
            case 2:
                fragment = Fragment_Hot.newInstance();
                break;
            case 3:
                fragment = Fragment_Artist.newInstance();
                break;
            case 4:
                fragment = Fragment_Singer.newInstance();
                break;
            case 5:
                fragment = Fragment_Movies.newInstance();
                break;
            case 6:
                fragment = Fragment_Wallpaper.newInstance();
                break;
        }
        FragmentManager fm = getSupportFragmentManager();
        // A new fragment replaces whatever the container holds; with none, a fragment left from an
        // earlier tab is removed so it does not keep running behind the home.
        if (fragment != null) {
            fm.beginTransaction().replace(R.id.frame_container, fragment).commit();
        } else if (fm.findFragmentById(R.id.frame_container) != null) {
            fm.beginTransaction().remove(fm.findFragmentById(R.id.frame_container)).commit();
        }
        // Exactly one of the two is visible: the scroll view for position 0, the container for the
        // others.
        scroll_home.setVisibility(fragment == null ? View.VISIBLE : View.GONE);
        frame_container.setVisibility(fragment == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                Fragment_Search.newInstance().show(getFragmentManager(), "search");
                return true;
            case R.id.action_fav:
                Favourite_Videos.newInstance().show(getFragmentManager(), "favourite");
                return true;
            case R.id.action_notification:
                notification_Videos.newInstance().show(getFragmentManager(), "notification");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // a hot tab of the home row
    @Override
    public void card_viewOnClick1(View v, int position) {
        App_Model item = Splash.list_actor_video.get(position);
        Intent intent = new Intent(this, Hot_video.class);
        intent.putExtra("artist_id", item.getId());
        intent.putExtra("artist_name", item.getTitle());
        startActivity(intent);
    }

    // an actor of the home row
    @Override
    public void card_viewOnClick2(View v, int position) {
        App_Model item = Splash.list_artist.get(position);
        Intent intent = new Intent(this, Artist_video.class);
        intent.putExtra("artist_id", item.getId());
        intent.putExtra("artist_name", item.getTitle());
        startActivity(intent);
    }

    // a movie of the home row
    @Override
    public void card_viewOnClick3(View v, int position) {
        // Besides the chosen video's id and title, the whole movie list and the position within it
        // go to the player.
        App_Model item = Splash.list_movies.get(position);
        Intent intent = new Intent(this, Video_player.class);
        intent.putExtra("youtube_id", item.getVideo_id());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("position", position);
        intent.putExtra("video_list", Splash.list_movies);
        startActivity(intent);
    }

    // an entry of the home menu
    @Override
    public void card_viewOnClick(View v, int position) {
        try {
            Bundle bundle = new Bundle();
            // The same title serves as mode and title, so position 1 hands the dialog "Jokes" for
            // both.
            bundle.putString("mode", menu[position]);
            bundle.putString("title", menu[position]);
            DialogFragment newFragment;
            // Positions 0 to 2 share the wish-category dialog and differ only by mode; 3 opens
            // stories, 4 wallpaper categories, and 5 or any higher position the all-videos dialog.
            if (position < 3) {
                newFragment = Fragment_Dialog_Wish_Category.newInstance();
            } else if (position == 3) {
                newFragment = Fragment_Dialog_Story.newInstance();
            } else if (position == 4) {
                newFragment = Fragment_Wallpaper_Category.newInstance();
            } else {
                newFragment = Home_All_Videos_You.newInstance();
            }
            newFragment.setArguments(bundle);
            newFragment.show(getSupportFragmentManager(), "slideshow");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
