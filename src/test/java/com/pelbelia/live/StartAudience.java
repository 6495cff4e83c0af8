/*
 * Runs the audience screen once under Robolectric with native graphics on a 360x640 dp xhdpi
 * screen, logging to standard output; after about two seconds of running the main looper it prints
 * the latest toast and saves a PNG of the whole window.
 */
package com.pelbelia.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.live.activity.LiveAudienceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the audience screen under Robolectric, outside the test command. Its extras come from
 * -DroomId, -Dstream, -DcurStream, -Dcover and -DanchorLinkMic; -Duid signs in as that user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAudience {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Without -Duid the uid stays unset.
        if (System.getProperty("uid") != null) {
            CommonAppConfig.getInstance().setUid(System.getProperty("uid"));
        }
        Intent intent = new Intent();
        // A missing property puts a null extra, which the activity treats as absent: a null
        // curStream plays the main stream.
        for (String extra : new String[]{"roomId", "stream", "curStream", "cover"}) {
            intent.putExtra(extra, System.getProperty(extra));
        }
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        intent.putExtra("anchorLinkMic", Boolean.getBoolean("anchorLinkMic"));
        View screen = Robolectric.buildActivity(LiveAudienceActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        // Sleeping lets the cover's background thread load, and idling runs what it and the room
        // posted to the main looper; 20 rounds of 100 ms.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must exist, because FileOutputStream creates no folders.
        try (FileOutputStream out = new FileOutputStream("target/audience.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/audience.png");
    }
}
