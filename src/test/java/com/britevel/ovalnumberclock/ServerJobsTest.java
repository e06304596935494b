/*
 * Runs the update check and the first-run ping against a local server process that is started once
 * for the whole class. The version reply is a temp file that the server reads again on each
 * request, so serve can change the answer between calls without a restart. The server prints
 * "ready" once it listens, then each ping count, and the tests read these from its stdout line by
 * line. start sets the preferences that decide which startup requests MainActivity makes.
 */
package com.britevel.ovalnumberclock;

import static com.britevel.ovalnumberclock.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.britevel.ovalnumberclock.view.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the server, against stubs/ClockServer.java run as a child process. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private static Process server;
    private static BufferedReader serverOut;
    private static File versionFile;

    @BeforeClass
    public static void startServer() throws Exception {
        versionFile = File.createTempFile("version", ".json");
        // Runs the server source file directly with the same java that runs the tests. Its stderr
        // goes to the test output, while stdout is kept for the ready line and the counts.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ClockServer.java", versionFile.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        serverOut = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // readLine blocks until the server prints, which it does only after both listeners have
        // started, so no test reaches it too early.
        assertEquals("ready", serverOut.readLine());
    }

    @AfterClass
    public static void stopServer() {
        // destroy ends the process and both listeners with it; the temp file is removed
        // afterwards.
        server.destroy();
        versionFile.delete();
    }

    private static void serve(String body) throws Exception {
        // Overwrites the whole file; because the server reads it per request, the next check sees
        // this body.
        Files.write(versionFile.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the app after its first run, so that only the update check reaches the server. */
    private static Activity start(boolean autoupdate) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("setting", 0).edit().putBoolean("iffirst", true).commit();
        // autoupdate decides the startup check: false lets the activity check quietly on start,
        // and true skips that check, as the two startup tests show.
        app.getSharedPreferences("updatesetting", 0).edit().putBoolean("autoupdate", autoupdate).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String checkFromMenu(Activity activity, String body) throws Exception {
        serve(body);
        // Reset so the poll below waits for this check's toast, not one left from an earlier call.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.check_update);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void menuCheckAnswersEachReply() throws Exception {
        Activity activity = start(true);
        // A reply naming 1.0, the version the app reports, counts as up to date.
        assertEquals("当前已经是最新版本啦~~", checkFromMenu(activity, "{\"version\":\"1.0\",\"date\":\"2026-11-01\",\"log\":\"-\"}"));
        // Text that is not JSON gives the network failure toast and opens no dialog.
        assertEquals("检查更新失败，请检查网络", checkFromMenu(activity, "<html>busy</html>"));
        assertNull(ShadowDialog.getLatestDialog());

        // A newer version gives the completion toast and an UpdateDialog with the date and log
        // joined by a newline and the version in the title.
        assertEquals("检查更新完成", checkFromMenu(activity, "{\"version\":\"1.1\",\"date\":\"2026-12-01\",\"log\":\"新表盘\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("2026-12-01\n新表盘", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(shadowOf(dialog).getTitle().toString().contains("1.1"));
    }

    @Test
    public void startupCheckIsSilentButOpensDialog() throws Exception {
        serve("{\"version\":\"2.0\",\"date\":\"2026-12-10\",\"log\":\"x\"}");
        start(false);
        // The startup check reports only through the dialog; it shows no toast.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startupCheckSkippedWithAutoupdate() throws Exception {
        serve("{\"version\":\"2.0\",\"date\":\"2026-12-10\",\"log\":\"x\"}");
        start(true);
        // With no event to wait on, the test sleeps long enough for a reply, runs any posted work,
        // and expects no dialog.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The timeout keeps the blocking readLine calls from hanging the run.
     */
    @Test(timeout = 20000)
    public void firstRunPingsOnce() throws Exception {
        // No preferences are set, and Robolectric gives each test fresh ones, so this build is a
        // first start and sends the ping. The count is 1 because the other tests mark the first
        // run as done.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1", serverOut.readLine());

        // The first build saved the first-run flag, so this one sends no ping. After a second the
        // test pings the server itself and reads 2, showing the server saw only one earlier
        // request.
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(1000);
        try (BufferedReader count = new BufferedReader(new InputStreamReader(
                new URL("http://clock-server.example:8080/SaveUser/SaveNum").openStream()))) {
            assertEquals("2", count.readLine());
        }
    }
}
