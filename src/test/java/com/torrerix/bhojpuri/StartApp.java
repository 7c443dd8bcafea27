package com.torrerix.bhojpuri;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import api.ApiServer;

// The README's run command (not one of the tests): starts the API stand-in on this machine where the app's
// settings look for it (port 8080), starts the app from its launcher activity as a phone would,
// and writes a picture of the home screen it reaches to home.png (-Dpng=FILE for another).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        // The path is resolved against the working directory, so this has to be run from the
        // project root.
        ApiServer.start(8080, Paths.get("stubs/api/data.txt"));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torrerix.bhojpuri");
        // Splash is built directly on the next line whatever the manifest says, so this check is
        // what ties the run to the real launcher.
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());

        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        // MainActivity is built from the intent Splash started, so whatever extras Splash passes
        // reach it as on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Phone.next_started(splash)).setup().get();
        Phone.settle();

        View screen = main.getWindow().getDecorView();
        // At xhdpi (2 px per dp), a full-screen window of the configured 360x640 dp is 720x1280
        // px.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        String png = System.getProperty("png", "home.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen: " + png);
    }
}
