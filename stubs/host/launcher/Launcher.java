package launcher;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoren.StandInRunner;
import com.synoren.app.MainActivity;
import com.synoren.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, which Android does on a device: with the stand-in game server running
 * (StandInRunner), Robolectric creates the application; this creates MainActivity, drives its
 * lifecycle and the main looper, then prints the screen (the current fragment and its visible
 * texts) and saves a screenshot (the system property launcher.screenshot, by default
 * target/screenshot.png). Run: mvn -B -ntp test -Dtest=Launcher
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        System.out.println(describe(activity));
        File png = new File(System.getProperty("launcher.screenshot", "target/screenshot.png"));
        screenshot(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        controller.pause().stop().destroy();
    }

    /**
     * Starts the app as a device does: MainActivity created, started and resumed, then the main
     * looper run until its work is done.
     */
    public static ActivityController<MainActivity> start() {
        registerSounds(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Runs the main looper, with the clock moving, while the app's threads answer.
     */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The device plays the app's sounds: Robolectric's media player needs to know each of them. Each
     * lasts a minute, as a track does: Robolectric's player doubles its events at every repeat of a
     * looping one (the store's music), so a short one would flood the main looper.
     */
    private static void registerSounds(Application app) {
        for (Field field : R.raw.class.getFields()) {
            try {
                Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + field.getInt(null));
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60_000, 0));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The fragment in activity_root_framelayout, and the texts on screen.
     */
    public static String describe(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.activity_root_framelayout);
        StringBuilder screen = new StringBuilder("Screen: ")
                .append(fragment == null ? "none" : fragment.getClass().getSimpleName())
                .append('\n');
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            screen.append("  ").append(text).append('\n');
        }
        return screen.toString();
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(MainActivity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
