/*
 * Drives MainActivity and the screens it opens under Robolectric with native graphics, so
 * DrawUtil's bitmaps hold real pixels that assertClock can read. Tests share the app's
 * "colorsetting" preferences through saveColor, which must run before an activity is built because
 * the screens read colours when they draw. waitFor pumps the main looper while background work
 * such as the OkHttp callback finishes. Each test builds a fresh activity and follows one path:
 * launch, preview, colour bars, back key, service restart, update menu, About, preview button and
 * live wallpaper.
 */
package com.britevel.ovalnumberclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britevel.ovalnumberclock.service.ClockService;
import com.britevel.ovalnumberclock.view.AboutActivity;
import com.britevel.ovalnumberclock.view.MainActivity;
import com.britevel.ovalnumberclock.view.MainWallpaper;
import com.britevel.ovalnumberclock.view.TestActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs with no server running, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The same preferences name the app uses, opened with mode 0 (MODE_PRIVATE), so saved values
     * reach the activities under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences colors = app.getSharedPreferences("colorsetting", 0);

    /** Runs the main looper until condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of a 50 ms sleep give the 10 s bound. The sleep lets other threads, such as
        // OkHttp's, deliver, and idle then runs whatever they posted to the main looper.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checking once more after the loop makes a timeout fail the test instead of returning
        // quietly.
        assertTrue(condition.call());
    }

    private void saveColor(int red, int green, int blue) {
        // commit rather than apply, so the values are stored before the next line builds an
        // activity.
        colors.edit().putInt("red", red).putInt("green", green).putInt("blue", blue).commit();
    }

    /** Where the hands meet, some pixel has the colour itself: a thin hand's edge may blend it off by one. */
    private static void assertClock(Bitmap bitmap, int color) {
        int[] centre = new int[81];
        // Reads a 9x9 block from 4 pixels left and above the middle to 4 right and below, with a
        // row stride of 9. All three hands start in that block.
        bitmap.getPixels(centre, 0, 9, bitmap.getWidth() / 2 - 4, bitmap.getHeight() / 2 - 4, 9, 9);
        assertTrue(IntStream.of(centre).anyMatch(pixel -> pixel == color));
        // Pixel (2, 2) lies outside the oval near the corner, so it must keep the white
        // background.
        assertEquals(Color.WHITE, bitmap.getPixel(2, 2));
    }

    @Test
    public void startsFromLauncherWithItsWholeScreen() {
        // The launcher intent is resolved through the package manager instead of naming
        // MainActivity, so the manifest's launcher entry is covered too.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent resolved = new Intent().setComponent(new ComponentName(app,
                app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name));
        assertEquals(MainActivity.class.getName(), resolved.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MainActivity.class, resolved).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.check_update));
        assertNotNull(toolbar.getMenu().findItem(R.id.about));
        // One view from each part of the layout: the preview image, both buttons, and bars and
        // number labels of both colour sets. Ids ending in _t belong to the second set, as the
        // colour test shows.
        for (int id : new int[]{R.id.image, R.id.wall_btn, R.id.set_wall_btn, R.id.redseek, R.id.greenseek_t, R.id.blue_num_t}) {
            assertNotNull(activity.findViewById(id));
        }
        // Bars run 0-255, one step per colour channel value.
        assertEquals(255, ((SeekBar) activity.findViewById(R.id.blueseek_t)).getMax());
    }

    @Test
    public void previewShowsClockInFirstColorSet() throws Exception {
        saveColor(10, 120, 200);
        final ImageView image = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.image);
        // The drawable may still be missing right after setup, so the test polls for it.
        waitFor(() -> image.getDrawable() != null);
        assertClock(((BitmapDrawable) image.getDrawable()).getBitmap(), Color.rgb(10, 120, 200));
    }

    /** Drags a bar to its far end and lets go, as a finger would. */
    private static void drag(Activity activity, int id) {
        SeekBar bar = activity.findViewById(id);
        // Down in the middle, then up at the right edge. Lifting at the full width puts the thumb
        // at the maximum, 255; a y of 1 keeps both touches inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void colorSetsAreShownSavedAndRestoredApart() {
        // Green starts at 40 so the test shows that dragging red leaves the other saved channels
        // alone.
        saveColor(0, 40, 0);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        drag(activity, R.id.redseek);
        drag(activity, R.id.blueseek_t);

        // Each set's labels take that set's colour. The first set becomes (255, 40, 0) after the
        // red drag; the second, with nothing saved before, becomes pure blue.
        assertEquals("255", text(activity, R.id.red_num));
        assertEquals(Color.rgb(255, 40, 0), ((TextView) activity.findViewById(R.id.blue_text)).getCurrentTextColor());
        assertEquals("255", text(activity, R.id.blue_num_t));
        assertEquals(Color.rgb(0, 0, 255), ((TextView) activity.findViewById(R.id.red_text_t)).getCurrentTextColor());
        // Both drags are saved at once, under plain keys for the first set and _t keys for the
        // second.
        assertEquals(255, colors.getInt("red", 0));
        assertEquals(40, colors.getInt("green", 0));
        assertEquals(255, colors.getInt("blue_t", 0));

        // A new activity restores every bar and label from the preferences. The first set's blue
        // stays 0, so the two sets do not leak into each other.
        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(255, ((SeekBar) next.findViewById(R.id.redseek)).getProgress());
        assertEquals(0, ((SeekBar) next.findViewById(R.id.blueseek)).getProgress());
        assertEquals(255, ((SeekBar) next.findViewById(R.id.blueseek_t)).getProgress());
        assertEquals("40", text(next, R.id.green_num));
        assertEquals("255", text(next, R.id.blue_num_t));
        assertEquals(Color.rgb(0, 0, 255), ((TextView) next.findViewById(R.id.green_text_t)).getCurrentTextColor());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the start already made during setup, so the check at the end sees only what the
        // back key starts.
        shadowOf(app).clearStartedServices();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first press only shows the toast and keeps the activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second press straight after, well inside the two-second window, finishes the activity
        // and starts ClockService on the way out.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(ClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void clockServiceIsStartedAndStartedAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Without this idle, the broadcast queued in onCreate would not yet be delivered and no
        // service start would be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast sent by onCreate reaches the manifest's receiver, which starts the service.
        assertEquals(ClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Stopping the screen starts the service again, a second entry in the started-service
        // queue.
        controller.pause().stop();
        assertEquals(ClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A separately built instance, so the test can call its lifecycle methods directly.
        ClockService service = Robolectric.buildService(ClockService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        // Destroying it sends the restart broadcast; the idle lets the receiver turn it into one
        // more start.
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void menuCheckWithoutServerFails() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No server runs in this class, so the request fails. The toast is awaited because OkHttp
        // reports on its own thread.
        shadowOf(activity).clickMenuItem(R.id.check_update);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // This text differs from the toast for a reply that cannot be parsed, which ServerJobsTest
        // checks.
        assertEquals("检查更新失败，错误码201", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionName() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.about);
        // The About item only starts AboutActivity. Robolectric records the intent instead of
        // launching it, so the test builds that activity from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // AboutActivity's view has no id, so the TextView is found as the first child of the
        // content frame.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        // Only the ending is checked, since the app name and the text around the version come from
        // resources.
        assertTrue(text.getText().toString().endsWith("1.0"));
    }

    @Test
    public void wallButtonPreviewsClock() {
        saveColor(200, 30, 60);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.wall_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());

        // The drawable is read straight after setup, so the redraw posted in onResume has already
        // run by then.
        Activity preview = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        ImageView image = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertClock(((BitmapDrawable) image.getDrawable()).getBitmap(), Color.rgb(200, 30, 60));
    }

    @Test
    public void liveWallpaperIsPickedAndDrawsWhileVisible() {
        saveColor(30, 160, 90);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.set_wall_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The button asks the system's live wallpaper chooser to preselect MainWallpaper rather
        // than setting the wallpaper itself.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MainWallpaper.class.getName(), component.getClassName());

        // Robolectric has no real surface: this holder's canvas draws into a bitmap.
        final Bitmap surface = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // setupService creates the service, so the engine has a context for DrawUtil's display
        // metrics.
        WallpaperService.Engine engine = Robolectric.setupService(MainWallpaper.class).onCreateEngine();
        engine.onSurfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(surface);
            }
        });
        // Becoming visible posts the first redraw; one idle runs it, while its next tick waits 1 s
        // ahead.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertClock(surface, Color.rgb(30, 160, 90));

        engine.onVisibilityChanged(false);
        // Whitened after hiding, so any frame drawn later would show on the blank surface.
        surface.eraseColor(Color.WHITE);
        // Three seconds would cover three ticks if the loop were still running. The centre pixel
        // (160, 235), where every hand starts, staying white shows that it stopped.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(Color.WHITE, surface.getPixel(160, 235));
    }
}
