/*
 * Starts Splash from the launcher and with notification extras, then follows the intent it
 * launches. The checks cover the three home rows MainActivity fills from Splash's lists, the
 * stored record and player a video notification leads to, the dialogs and store page MainActivity
 * opens for the image, story and new_app modes, and the typeface of item titles. Every test points
 * the app at the local API server first. next_started runs the main looper until an activity has
 * been started, and main_from builds the MainActivity that intent names.
 */
package com.torrerix.bhojpuri;

import static com.torrerix.bhojpuri.Phone.filled;
import static com.torrerix.bhojpuri.Phone.list;
import static com.torrerix.bhojpuri.Phone.next_started;
import static com.torrerix.bhojpuri.Phone.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.activity.Splash;
import com.torrerix.bhojpuri.activity.Video_player;
import com.torrerix.bhojpuri.fragment.Fragment_Dialog_Storylist;
import com.torrerix.bhojpuri.fragment.Wallpaper_slide;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.Custom_text;
import com.torrerix.bhojpuri.util.ViaMusic_Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.ArrayList;

// The start from the launcher, and from a notification in each of its modes, and the font of the titles.
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        Phone.start_api();
    }

    @Test
    public void start_opens_the_home_with_its_three_rows() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = next_started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home must show 10 hot, 6 actor and 8 movie items, the sizes of the lists Splash
        // loaded before it started MainActivity.
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.recycler_hot)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.recycler_actor)).getAdapter().getItemCount());
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.recycler_movies)).getAdapter().getItemCount());
    }

    // the titles of the item layouts are the app's text view, in Poppins Medium
    @Test
    public void titles_are_in_poppins_medium() {
        // Inflated with a null parent; only the text view's class and typeface are checked.
        View item = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_home_video, null);
        TextView title = (TextView) item.findViewById(R.id.text_title);
        assertTrue(title instanceof Custom_text);
        // Robolectric's legacy typeface shadow records the asset path the typeface was created
        // from, which is compared with the font file.
        ShadowLegacyTypeface typeface = Shadow.extract(title.getTypeface());
        assertEquals("fonts/Poppins-Medium.ttf", typeface.getFontDescription().getFamilyName());
    }

    // a notification's payload, its values in quotes as they come; the screen Splash opens for it
    private Intent notification(String mode, String content, String title) throws Exception {
        // Every value is wrapped in double quotes, so mode "video" is sent as "\"video\""; the
        // assertions below expect the values without them, for example the stored id pTyGJMuHbEL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Splash.class)
                .putExtra("mode", "\"" + mode + "\"")
                .putExtra("content", "\"" + content + "\"")
                .putExtra("title", "\"" + title + "\"");
        return next_started(Robolectric.buildActivity(Splash.class, intent).setup().get());
    }

    private MainActivity main_from(Intent next) throws Exception {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // settle runs the main looper so the dialog or start requested in onCreate has taken
        // effect before the test looks.
        settle();
        return main;
    }

    @Test
    public void a_video_is_stored_and_played_and_back_goes_home() throws Exception {
        // A video notification goes straight to Video_player, not the home, and is first saved
        // among the notification videos with its id and title unquoted.
        Intent next = notification("video", "pTyGJMuHbEL", "Lollipop Lagelu");
        assertEquals(Video_player.class.getName(), next.getComponent().getClassName());
        ArrayList<App_Model> stored = new ViaMusic_Database(RuntimeEnvironment.getApplication()).get_all_notifiVideo();
        assertEquals("pTyGJMuHbEL", stored.get(0).getVideo_id());
        assertEquals("Lollipop Lagelu", stored.get(0).getTitle());

        Video_player player = Robolectric.buildActivity(Video_player.class, next).setup().get();
        WebView web_view = (WebView) player.findViewById(R.id.web_view);
        // The player loads the id into the YouTube embed URL; back then starts MainActivity and
        // finishes the player.
        assertEquals("https://www.youtube.com/embed/pTyGJMuHbEL", shadowOf(web_view).getLastLoadedUrl());
        player.onBackPressed();
        assertEquals(MainActivity.class.getName(), next_started(player).getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    // a notification that names no mode (or no title) opens the home
    @Test
    public void a_notification_without_mode_opens_the_home() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Splash.class).putExtra("content", "\"pTyGJMuHbEL\"");
        Intent next = next_started(Robolectric.buildActivity(Splash.class, intent).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void an_image_is_shown() throws Exception {
        // The image mode's content reaches MainActivity as the image extra and ends up as the
        // slide's "images" argument.
        MainActivity main = main_from(notification("image", "http://localhost/wall1.jpg", "Wallpaper"));
        Wallpaper_slide slide = (Wallpaper_slide) main.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertTrue(slide.getDialog().isShowing());
        assertEquals("http://localhost/wall1.jpg", slide.getArguments().getString("images"));
    }

    @Test
    public void a_story_opens_its_list() throws Exception {
        // Content 2 becomes the story id; its list loads 3 stories, and the first title is read
        // from the fragment's static list.
        MainActivity main = main_from(notification("story", "2", "Prerak Kahani"));
        DialogFragment stories = (Fragment_Dialog_Storylist) main.getSupportFragmentManager().findFragmentByTag("slideshow");
        filled(list(stories.getView()), 3);
        assertEquals("Prerak Kahani 1", Fragment_Dialog_Storylist.list_storylist.get(0).getTitle());
    }

    @Test
    public void a_new_app_opens_its_store_page() throws Exception {
        MainActivity main = main_from(notification("new_app", "com.example.app", "New App"));
        // Read without waiting, since MainActivity starts the store inside onCreate; the market:
        // form shows the first attempt did not throw.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.app", store.getDataString());
    }
}
