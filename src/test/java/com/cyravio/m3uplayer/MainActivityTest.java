/*
 * Drives MainActivity under Robolectric as a user would. Every test starts it from the package's
 * launcher intent, uses the source dropdown, the browse button and Play, then checks the fields,
 * the started activity, the static GlobalData lists and the saved preferences. The source name
 * lands in urlEdit and the path or URL is typed into dirEdit, so chooseSource comes before typing
 * or browsing. Network tests run a local HttpServer on a free loopback port and count its
 * requests; the server is stopped after each test.
 */
package com.cyravio.m3uplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Two channels in file order, used both for the local file and for the served body.
     * assertPlayerOpened expects exactly these names and URLs.
     */
    static final String PLAYLIST = "#EXTM3U\n#EXTINF:-1,One\nhttp://tv/1.ts\n#EXTINF:-1,Two\nhttp://tv/2.ts\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HttpServer server;
    /**
     * Atomic because the handler runs on the HttpServer's own thread while the test reads the
     * count on its own thread.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails at once if the manifest's launcher is not MainActivity, so every test starts from
        // the real entry point; setup() then takes the activity through create, start and resume.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        // server stays null in tests that never call serve. stop(0) closes it without waiting for
        // open exchanges.
        if (server != null)
            server.stop(0);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Opens the dropdown's popup, checks that Network is row 0 and Local is row 1, and clicks that
     * row; the popup must close after the choice. Any name other than Network maps to row 1, where
     * the adapter must hold exactly that name.
     */
    private void chooseSource(String name) {
        activity.findViewById(R.id.dropdown).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        int position = name.equals("Network") ? 0 : 1;
        assertEquals(name, list.getAdapter().getItem(position));
        // The row view comes from the adapter itself, so the click looks like a tap on a real row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertFalse(popup.isShowing());
    }

    /**
     * Clicks browse, checks that it asks for the PICK_DATA action, then hands picked back as a
     * RESULT_OK result, which the shadow delivers to the activity's result callback.
     */
    private void browseTo(Uri picked) {
        activity.findViewById(R.id.browse).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sec.android.app.myfiles.PICK_DATA", pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Player started with the playlist's channels, in file order, loaded. */
    private void assertPlayerOpened() {
        // getNextStartedActivity removes the intent it returns, so this helper can pass only once
        // per started Player.
        assertEquals(Player.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // GlobalData lists are static, so they hold what the last load put there, whichever test
        // ran it.
        assertEquals(Arrays.asList("One", "Two"), GlobalData.stringArrayList);
        assertEquals(Arrays.asList("http://tv/1.ts", "http://tv/2.ts"), GlobalData.urlstringArrayList);
    }

    private File playlist() throws IOException {
        // TemporaryFolder.newFile with a fixed name throws if the file already exists, so this
        // helper can run only once per test.
        File file = folder.newFile("list.m3u");
        FileOutputStream out = new FileOutputStream(file);
        out.write(PLAYLIST.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void startShowsTheMainScreen() {
        assertEquals("", field(R.id.urlEdit).getText().toString());
        assertEquals("Playlist path or URL", field(R.id.dirEdit).getHint().toString());
        // Browse stays hidden until Local is chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.browse).getVisibility());
        assertEquals("Play", ((Button) activity.findViewById(R.id.play)).getText().toString());
        assertEquals("Settings", ((Button) activity.findViewById(R.id.seetings)).getText().toString());
        assertTrue(activity.findViewById(R.id.dropdown).isShown());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void dropdownChoosesNetworkOrLocal() {
        chooseSource("Local");
        assertEquals("Local", field(R.id.urlEdit).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.browse).getVisibility());
        field(R.id.dirEdit).setText("/sdcard/list.m3u");

        chooseSource("Network");
        assertEquals("Network", field(R.id.urlEdit).getText().toString());
        // Going back to Network empties the path that was typed under Local.
        assertEquals("", field(R.id.dirEdit).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.browse).getVisibility());
    }

    @Test
    public void browseTakesOnlyAFileResult() throws IOException {
        chooseSource("Local");
        GlobalData.path = null;
        browseTo(Uri.parse("content://media/1"));
        assertEquals("", field(R.id.dirEdit).getText().toString());
        assertNull(GlobalData.path);

        File file = playlist();
        browseTo(Uri.fromFile(file));
        assertEquals(file.getAbsolutePath(), field(R.id.dirEdit).getText().toString());
        assertEquals(file.getAbsolutePath(), GlobalData.path);
    }

    @Test
    public void localPlaylistOpensPlayer() throws IOException {
        chooseSource("Local");
        File file = playlist();
        browseTo(Uri.fromFile(file));
        // A rotation recreates the screen; the fields keep the choice and Play still reads it.
        activity = controller.recreate().get();
        activity.findViewById(R.id.play).performClick();

        assertPlayerOpened();
        // Play stores the local path under "URL"/"path", the entry the Settings screen shows.
        assertEquals(file.getAbsolutePath(), activity.getSharedPreferences("URL", Context.MODE_PRIVATE).getString("path", null));
        // Play also finishes MainActivity after starting Player.
        assertTrue(activity.isFinishing());
    }

    /**
     * Serves PLAYLIST at one context on a free port (port 0) and adds Content-Disposition when
     * disposition is not null. It returns the full URL. Requests whose path is outside this
     * context get the JDK server's own 404 and are not counted.
     */
    private String serve(final String path, final String disposition) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                byte[] body = PLAYLIST.getBytes("UTF-8");
                if (disposition != null)
                    exchange.getResponseHeaders().add("Content-Disposition", disposition);
                // Passing the body length sends a fixed Content-Length, so the client knows where
                // the playlist ends.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // getAddress() reports the port that was actually bound, not the 0 that was asked for.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Points external storage at the temporary folder and grants both storage permissions, so the
     * download has somewhere to be saved, then enters url under Network and presses Play.
     */
    private void playNetwork(String url) throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(folder.getRoot().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooseSource("Network");
        field(R.id.dirEdit).setText(url);
        activity.findViewById(R.id.play).performClick();
        // The download runs off the main thread while progressDialog shows. The loop polls up to
        // 500 × 10 ms = 5 s and idles the main looper each round so posted results can run. It
        // stops once the dialog closes.
        for (int wait = 0; wait < 500 && activity.progressDialog.isShowing(); wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The URL is saved under "sp2" whatever the outcome; the failing download test passes this
        // check too.
        assertEquals(url, activity.getSharedPreferences("sp2", Context.MODE_PRIVATE).getString("networkurl", null));
    }

    @Test
    public void networkPlaylistIsSavedUnderItsContentDispositionName() throws Exception {
        // The header's filename wins over get.php, the last part of the URL.
        playNetwork(serve("/get.php", "attachment; filename=\"named.m3u\""));
        assertPlayerOpened();
        assertTrue(new File(folder.getRoot(), "named.m3u").isFile());
        assertEquals(new File(folder.getRoot(), "named.m3u").getAbsolutePath(),
                activity.getSharedPreferences("URL", Context.MODE_PRIVATE).getString("path", null));
    }

    @Test
    public void networkPlaylistIsSavedUnderTheUrlsLastPart() throws Exception {
        // With no header, the file takes the name after the URL's last slash.
        playNetwork(serve("/lists/plain.m3u", null));
        assertPlayerOpened();
        assertTrue(new File(folder.getRoot(), "plain.m3u").isFile());
    }

    @Test
    public void failedDownloadShowsAnErrorAndOpensNoPlayer() throws Exception {
        // The context is /plain.m3u but the request asks for /missing.m3u, so the server answers
        // 404 and the handler never runs.
        playNetwork(serve("/plain.m3u", null).replace("plain", "missing"));
        assertNotNull(field(R.id.dirEdit).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void networkWithoutStoragePermissionAsksAndDownloadsNothing() throws Exception {
        String url = serve("/plain.m3u", null);
        chooseSource("Network");
        field(R.id.dirEdit).setText(url);
        // No permission is granted here, unlike in playNetwork. The sleep and idle give a wrongly
        // started download time to reach the server before requests is read.
        activity.findViewById(R.id.play).performClick();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        // The permissions are asked for in this order: write first, then read.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(0, requests.get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playWithAnEmptyFieldSetsItsErrorAndStartsNothing() {
        activity.findViewById(R.id.play).performClick();
        assertNotNull(field(R.id.urlEdit).getError());

        chooseSource("Local");
        activity.findViewById(R.id.play).performClick();
        assertNotNull(field(R.id.dirEdit).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsShowsTheSavedSources() {
        // commit() writes synchronously, so both values are in place before Settings reads them.
        // The intent that the settings button started is then used to build Settings, as Android
        // would.
        activity.getSharedPreferences("sp2", Context.MODE_PRIVATE).edit().putString("networkurl", "http://host/tv.m3u").commit();
        activity.getSharedPreferences("URL", Context.MODE_PRIVATE).edit().putString("path", "/sdcard/tv.m3u").commit();
        activity.findViewById(R.id.seetings).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.class.getName(), opened.getComponent().getClassName());

        Settings settings = Robolectric.buildActivity(Settings.class, opened).setup().get();
        assertEquals("http://host/tv.m3u", ((TextView) settings.findViewById(R.id.networkurl)).getText().toString());
        assertEquals("/sdcard/tv.m3u", ((TextView) settings.findViewById(R.id.path)).getText().toString());
    }
}
