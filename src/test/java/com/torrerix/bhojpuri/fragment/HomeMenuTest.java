/*
 * Walks the home's picture and text sections: wallpapers, wallpaper categories, wishes, jokes,
 * status and stories. Each section is reached through Phone.open_tab or Phone.open_menu and then
 * by tapping down through dialogs. After each tap, top() is read again, because findFragmentByTag
 * returns the most recently added fragment with the tag, which is the newest dialog. Slides are
 * checked through their list_images and position fields, buttons through whether they are enabled
 * and their background colour.
 */
package com.torrerix.bhojpuri.fragment;

import static com.torrerix.bhojpuri.Phone.filled;
import static com.torrerix.bhojpuri.Phone.list;
import static com.torrerix.bhojpuri.Phone.settle;
import static com.torrerix.bhojpuri.Phone.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrerix.bhojpuri.Phone;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.util.SD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Wallpapers, wallpaper categories, wishes, jokes and status, and stories, from the home.
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * Rebuilt before every test, so dialogs opened by one test are gone in the next.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Phone.start_home();
    }

    // the screen on top: every dialog of the app is shown under the tag "slideshow"
    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentByTag("slideshow");
    }

    private Fragment open_menu(int position) throws Exception {
        return Phone.open_menu(main, position);
    }

    private String image_of(WishJokesHot_slide slide) {
        // Reads the thumbnail at the slide's current position, so next and previous can be
        // followed without inspecting the ImageView.
        return slide.list_images.get(slide.position).getThumbnail();
    }

    private static Button button(Fragment screen, int id) {
        // Every call looks the button up again from the screen's view, so it always reads the
        // current state.
        return (Button) screen.getView().findViewById(id);
    }

    @Test
    public void a_wallpaper_opens_full_screen_and_closes() throws Exception {
        Fragment wallpapers = Phone.open_tab(main, 6);
        // Tab 6 lists wallpapers; tapping index 2 of 10 shows wall3.jpg in a slide with its step
        // buttons hidden.
        tap(filled(list(wallpapers.getView()), 10), 2);
        Wallpaper_slide slide = (Wallpaper_slide) top();
        assertEquals(SD.image_url_wallpaper_small + "wall3.jpg", image_of(slide));
        assertEquals(View.GONE, slide.getView().findViewById(R.id.lin_btns).getVisibility());

        slide.getView().findViewById(R.id.icon_cross).performClick();
        settle();
        // Once the cross's removal has run, no fragment is left under the tag, so the tab itself
        // is not a dialog under it.
        assertNull(top());
    }

    @Test
    public void a_wallpaper_category_opens_its_wallpapers() throws Exception {
        Fragment categories = open_menu(4);
        assertTrue(categories instanceof Fragment_Wallpaper_Category);
        // Category 1 of 3 is "Gods", whose dialog lists 4 wallpapers, starting with wall8.jpg.
        tap(filled(list(categories.getView()), 3), 1);
        Fragment gods = top();
        assertTrue(gods instanceof Fragment_Dialog_Wallpaper);
        assertEquals("Gods", ((Toolbar) gods.getView().findViewById(R.id.toolbar)).getTitle());
        tap(filled(list(gods.getView()), 4), 0);
        assertEquals(SD.image_url_wallpaper_small + "wall8.jpg", image_of((Wallpaper_slide) top()));
    }

    @Test
    public void a_wish_steps_through_its_category_and_stops_at_the_ends() throws Exception {
        Fragment wishes = open_menu(0);
        assertTrue(wishes instanceof Fragment_Dialog_Wish_Category);
        tap(filled(list(wishes.getView()), 2), 1);
        Fragment birthday = top();
        assertTrue(birthday instanceof Fragment_Dialog_WishHotJokes);
        // Category 1 of 2 opens a list of 3; tapping the middle one, share5.jpg, leaves one step
        // in each direction.
        tap(filled(list(birthday.getView()), 3), 1);
        WishJokesHot_slide slide = (WishJokesHot_slide) top();
        assertEquals(SD.image_wish_joke_hot + "share5.jpg", image_of(slide));

        button(slide, R.id.btn_next).performClick();
        assertEquals(SD.image_wish_joke_hot + "share6.jpg", image_of(slide));
        // share6.jpg is the last of the 3, so next is disabled; the click after it leaves position
        // at 2, the last index.
        assertFalse(button(slide, R.id.btn_next).isEnabled());
        button(slide, R.id.btn_next).performClick();
        assertEquals(2, slide.position);
        button(slide, R.id.btn_pre).performClick();
        button(slide, R.id.btn_pre).performClick();
        assertEquals(SD.image_wish_joke_hot + "share4.jpg", image_of(slide));
        // Two steps back from share6.jpg reach share4.jpg, the first, which disables previous.
        assertFalse(button(slide, R.id.btn_pre).isEnabled());
    }

    @Test
    public void jokes_are_funny_and_status_asks_for_hot() throws Exception {
        Fragment jokes = open_menu(1);
        assertEquals("Funny", ((Toolbar) jokes.getView().findViewById(R.id.toolbar)).getTitle());
        filled(list(jokes.getView()), 2);
        ((DialogFragment) jokes).dismiss();
        settle();

        Fragment status = open_menu(2);
        assertEquals("Status", ((Toolbar) status.getView().findViewById(R.id.toolbar)).getTitle());
        tap(filled(list(status.getView()), 2), 0);
        // Status item 0 opens a further list of 3, its first being share13.jpg.
        tap(filled(list(top().getView()), 3), 0);
        assertEquals(SD.image_wish_joke_hot + "share13.jpg", image_of((WishJokesHot_slide) top()));
    }

    private static int background(Button button) {
        // Works only while the button's background is a plain ColorDrawable; any other drawable
        // fails this cast.
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void a_story_steps_through_its_list() throws Exception {
        Fragment categories = open_menu(3);
        assertTrue(categories instanceof Fragment_Dialog_Story);
        tap(filled(list(categories.getView()), 3), 0);
        Fragment stories = top();
        assertTrue(stories instanceof Fragment_Dialog_Storylist);
        // Category 0 opens a list of 3 stories; item 1 opens the second story.
        tap(filled(list(stories.getView()), 3), 1);
        Fragment story = top();
        assertTrue(story instanceof Fragment_FullStory);
        final TextView title = (TextView) story.getView().findViewById(R.id.txt_title);
        // The title is set only once the story has loaded, so the test waits for it instead of
        // reading it at once.
        Phone.wait_for(() -> title.getText().toString().equals("Lok Katha 2"));

        // opened second in its list: previous works, and looks it
        int accent = main.getResources().getColor(R.color.colorAccent);
        // Item 1 has a story before it, so previous shows the accent colour.
        assertEquals(accent, background(button(story, R.id.btn_pre)));
        // a story without images hides them
        assertEquals(View.GONE, story.getView().findViewById(R.id.img1).getVisibility());
        assertEquals(View.GONE, story.getView().findViewById(R.id.img2).getVisibility());

        // Next loads the third story, which has images, so img1 becomes visible.
        button(story, R.id.btn_next).performClick();
        Phone.wait_for(() -> title.getText().toString().equals("Lok Katha 3"));
        assertEquals(View.VISIBLE, story.getView().findViewById(R.id.img1).getVisibility());
        button(story, R.id.btn_next).performClick();
        // At the third of three stories, one more next leaves the button disabled.
        assertFalse(button(story, R.id.btn_next).isEnabled());

        button(story, R.id.btn_pre).performClick();
        button(story, R.id.btn_pre).performClick();
        Phone.wait_for(() -> title.getText().toString().equals("Lok Katha 1"));
        // Going back to the first story enables next again; one more previous there disables
        // previous.
        assertTrue(button(story, R.id.btn_next).isEnabled());
        button(story, R.id.btn_pre).performClick();
        assertFalse(button(story, R.id.btn_pre).isEnabled());
    }
}
