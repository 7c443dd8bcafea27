package com.torrerix.bhojpuri;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.activity.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        Api.start();
    }

    @Test
    public void start_opens_the_home_with_its_three_rows() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = Api.next_started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.recycler_hot)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.recycler_actor)).getAdapter().getItemCount());
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.recycler_movies)).getAdapter().getItemCount());
    }
}
