/*
 * Each test starts at MainActivity against the local API server, opens a tab through the bottom
 * bar or a dialog through the home menu, and waits on item counts with filled rather than fixed
 * delays. Paging is driven by fling_at_end, and failures are produced by repointing the app's base
 * URLs with lose_connection or serve_broken, after which start_api puts the working server back
 * before retry is tapped. The expected counts are the sizes of the data the server holds for each
 * list.
 */
package com.torrerix.bhojpuri;

import static com.torrerix.bhojpuri.Phone.filled;
import static com.torrerix.bhojpuri.Phone.fling_at_end;
import static com.torrerix.bhojpuri.Phone.list;
import static com.torrerix.bhojpuri.Phone.open_menu;
import static com.torrerix.bhojpuri.Phone.open_tab;
import static com.torrerix.bhojpuri.Phone.settle;
import static com.torrerix.bhojpuri.Phone.shows;
import static com.torrerix.bhojpuri.Phone.tap;
import static com.torrerix.bhojpuri.Phone.wait_a_moment;
import static com.torrerix.bhojpuri.Phone.wait_for;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrerix.bhojpuri.activity.Hot_video;
import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.fragment.Fragment_Dialog_Storylist;
import com.torrerix.bhojpuri.fragment.Fragment_Dialog_Wallpaper;
import com.torrerix.bhojpuri.fragment.Fragment_Dialog_WishHotJokes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 10 items a page counted from Count, the next page at the list's end, pull to refresh,
// and the retry view with the snackbar on a network error; on the tab lists and the video lists.
@RunWith(RobolectricTestRunner.class)
public class PagingTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Phone.start_home();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void a_tab_list_pages_to_its_last_page_and_refreshes() throws Exception {
        // Tab 2 opens Fragment_Hot; its list grows 10, 20, then 25, so the third page holds only 5
        // and is the last.
        Fragment hot = open_tab(main, 2);
        RecyclerView list = filled(list(hot.getView()), 10);
        fling_at_end(list);
        filled(list, 20);
        fling_at_end(list);
        filled(list, 25);
        // A fling after that short last page asks for nothing: the pagination spinner stays hidden
        // and after a pause the count is still 25.
        fling_at_end(list);
        assertEquals(View.GONE, hot.getView().findViewById(R.id.progress_bar_pagination).getVisibility());
        wait_a_moment();
        assertEquals(25, list.getAdapter().getItemCount());

        ((SwipeRefreshLayout.OnRefreshListener) hot).onRefresh();
        filled(list, 10);
    }

    // one fling at the end passes through several scroll states: the page asked at the first blocks the others
    @Test
    public void one_fling_at_the_end_asks_for_one_page() throws Exception {
        // Tabs 4 and 1 open Fragment_Singer and Fragment_home; after one fling and a pause each
        // stops at 20 rather than 30.
        for (int tab : new int[]{4, 1}) {
            RecyclerView list = filled(list(open_tab(main, tab).getView()), 10);
            fling_at_end(list);
            filled(list, 20);
            wait_a_moment();
            assertEquals(20, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void a_tab_list_without_connection_offers_retry() throws Exception {
        // With no connection, tab 5 (Fragment_Movies) shows its retry view, and the message
        // appears in a snackbar on MainActivity.coordinate.
        Phone.lose_connection();
        final View movies = open_tab(main, 5).getView();
        wait_for(() -> shown(movies, R.id.lin_retry));
        assertTrue(shows(MainActivity.coordinate, "Lost Internet Connection"));

        Phone.start_api();
        movies.findViewById(R.id.lin_retry).performClick();
        // Retry with the server back loads the first page, 8 items for this tab, and hides the
        // retry view again.
        filled(list(movies), 8);
        assertEquals(View.GONE, movies.findViewById(R.id.lin_retry).getVisibility());
    }

    @Test
    public void a_video_list_pages_refreshes_and_offers_retry() throws Exception {
        // Hot_video gets artist_id and artist_name as MainActivity passes them; its list pages 10
        // then 12, and a further fling adds nothing.
        Intent intent = new Intent(main, Hot_video.class).putExtra("artist_id", "1").putExtra("artist_name", "Holi Special");
        Hot_video hot = Robolectric.buildActivity(Hot_video.class, intent).setup().get();
        RecyclerView list = filled(list(hot.findViewById(android.R.id.content)), 10);
        fling_at_end(list);
        filled(list, 12);
        fling_at_end(list);
        wait_a_moment();
        assertEquals(12, list.getAdapter().getItemCount());
        hot.onRefresh();
        filled(list, 10);

        Phone.lose_connection();
        // An activity built while offline shows retry and the message inside its own content view;
        // its btn_rety reloads the first page.
        final Hot_video offline = Robolectric.buildActivity(Hot_video.class, intent).setup().get();
        wait_for(() -> shown(offline.findViewById(android.R.id.content), R.id.lin_retry));
        assertTrue(shows(offline.findViewById(android.R.id.content), "Lost Internet Connection"));
        Phone.start_api();
        offline.findViewById(R.id.btn_rety).performClick();
        filled(list(offline.findViewById(android.R.id.content)), 10);
    }

    // pulled to refresh without connection: the spinner stops, the list stays
    private static void refresh_fails(Fragment screen) throws Exception {
        final SwipeRefreshLayout refreshlayout = (SwipeRefreshLayout) screen.getView().findViewById(R.id.refreshlayout);
        Phone.lose_connection();
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        // isRefreshing is true right after onRefresh and must turn false once the failure arrives;
        // start_api then restores the server for the next step.
        assertTrue(refreshlayout.isRefreshing());
        wait_for(() -> !refreshlayout.isRefreshing());
        Phone.start_api();
    }

    @Test
    public void a_failed_refresh_stops_spinning() throws Exception {
        Fragment wishes = open_menu(main, 0);
        // Menu entry 0 opens the wish categories; tapping the second category opens another dialog
        // under the same "slideshow" tag, looked up below.
        tap(filled(list(wishes.getView()), 2), 1);
        refresh_fails(wishes);
        Fragment birthday = main.getSupportFragmentManager().findFragmentByTag("slideshow");
        RecyclerView list = filled(list(birthday.getView()), 3);
        refresh_fails(birthday);
        // The failed refresh kept the 3 items already shown.
        assertEquals(3, list.getAdapter().getItemCount());

        // Entries 3 and 4 open stories and wallpaper categories; tab 6 is the wallpaper grid with
        // its first page of 10.
        Fragment stories = open_menu(main, 3);
        filled(list(stories.getView()), 3);
        refresh_fails(stories);
        Fragment categories = open_menu(main, 4);
        filled(list(categories.getView()), 3);
        refresh_fails(categories);
        Fragment wallpapers = open_tab(main, 6);
        filled(list(wallpapers.getView()), 10);
        refresh_fails(wallpapers);
    }

    // the server answers with a page that is not its JSON: the list offers retry
    @Test
    public void a_list_without_its_json_offers_retry() throws Exception {
        // Every request gets a 200 answer that is not JSON; the parse failure must show retry and
        // hide the first-load spinner.
        Phone.serve_broken();
        final View wishes = open_menu(main, 0).getView();
        wait_for(() -> shown(wishes, R.id.lin_retry));
        assertEquals(View.GONE, wishes.findViewById(R.id.progress_bar).getVisibility());

        Phone.start_api();
        wishes.findViewById(R.id.lin_retry).performClick();
        filled(list(wishes), 2);
    }

    // a category the server holds nothing for: the spinner stops on an empty list
    @Test
    public void an_empty_category_stops_loading() throws Exception {
        // Each dialog is shown directly with id 99, which the server holds nothing for; the
        // spinner must hide with 0 items.
        DialogFragment[] screens = {new Fragment_Dialog_Wallpaper(), new Fragment_Dialog_WishHotJokes(), new Fragment_Dialog_Storylist()};
        for (DialogFragment screen : screens) {
            Bundle args = new Bundle();
            args.putString("id", "99");
            args.putString("title", "Empty");
            args.putString("mode", "Wishes");
            screen.setArguments(args);
            screen.show(main.getSupportFragmentManager(), "slideshow");
            // settle runs the show transaction so getView is no longer null.
            settle();
            final View view = screen.getView();
            wait_for(() -> !shown(view, R.id.progress_bar));
            assertEquals(0, list(view).getAdapter().getItemCount());
        }
    }
}
