package zendatia.ticketnew.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import zendatia.ticketnew.android.ui.activity.SplashScreenActivity;

/**
 * The README's start command: opens the launcher against the ticket-server stand-in, follows it to
 * the first screen after the splash, prints that screen's class and saves a screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Activity first = follow(splash);
        long shown = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > shown); // lets the screen's own server call answer
        System.out.println("First screen after the splash: " + first.getClass().getName());
        View root = first.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
