package com.norvefen.app.hlmt360;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norvefen.app.hlmt360.Activity.SplashScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; surefire leaves it out unless named): starts the backend replacement on a loopback port
 * and the app from its launcher under Robolectric, follows the activities it opens, then prints the screen reached
 * with its visible texts and writes a PNG of it under target/. -Dform=tablet starts the tablet form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    @Test
    public void start() throws IOException, ClassNotFoundException {
        boolean tablet = "tablet".equals(System.getProperty("form"));
        RuntimeEnvironment.setQualifiers(tablet ? "sw600dp-w1280dp-h800dp-land-mdpi" : "w360dp-h640dp-port-xhdpi");
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        for (int hop = 0; hop < 5; hop++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            android.content.Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName(), true,
                    StartApp.class.getClassLoader()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        TestHost.pump(1500);
        System.out.println("Screen reached: " + activity.getClass().getSimpleName() + (tablet ? " (tablet)" : " (phone)"));
        for (String text : TestHost.visibleTexts(activity)) System.out.println("  " + text);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + (tablet ? "tablet" : "phone") + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
