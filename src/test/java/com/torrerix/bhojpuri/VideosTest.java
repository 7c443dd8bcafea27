/*
 * Covers All Videos, search, Video_player, and the favourite, notification and recent tables of
 * ViaMusic_Database. Each test starts from a fresh home and reaches a screen by tapping the
 * side-menu recycler or clicking an options item. Most paths end by building Video_player from the
 * intent the previous screen started. The player is read through three views: the URL its WebView
 * last loaded, its title text and the resource its star image came from. db is a second handle on
 * the app's database: tests use it to insert rows directly and to check what the screens wrote.
 */
package com.torrerix.bhojpuri;

import static com.torrerix.bhojpuri.Phone.filled;
import static com.torrerix.bhojpuri.Phone.list;
import static com.torrerix.bhojpuri.Phone.next_started;
import static com.torrerix.bhojpuri.Phone.settle;
import static com.torrerix.bhojpuri.Phone.tap;
import static com.torrerix.bhojpuri.Phone.wait_for;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.activity.Video_player;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.ViaMusic_Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

// All videos, search, the player, favourites, notifications and the recent list.
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private MainActivity main;
    /**
     * Built in setUp on main as its context, so it sees the same tables the screens write to.
     */
    private ViaMusic_Database db;

    @Before
    public void setUp() throws Exception {
        main = Phone.start_home();
        db = new ViaMusic_Database(main);
    }

    private Video_player play(Intent intent) {
        assertEquals(Video_player.class.getName(), intent.getComponent().getClassName());
        // The full lifecycle is needed so the player reads its extras and loads the video before
        // any view is checked.
        return Robolectric.buildActivity(Video_player.class, intent).setup().get();
    }

    private static String playing(Video_player player) {
        // The URL most recently given to loadUrl; the player loads an embed URL ending in the
        // video id.
        return shadowOf((WebView) player.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static String title(Video_player player) {
        return ((TextView) player.findViewById(R.id.txt_title)).getText().toString();
    }

    private static int star(Video_player player) {
        // The star's state shows only through its drawable, so the resource it was created from,
        // btn_star_big_on or btn_star_big_off, is compared instead.
        return shadowOf(((ImageView) player.findViewById(R.id.img_fav)).getDrawable()).getCreatedFromResId();
    }

    // a dialog of the options menu
    private DialogFragment open_option(int id, String tag) {
        // clickMenuItem calls the activity's options-item handling for that id; these dialogs go
        // through the framework fragment manager, not the support one.
        shadowOf(main).clickMenuItem(id);
        // The dialog's show is queued as a transaction, and without this step findFragmentByTag
        // would not yet find it.
        main.getFragmentManager().executePendingTransactions();
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void all_videos_play_a_video() throws Exception {
        // Item 5 of the side menu opens All Videos, which is added under the tag "slideshow".
        tap((RecyclerView) main.findViewById(R.id.recycler_menu), 5);
        Fragment all = main.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertEquals("All Videos", ((Toolbar) all.getView().findViewById(R.id.toolbar)).getTitle());
        // Item index 3 of the first 10 is the fourth Holi video, checked through the player's
        // title.
        tap(filled(list(all.getView()), 10), 3);
        Video_player player = play(next_started(main));
        assertEquals("Raja Ji Ke Dilwa | Holi Special 4", title(player));
    }

    @Test
    public void search_lists_the_matching_videos() throws Exception {
        DialogFragment search = open_option(R.id.action_search, "search");
        View view = search.getView();
        EditText edit_search = (EditText) view.findViewById(R.id.edit_search);
        RecyclerView results = list(view);

        // With an empty field, the search only sets an error and never shows the progress bar, so
        // no request is made.
        view.findViewById(R.id.icon_search).performClick();
        assertEquals("Enter Text To Search", edit_search.getError().toString());
        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());

        edit_search.setText("rinkiya papa");
        // The keyboard's search action and the search icon lead to the same search; each gives 2
        // results here.
        edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        filled(results, 2);
        edit_search.setText("Chhath");
        view.findViewById(R.id.icon_search).performClick();
        filled(results, 2);
        // The cross only clears the text: the list keeps the "Chhath" results, and the tap below
        // relies on that.
        view.findViewById(R.id.icon_cross).performClick();
        assertEquals("", edit_search.getText().toString());

        tap(results, 1);
        Video_player player = play(next_started(main));
        assertEquals("Bol Bam Bolta | Chhath Geet", title(player));

        // an answer that is not the API's JSON: the list empties and says so
        Phone.serve_broken();
        edit_search.setText("Chhath");
        view.findViewById(R.id.icon_search).performClick();
        // The empty-state view is the sign that the failed answer has been handled; settle then
        // lets the list lay out its emptied adapter before its children are counted.
        wait_for(() -> view.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        settle();
        // getChildCount counts laid-out rows, so this shows the emptying on screen, not just in
        // the adapter.
        assertEquals(0, results.getChildCount());
    }

    /**
     * Gives the same extras a list screen would; video_list may be null for a player opened
     * without a list.
     */
    private Intent player_of(String id, String title, ArrayList<App_Model> video_list) {
        return new Intent(main, Video_player.class).putExtra("youtube_id", id).putExtra("title", title)
                .putExtra("position", 0).putExtra("video_list", video_list);
    }

    /**
     * Only the id and title are set, which are the fields the player and the notification table
     * read here.
     */
    private static App_Model video(String id, String title) {
        App_Model item = new App_Model();
        item.setVideo_id(id);
        item.setTitle(title);
        return item;
    }

    @Test
    public void the_player_plays_its_list_and_keeps_favourites() throws Exception {
        ArrayList<App_Model> video_list = new ArrayList<>();
        video_list.add(video("pTyGJMuHbEL", "Lollipop Lagelu"));
        video_list.add(video("31IeL2HPcHy", "Rinkiya Ke Papa"));
        Video_player player = play(player_of("pTyGJMuHbEL", "Lollipop Lagelu", video_list));
        assertEquals("https://www.youtube.com/embed/pTyGJMuHbEL", playing(player));
        assertEquals("Lollipop Lagelu", title(player));
        assertEquals(android.R.drawable.btn_star_big_off, star(player));

        // Marking a favourite stores the video's title as song_name and its id as song_url_path.
        player.findViewById(R.id.img_fav).performClick();
        assertEquals(android.R.drawable.btn_star_big_on, star(player));
        assertEquals("Lollipop Lagelu", db.get_all_FavouriteVideos().get(0).getSong_name());
        assertEquals("pTyGJMuHbEL", db.get_all_FavouriteVideos().get(0).getSong_url_path());

        // Tapping item 1 of the player's own list switches the video in place without starting an
        // activity; the star turns off because that video is not a favourite.
        tap(filled(list(player.findViewById(android.R.id.content)), 2), 1);
        assertEquals("https://www.youtube.com/embed/31IeL2HPcHy", playing(player));
        assertEquals(android.R.drawable.btn_star_big_off, star(player));

        // opened again, it shows the video as a favourite, and takes it out
        Video_player again = play(player_of("pTyGJMuHbEL", "Lollipop Lagelu", null));
        assertEquals(android.R.drawable.btn_star_big_on, star(again));
        again.findViewById(R.id.img_fav).performClick();
        // The second click deletes the row, and it was the only favourite, so the count is 0.
        assertEquals(0, db.getSongsCount_in_Fav());
        assertEquals(android.R.drawable.btn_star_big_off, star(again));
    }

    @Test
    public void favourites_play_and_delete() throws Exception {
        // With no favourites, the dialog shows the nodatafound string.
        TextView empty = (TextView) open_option(R.id.action_fav, "favourite").getView().findViewById(R.id.no_recent_data);
        assertEquals(main.getString(R.string.nodatafound), empty.getText().toString());
        // Closes the empty dialog so that the one opened after the two favourites exist is read
        // instead.
        open_option(R.id.action_fav, "favourite").dismiss();

        for (String[] video : new String[][]{{"pTyGJMuHbEL", "Lollipop Lagelu"}, {"31IeL2HPcHy", "Rinkiya Ke Papa"}}) {
            play(player_of(video[0], video[1], null)).findViewById(R.id.img_fav).performClick();
        }
        View favourites = open_option(R.id.action_fav, "favourite").getView();
        RecyclerView list = filled(list(favourites), 2);
        // Item 0 is "Rinkiya Ke Papa", the favourite added last, so this list puts the newest
        // first.
        tap(list, 0);
        Video_player player = play(next_started(main));
        assertEquals("https://www.youtube.com/embed/31IeL2HPcHy", playing(player));
        assertEquals("Rinkiya Ke Papa", title(player));
        // The player is handed the favourites as its list, so its item 1 is "Lollipop Lagelu".
        tap(filled(list(player.findViewById(android.R.id.content)), 2), 1);
        assertEquals("Lollipop Lagelu", title(player));

        for (int i = 0; i < 2; i++) {
            // The row at position 0 is deleted on each pass; settle lets the adapter rebind, so
            // the second pass removes the row that moved up.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).performClick();
            settle();
        }
        assertEquals(0, db.getSongsCount_in_Fav());
        TextView no_data = (TextView) favourites.findViewById(R.id.no_recent_data);
        assertEquals(View.VISIBLE, no_data.getVisibility());
        assertEquals("No Favourite Videos Found", no_data.getText().toString());
    }

    @Test
    public void notifications_play_and_delete() throws Exception {
        db.add_VideoToNotif(video("pTyGJMuHbEL", "Lollipop Lagelu"));
        db.add_VideoToNotif(video("31IeL2HPcHy", "Rinkiya Ke Papa"));
        View notifications = open_option(R.id.action_notification, "notification").getView();
        RecyclerView list = filled(list(notifications), 2);
        // Unlike favourites, notifications come in insertion order: item 1 is the second one
        // added.
        tap(list, 1);
        assertEquals("Rinkiya Ke Papa", title(play(next_started(main))));

        // Deleting item 1 leaves only the first notification added, in the adapter and in the
        // table.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete).performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("pTyGJMuHbEL", db.get_all_notifiVideo().get(0).getVideo_id());
    }

    /**
     * Recent rows are matched by song_url_path; song_id is left unset here.
     */
    private static App_Model song(int i) {
        App_Model song = new App_Model();
        song.setSong_name("song " + i);
        song.setSong_url_path("url" + i);
        return song;
    }

    // the recent list keeps at most 50 songs, the newest first, and says when a song was there already
    @Test
    public void the_recent_list_keeps_fifty() throws Exception {
        // The insert returns false for a new url and true for one already present; re-adding url1
        // moves it to the front and leaves the count at 2.
        assertFalse(db.insert_SONG_IN_RECENT(song(1)));
        assertFalse(db.insert_SONG_IN_RECENT(song(2)));
        assertTrue(db.insert_SONG_IN_RECENT(song(1)));
        assertEquals("url1", db.get_all_RECENT_songs().get(0).getSong_url_path());
        assertEquals(2, db.getSongsCount_in_RECENT());

        // Adds 49 more songs, 51 distinct in all, against a limit of 50. The oldest, url2 (url1
        // was moved up after it), is dropped, leaving url51 first and url1 last at index 49.
        for (int i = 3; i <= 51; i++) {
            db.insert_SONG_IN_RECENT(song(i));
        }
        assertEquals(50, db.getSongsCount_in_RECENT());
        ArrayList<App_Model> recent = db.get_all_RECENT_songs();
        assertEquals("url51", recent.get(0).getSong_url_path());
        assertEquals("url1", recent.get(49).getSong_url_path());
        // Re-inserting a song already present moves it rather than adding it, so the count stays
        // 50.
        assertTrue(db.insert_SONG_IN_RECENT(song(20)));
        assertEquals(50, db.getSongsCount_in_RECENT());

        // deletitem removes a recent row by its url path.
        db.deletitem("url20");
        assertEquals(49, db.getSongsCount_in_RECENT());
        assertNull(find(db.get_all_RECENT_songs(), "url20"));

        // songs that carry ids of their own: still the newest first, and the oldest goes
        for (App_Model song : db.get_all_RECENT_songs()) {
            db.deletitem(song.getSong_url_path());
        }
        for (int i = 1; i <= 51; i++) {
            App_Model song = song(i);
            // The ids fall (999 down to 949) while the urls rise, so the checks below show that
            // the order follows insertion and not song_id.
            song.setSong_id(String.valueOf(1000 - i));
            db.insert_SONG_IN_RECENT(song);
        }
        recent = db.get_all_RECENT_songs();
        assertEquals("url51", recent.get(0).getSong_url_path());
        // url1 was the first inserted, so it is the song dropped when the 51st arrives.
        assertNull(find(recent, "url1"));
    }

    /**
     * Returns null when no song has that url; every song's url path must be non-null.
     */
    private static App_Model find(ArrayList<App_Model> songs, String url) {
        for (App_Model song : songs) {
            if (song.getSong_url_path().equals(url)) {
                return song;
            }
        }
        return null;
    }
}
