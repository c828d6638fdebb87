/*
 * Drives Player under Robolectric with the stub VideoView, which logs each setVideoPath and posts
 * buffering and prepared callbacks to the main looper. Each test loads channels A, B and C into
 * the static GlobalData lists, then starts Player as MainActivity or ListShow would. assertPlaying
 * idles the looper so those callbacks run, then checks the index, the logged path, the toast and
 * the playing state together. Timed behaviour is driven by advancing the main looper's clock with
 * idleFor.
 */
package com.cyravio.m3uplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Player player;
    private VideoView video;

    @Before
    public void loadPlaylistAndStart() {
        // GlobalData and MainActivity.counter are static and outlive each test, so they are
        // cleared and reset to the same starting values every time.
        GlobalData.stringArrayList.clear();
        GlobalData.urlstringArrayList.clear();
        GlobalData.stringArrayList.addAll(Arrays.asList("A", "B", "C"));
        GlobalData.urlstringArrayList.addAll(Arrays.asList("http://tv/a", "http://tv/b", "http://tv/c"));
        MainActivity.counter = 0;
    }

    private void start(Intent intent) {
        player = Robolectric.buildActivity(Player.class, intent).setup().get();
        // Looked up after setup, so video is the view of this Player.
        video = player.findViewById(R.id.surface_view11);
    }

    /** Starts Player as MainActivity does once the playlist is loaded. */
    private void start() {
        start(new Intent(RuntimeEnvironment.getApplication(), Player.class));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the newest VideoView log entry, the stub's "setVideoPath <path>" line, and strips the
     * prefix; with no entry, get(-1) throws.
     */
    private String lastVideoPath() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VideoView");
        return logs.get(logs.size() - 1).msg.replace("setVideoPath ", "");
    }

    private void assertPlaying(int index) {
        // Idles first so the callbacks that the stub VideoView posted on setVideoPath have run
        // before anything is checked.
        idle();
        assertEquals(index, GlobalData.currentIndex);
        assertEquals(GlobalData.urlstringArrayList.get(index), lastVideoPath());
        assertEquals(GlobalData.stringArrayList.get(index), ShadowToast.getTextOfLatestToast());
        assertTrue(video.isPlaying());
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    /** A remote key that reaches the activity, with no focused view taking it first. */
    private void key(int keyCode) {
        player.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void startPlaysTheFirstChannelAfterBuffering() {
        start();
        // By the end of setup the buffering ProgressDialog exists and is no longer showing.
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering instanceof ProgressDialog);
        assertFalse(buffering.isShowing());
        assertPlaying(0);
    }

    /** Runs the drawer's slide to its end, as the frames that the host draws would. */
    private boolean drawerOpen() {
        DrawerLayout drawer = player.findViewById(R.id.mediadrawer1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void touchOrCenterKeyOpensTheDrawerAndARowPlaysItsChannel() {
        start();
        // Three seconds of idle let the controls hide on their own. The touch on the video then
        // opens the drawer and brings button_layout back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, player.findViewById(R.id.button_layout).getVisibility());
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(drawerOpen());
        assertEquals(View.VISIBLE, player.findViewById(R.id.button_layout).getVisibility());

        ListView rows = player.findViewById(R.id.channelsList);
        assertEquals("C", rows.getAdapter().getItem(2));
        // Clicking row 2 plays C and closes the drawer; the centre key then reopens it.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        assertPlaying(2);
        assertFalse(drawerOpen());

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(drawerOpen());
    }

    @Test
    public void nextAndPreviousWrapAround() {
        // From index 0, previous wraps to the last index, 2, and next from 2 wraps to 0. DPAD_DOWN
        // acts as previous and DPAD_UP as next.
        start();
        click(R.id.previouse_player);
        assertPlaying(2);
        click(R.id.next_player);
        assertPlaying(0);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlaying(2);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertPlaying(0);
    }

    @Test
    public void pauseShowsPlayAndPlayResumes() {
        start();
        click(R.id.pause_player);
        // A buffering update after a pause must not restart playback; only the play button
        // resumes.
        player.onBufferingUpdate(new MediaPlayer(), 50);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_player).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.pause_player).getVisibility());
        click(R.id.play_player);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.play_player).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.pause_player).getVisibility());
    }

    @Test
    public void lockHidesTheControlsAndUnlockBringsThemBack() {
        start();
        // The test checks clickable after locking only on next_player, but after unlocking it
        // checks all five controls.
        int[] locked = {R.id.previouse_player, R.id.next_player, R.id.full_screen, R.id.lock_player, R.id.play_player};
        click(R.id.lock_player);
        for (int id : locked)
            assertEquals(View.GONE, player.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.lock_open).getVisibility());
        assertFalse(player.findViewById(R.id.next_player).isClickable());
        click(R.id.lock_open);
        for (int id : locked) {
            assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
            assertTrue(player.findViewById(id).isClickable());
        }
        assertEquals(View.GONE, player.findViewById(R.id.lock_open).getVisibility());
    }

    @Test
    public void digitsPickTheTypedChannelTwoSecondsLaterClampedToTheList() {
        start();
        // Pressing 2 picks index 1, but only after 2000 ms: at 1900 ms the index is still 0 and at
        // 2000 ms it is 1. Typing 1 then 2 gives 12, beyond three channels, so the pick is clamped
        // to index 2. Typing 0 would be index -1 and is clamped to 0.
        key(KeyEvent.KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, GlobalData.currentIndex);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertPlaying(1);

        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertPlaying(2);

        key(KeyEvent.KEYCODE_0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertPlaying(0);
    }

    @Test
    public void sideKeysSetTheVolumeAndBackClosesTheDrawerThenLeaves() {
        start();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 keeps one step down and two steps up inside the music stream's range. The
        // net +1 after LEFT, RIGHT, RIGHT shows each key moves one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(drawerOpen());
        // The first back only closes the drawer and starts nothing; the second starts MainActivity
        // and finishes Player.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(drawerOpen());
        assertNull(shadowOf(player).getNextStartedActivity());
        assertFalse(player.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void everyFifthControlPressShowsAnInterstitial() {
        start();
        idle();
        // Toasts from start-up are counted first, so only new ones are compared. Four full_screen
        // presses add none. The fifth makes the stub interstitial fail on the main looper with
        // code 3, giving ToastAdListener's text.
        int toasts = ShadowToast.shownToastCount();
        for (int press = 1; press <= 4; press++)
            click(R.id.full_screen);
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        click(R.id.full_screen);
        idle();
        assertEquals("Ad failed to load (error 3)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listShowRowOpensPlayerOnThatChannel() {
        // ListShow shows the same GlobalData names. Clicking row 1 starts Player with the extra
        // name B, and Player begins on index 1 instead of 0; next then moves on from there to 2.
        ListShow list = Robolectric.buildActivity(ListShow.class).setup().get();
        ListView rows = list.findViewById(R.id.list1);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("B", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        rows.performItemClick(row, 1, 1);

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(Player.class.getName(), opened.getComponent().getClassName());
        assertEquals("B", opened.getStringExtra("name"));
        start(opened);
        assertPlaying(1);
        click(R.id.next_player);
        assertPlaying(2);
    }
}
