/*
 * Drives each bottom-bar tab of a fresh MainActivity under Robolectric. Each test opens a tab
 * through Phone, waits for its list to hold the expected number of items, taps one, and reads the
 * Intent that MainActivity started. open checks that this intent names the expected screen before
 * building it. plays_first_video then repeats the tap-and-read step one level down, on that
 * screen's own list, and checks the extras handed to Video_player.
 */
package com.torrerix.bhojpuri;

import static com.torrerix.bhojpuri.Phone.filled;
import static com.torrerix.bhojpuri.Phone.list;
import static com.torrerix.bhojpuri.Phone.open_tab;
import static com.torrerix.bhojpuri.Phone.next_started;
import static com.torrerix.bhojpuri.Phone.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.torrerix.bhojpuri.activity.Artist_video;
import com.torrerix.bhojpuri.activity.Hot_video;
import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.activity.Singer_video;
import com.torrerix.bhojpuri.activity.Video_player;
import com.torrerix.bhojpuri.model.App_Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

// Each list of the bottom bar, from its tab through to the screen a tap opens.
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Rebuilt before every test, so no test sees a tab or a started intent left by another.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Phone.start_home();
    }

    /**
     * Checking the component first means a tap that opens the wrong screen fails here, naming both
     * classes, instead of failing later in a cast or view lookup; setup() runs create, start and
     * resume so the screen reads its extras and loads its list.
     */
    private <T extends Activity> T open(Class<T> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    // taps the first video of the screen's list of that many, and checks what the player is handed
    private void plays_first_video(Activity screen, int count) throws Exception {
        // android.R.id.content is the activity's content root, so the list is looked up anywhere
        // on the screen rather than inside one fragment.
        tap(filled(list(screen.findViewById(android.R.id.content)), count), 0);
        Intent player = next_started(screen);
        assertEquals(Video_player.class.getName(), player.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<App_Model> video_list = (ArrayList<App_Model>) player.getSerializableExtra("video_list");
        // The player is handed the screen's whole list, not just the tapped video, so its size
        // equals the count waited for.
        assertEquals(count, video_list.size());
        // With item 0 tapped, the id, title and position extras must all describe element 0 of
        // that list.
        assertEquals(video_list.get(0).getVideo_id(), player.getStringExtra("youtube_id"));
        assertEquals(video_list.get(0).getTitle(), player.getStringExtra("title"));
        assertEquals(0, player.getIntExtra("position", -1));
    }

    @Test
    public void singers_open_a_singers_videos() throws Exception {
        // On tab 1, tapping item 0 of 10 gives the singer with id "1".
        tap(filled(list(open_tab(main, 1).getView()), 10), 0);
        Intent intent = next_started(main);
        assertEquals("1", intent.getStringExtra("singer_id"));
        assertEquals("Pawan Singh", intent.getStringExtra("singer_name"));
        plays_first_video(open(Singer_video.class, intent), 3);
    }

    @Test
    public void hot_opens_a_hot_tabs_videos() throws Exception {
        // Hot tabs pass their id and name under the artist_id and artist_name keys, as actors do;
        // item 1 of 10 is id "2".
        tap(filled(list(open_tab(main, 2).getView()), 10), 1);
        Intent intent = next_started(main);
        assertEquals("2", intent.getStringExtra("artist_id"));
        assertEquals("Chhath Geet", intent.getStringExtra("artist_name"));
        plays_first_video(open(Hot_video.class, intent), 2);
    }

    @Test
    public void actors_open_an_actors_videos() throws Exception {
        // The actors tab lists 6 items, and item 1 is id "2".
        tap(filled(list(open_tab(main, 3).getView()), 6), 1);
        Intent intent = next_started(main);
        assertEquals("2", intent.getStringExtra("artist_id"));
        assertEquals("Khesari Lal Yadav", intent.getStringExtra("artist_name"));
        Artist_video videos = open(Artist_video.class, intent);
        plays_first_video(videos, 2);

        // the ad SDK says when the rewarded ad shown for a tap closes: the video tapped plays
        videos.card_viewOnClick(null, 1);
        // Pops whatever the click itself started, so the intent read below can only come from the
        // ad-closed callback.
        shadowOf(videos).getNextStartedActivity();
        videos.onRewardedVideoAdClosed();
        Intent player = next_started(videos);
        assertEquals(Video_player.class.getName(), player.getComponent().getClassName());
        // The position is the one remembered from the click (1), not 0 from the earlier tap.
        assertEquals(1, player.getIntExtra("position", -1));
    }

    @Test
    public void the_singer_section_opens_a_hot_tabs_videos() throws Exception {
        // Tab 4 opens Hot_video too, keyed by artist_id "1", and that screen lists 10 videos.
        tap(filled(list(open_tab(main, 4).getView()), 10), 0);
        Intent intent = next_started(main);
        assertEquals("1", intent.getStringExtra("artist_id"));
        plays_first_video(open(Hot_video.class, intent), 10);
    }

    @Test
    public void movies_play_a_movie() throws Exception {
        // Movies skip any list screen: the tap starts the player directly, and position carries
        // the tapped index 2.
        tap(filled(list(open_tab(main, 5).getView()), 8), 2);
        Intent player = next_started(main);
        assertEquals(Video_player.class.getName(), player.getComponent().getClassName());
        assertEquals("Border | Full Movie", player.getStringExtra("title"));
        assertEquals(2, player.getIntExtra("position", -1));
    }
}
