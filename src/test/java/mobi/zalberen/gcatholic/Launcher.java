/*
 * Starts the app the way a launch would, from the splash screen to home, then prints every home
 * list row after the first and saves a PNG of the home window. Each step waits on the previous
 * one: the server is started before the splash, home is built from the intent the splash fires,
 * and location is granted before the list is awaited. `NATIVE` graphics mode renders real pixels,
 * so the saved bitmap holds the drawn screen.
 */
package mobi.zalberen.gcatholic;

import static mobi.zalberen.gcatholic.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would, under Robolectric as its host: the splash, home, the location
 * grant; then prints the home list and writes target/home.png. Run by build/start.sh, not by the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Started before any activity is built.
        startServer();
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waits up to five seconds for the splash to fire its intent; that intent is then used to
        // build home, so home gets the same extras the splash set.
        waitFor("the splash to open home", 5000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // The grant is set on the app and then given to home's pending permission request as
        // granted, so home goes on to load its list.
        grantLocation();
        StartTest.answer(home, PackageManager.PERMISSION_GRANTED);
        // Waits for 11 list rows before reading them.
        HomeTest.waitForList(home, 11);

        ListView list = HomeTest.list(home);
        // Rows are read from position 1 up to the last one; position 0 is not printed.
        for (int position = 1; position < list.getAdapter().getCount(); position++) {
            System.out.println(position + ". " + rowText(list, position, R.id.info_h1) + " | "
                    + rowText(list, position, R.id.address) + " | " + rowText(list, position, R.id.distance));
        }

        View screen = home.getWindow().getDecorView();
        int width = home.getResources().getDisplayMetrics().widthPixels;
        int height = home.getResources().getDisplayMetrics().heightPixels;
        // The window is measured with exact specs at the display size and then laid out, so `draw`
        // renders the full screen into a bitmap of that size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // try-with-resources closes the stream even if compression throws; the `target` directory
        // must already exist for the file to be opened.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }
}
