/*
 * Builds the game activity, lets five seconds of virtual main-looper time run its startup tasks,
 * then draws the window into a bitmap and writes it out as a PNG.
 */
package com.weltador.strategy.arcadekongjr;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Not a test: starts the game under Robolectric, lets a few seconds pass and saves the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  public void start() throws Exception {
    // The decor view spans the whole window, so the picture holds everything setup laid out.
    View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(screen));
    // The path is relative to the working directory; without a target folder the stream throws and
    // the run fails.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
