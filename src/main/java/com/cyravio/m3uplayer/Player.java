/*
 * Plays a list of streams one channel at a time in a full-screen activity built on a Vitamio
 * VideoView. Stream URLs and channel names come from parallel lists in GlobalData, and
 * GlobalData.currentIndex holds the channel now playing. onCreate picks the starting channel,
 * wires the buttons and the channel drawer, and calls vitamioPlayer, which points the view at a
 * URL and shows a buffering spinner. onPrepared and onBufferingUpdate then start playback, close
 * the spinner and show the channel name once. The drawer list, the next and previous buttons,
 * D-pad up and down, and digits typed on a remote all change channel through vitamioPlayer.
 */
package com.cyravio.m3uplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * The activity registers itself as the click listener of every control button and as the player's
 * buffering, error, prepared and completion listener, so all of those callbacks arrive on the
 * methods below.
 */
public class Player extends AppCompatActivity implements  View.OnClickListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
    private VideoView videoView;
    ProgressDialog bufferDialog;
    /**
     * Launching intent, read once in onCreate for its "url" extra.
     */
    Intent intent;
    ListView listView;
    ArrayAdapter<String> stringArrayAdapter;
    Toolbar toolbar = null;
    DrawerLayout drawerLayout;
    /**
     * Set to true by every channel change request. onBufferingUpdate shows the channel name once
     * while it is true and then clears it.
     */
    boolean toastCheck;
    // Set while the user has paused, so buffering updates do not resume playback.
    boolean userPaused;
    String url;
    String nameofChannel;
    ImageButton pause_button, next_button, previouse_button, lock_button, fullscreen_button, playbutton,lock_open_button;
    /**
     * Last valid index of the URL list, recomputed by nextChannel and nprevChannel before they
     * wrap around.
     */
    int lastindex;
    /**
     * Set by each digit key and cleared by numberChannel, so only the first delayed numberChannel
     * run after a burst of digits acts on them.
     */
    boolean chanelcheck;
    /**
     * Digits typed so far: pressing 1 and then 2 gives "12".
     */
    String cnumber = "";
    MyAds obgAds = new MyAds();
    RelativeLayout relativeLayout;
    private AudioManager audio;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and the full-screen flag is set
        // here too, so the layout is inflated into a window with no title bar and no status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,                                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.player_drawer);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        relativeLayout = findViewById(R.id.button_layout);
        // Raises the banner above the video surface so playback does not cover it.
        mAdView.bringToFront();
        audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        videoView = findViewById(R.id.surface_view11);
        listView = findViewById(R.id.channelsList);
        drawerLayout = findViewById(R.id.mediadrawer1);
        pause_button = findViewById(R.id.pause_player);
        next_button = findViewById(R.id.next_player);
        previouse_button = findViewById(R.id.previouse_player);
        lock_button = findViewById(R.id.lock_player);
        playbutton = findViewById(R.id.play_player);
        lock_open_button = findViewById(R.id.lock_open);
        fullscreen_button = findViewById(R.id.full_screen);
        lock_open_button.setOnClickListener(this);
        lock_button.setOnClickListener(this);
        playbutton.setOnClickListener(this);
        fullscreen_button.setOnClickListener(this);
        pause_button.setOnClickListener(this);
        previouse_button.setOnClickListener(this);
        next_button.setOnClickListener(this);

        intent = getIntent();
        // These ad calls run once when the screen opens, before any channel is chosen.
        obgAds.DisplayGoogleWallAd(this);
        obgAds.loadInterstitial();
        obgAds.showInterstitial();
        // begining starting channel: the one whose "url" ListShow hands over, else channel 1
            GlobalData.currentIndex = Math.max(0, GlobalData.urlstringArrayList.indexOf(intent.getStringExtra("url")));
            // url is read back from the list, so playback always starts with an entry of
            // urlstringArrayList. With an empty list, get(0) throws here.
            url = GlobalData.urlstringArrayList.get(GlobalData.currentIndex);
        // toast
        toastCheck = true;

        // relative layout visibility
        if (relativeLayout.getVisibility() == View.VISIBLE){
            // Hides the button bar 3 seconds after launch. This is posted only once, so after a
            // touch shows the bar again it stays visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    relativeLayout.setVisibility(View.GONE);
                }
            }, 3000);
        }
        vitamioPlayer(url);
        // Any touch on the video opens the channel drawer and shows the button bar. Returning true
        // consumes the touch, so the view handles nothing more from it.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                drawerLayout.bringToFront();
                drawerLayout.openDrawer(Gravity.LEFT);
                relativeLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });
        drwerView();
        // The adapter is backed by GlobalData.stringArrayList, so a row position is also the index
        // of the same channel in urlstringArrayList. Each row is restyled with white, centred text
        // on the selector background.
        stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GlobalData.stringArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                view.setBackgroundResource(R.drawable.home_slector);
                textView.setTextColor(Color.WHITE);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                return view;
            }
        };



        listView.setAdapter(stringArrayAdapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                // Because the two lists are parallel, the clicked position picks the URL and also
                // becomes currentIndex, so next and previous continue from the chosen row.
                String url = GlobalData.urlstringArrayList.get(position);
                toastCheck = true;
                GlobalData.currentIndex = position;
                vitamioPlayer(url);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open buffering spinner so it does not outlive the activity's window.
        if (bufferDialog != null)
            bufferDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Once the stream is prepared, playback starts at normal speed.
        mp.setPlaybackSpeed(1.0f);
        videoView.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Playback is started from the buffering callback as well as from onPrepared, unless the
        // user has paused. The channel name toast shows only on the first update after a channel
        // change, and toastCheck is cleared so later updates stay silent.
        if (!videoView.isPlaying() && !userPaused) {
            // Playback is about to start, so the spinner from vitamioPlayer is closed.
            if (bufferDialog.isShowing())
                bufferDialog.dismiss();

            mp.setPlaybackSpeed(1.0f);
            videoView.start();

            if (toastCheck == true) {
                Toast.makeText(this, GlobalData.stringArrayList.get(GlobalData.currentIndex), Toast.LENGTH_LONG).show();
                toastCheck = false;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When a stream ends, playback stops and the channel stays the same. Nothing advances to
        // the next entry.
        videoView.stopPlayback();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // On a player error the spinner is closed and playback stops. Returning false reports the
        // error as not handled.
        if (bufferDialog.isShowing())
            bufferDialog.dismiss();

        videoView.stopPlayback();
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Loads a stream into the shared VideoView. Each call sets the listeners again, clears
     * userPaused so buffering updates may start playback, and shows a fresh spinner. Any exception
     * thrown while setting up shows a toast and closes the activity.
     */
    public void vitamioPlayer(String url) {
        try {
            videoView.setVideoLayout(2,0);
            videoView.setOnBufferingUpdateListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setBufferSize(2048);
            videoView.setVideoQuality(16);
            videoView.setVideoPath(url);
            userPaused = false;
            MediaController mediaController = new MediaController(this);
            videoView.setMediaController(null);
            videoView.requestFocus();
            // Each call creates a new dialog and replaces the field, so the spinner of the previous
            // call is dismissed first.
            if (bufferDialog != null)
                bufferDialog.dismiss();
            bufferDialog = new ProgressDialog(this);
            bufferDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bufferDialog.setTitle("Buffering!");
            bufferDialog.setMessage("Please wait...");
            // The user can close the spinner, and the stream keeps loading behind it.
            bufferDialog.setCancelable(true);
            bufferDialog.show();
        } catch (Exception e) {
            Toast.makeText(this, "Server is Busy. Try Again!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        // Every button handled here first raises the static MainActivity.counter, which is shared
        // with other screens. When the counter reaches a multiple of 5 an interstitial is loaded
        // and shown: a count of 9 becomes 10, and 10 % 5 == 0 shows the ad.
        switch (v.getId()) {

            case R.id.lock_player:
                MainActivity.counter++;
                if (MainActivity.counter % 5 == 0) {
                    obgAds.loadInterstitial();
                    obgAds.showInterstitial();
                }
                // Lock hides the previous, next, full-screen, play and lock buttons and shows the
                // unlock button. The pause button's visibility is left as it was.
                previouse_button.setVisibility(View.GONE);
                next_button.setVisibility(View.GONE);
                fullscreen_button.setVisibility(View.GONE);
                lock_open_button.setVisibility(View.VISIBLE);
                lock_button.setVisibility(View.GONE);
                playbutton.setVisibility(View.GONE);
                // Clickability follows the buttons' enabled state. If all five are disabled they
                // are made clickable; otherwise all five are made unclickable.
                if(!previouse_button.isEnabled() && !pause_button.isEnabled() && !playbutton.isEnabled() && !next_button.isEnabled() && ! fullscreen_button.isEnabled()){
                    previouse_button.setClickable(true);
                    pause_button.setClickable(true);
                    playbutton.setClickable(true);
                    next_button.setClickable(true);
                    fullscreen_button.setClickable(true);
                }else{
                    previouse_button.setClickable(false);
                    pause_button.setClickable(false);
                    playbutton.setClickable(false);
                    next_button.setClickable(false);
                    fullscreen_button.setClickable(false);
                }
                break;

            case R.id.lock_open:
                MainActivity.counter++;
                if (MainActivity.counter % 5 == 0) {
                    obgAds.loadInterstitial();
                    obgAds.showInterstitial();
                }
                // Unlock shows the navigation buttons again, swaps the lock buttons back, and
                // makes all five clickable.
                previouse_button.setVisibility(View.VISIBLE);
                next_button.setVisibility(View.VISIBLE);
                fullscreen_button.setVisibility(View.VISIBLE);
                playbutton.setVisibility(View.VISIBLE);
                lock_button.setVisibility(View.VISIBLE);
                lock_open_button.setVisibility(View.GONE);
                previouse_button.setClickable(true);
                pause_button.setClickable(true);
                playbutton.setClickable(true);
                next_button.setClickable(true);
                fullscreen_button.setClickable(true);
                break;
            case R.id.previouse_player:
                MainActivity.counter++;
                if (MainActivity.counter % 5 == 0) {
                    obgAds.loadInterstitial();
                    obgAds.showInterstitial();
                }
                nprevChannel();
                break;
            case R.id.play_player:
                MainActivity.counter++;
                if (MainActivity.counter % 5 == 0) {
                    obgAds.loadInterstitial();
                    obgAds.showInterstitial();
                }
                try {
                    videoView.requestFocus();
                    // Resuming clears userPaused, so later buffering updates may restart playback
                    // again, and the play button is swapped for pause.
                    videoView.start();
                    userPaused = false;
                    playbutton.setVisibility(View.GONE);
                    pause_button.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pause_player:
                MainActivity.counter++;
                if (MainActivity.counter % 5 == 0) {
                    obgAds.loadInterstitial();
                    obgAds.showInterstitial();
                }
                try {
                    // Pausing only happens while the video is playing, so a press during buffering
                    // changes no buttons. Pausing shows play and hides pause.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        userPaused = true;
                        playbutton.setVisibility(View.VISIBLE);
                        pause_button.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.next_player:
                MainActivity.counter++;
                if (MainActivity.counter % 5 == 0) {
                    obgAds.loadInterstitial();
                    obgAds.showInterstitial();
                }
                nextChannel();
                break;
            case R.id.full_screen:
                MainActivity.counter++;
                if (MainActivity.counter % 5 == 0) {
                    obgAds.loadInterstitial();
                    obgAds.showInterstitial();
                }
                break;

        }
    }

    /**
     * Steps to the next channel and wraps to the first. With 5 URLs and currentIndex 4, the index
     * becomes 5, which is greater than lastindex 4, so it is reset to 0. The open drawer is closed
     * before the new stream loads.
     */
    public void nextChannel() {
        if (null != GlobalData.urlstringArrayList && !GlobalData.urlstringArrayList.isEmpty())
            lastindex = GlobalData.urlstringArrayList.size() - 1;
        if (GlobalData.currentIndex <= GlobalData.urlstringArrayList.size() - 1) {
            GlobalData.currentIndex = GlobalData.currentIndex + 1;
            if (GlobalData.currentIndex > lastindex)
                GlobalData.currentIndex = 0;
            toastCheck = true;
            String nexturl = GlobalData.urlstringArrayList.get(GlobalData.currentIndex);
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            vitamioPlayer(nexturl);
        }
    }

    /**
     * Steps to the previous channel and wraps to the last. With 5 URLs and currentIndex 0, the
     * index becomes -1 and is replaced by lastindex 4.
     */
    public void nprevChannel() {
        if (null != GlobalData.urlstringArrayList && !GlobalData.urlstringArrayList.isEmpty())
            lastindex = GlobalData.urlstringArrayList.size() - 1;
        if (GlobalData.currentIndex >= 0) {
            GlobalData.currentIndex = GlobalData.currentIndex - 1;
            if (GlobalData.currentIndex == -1)
                GlobalData.currentIndex = lastindex;
            toastCheck = true;
            String prevurl = GlobalData.urlstringArrayList.get(GlobalData.currentIndex);
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            vitamioPlayer(prevurl);
        }
    }

    //..............................Set Drawer...........................................

    public void drwerView() {
        // The toggle is built with the toolbar field and installed as the drawer's listener.
        // syncState below matches its indicator to the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlisted keys fall to the default case and return false, reporting the key as not
        // handled. Every listed key returns true.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                chanelcheck = true;
                toastCheck = true;
                cnumber = cnumber + "0";
                // Each digit adds to cnumber and schedules its own numberChannel run 2 seconds
                // later. The time window therefore counts from the first digit: with 1 at 0 s and
                // 2 at 1.5 s, the run at 2 s tunes "12" and the run at 3.5 s finds chanelcheck
                // cleared and does nothing.
                dealay();
                break;

            case KeyEvent.KEYCODE_1:
                chanelcheck = true;
                toastCheck = true;
                cnumber = cnumber + "1";
                dealay();
                break;

            case KeyEvent.KEYCODE_2:
                chanelcheck = true;
                toastCheck = true;
                cnumber = cnumber + "2";
                dealay();
                break;

            case KeyEvent.KEYCODE_3:
                chanelcheck = true;
                toastCheck = true;
                cnumber = cnumber + "3";
                dealay();
                break;

            case KeyEvent.KEYCODE_4:
                chanelcheck = true;
                toastCheck = true;
                cnumber = cnumber + "4";
                dealay();
                break;

            case KeyEvent.KEYCODE_5:
                chanelcheck = true;
                toastCheck = true;
                cnumber = cnumber + "5";
                dealay();
                break;

            case KeyEvent.KEYCODE_6:
                chanelcheck = true;
                toastCheck = true;
                cnumber = cnumber + "6";
                dealay();
                break;

            case KeyEvent.KEYCODE_7:
                chanelcheck = true;
                toastCheck = true;
                cnumber = cnumber + "7";
                dealay();
                break;

            case KeyEvent.KEYCODE_8:
                chanelcheck = true;
                toastCheck = true;
                cnumber = cnumber + "8";
                dealay();
                break;

            case KeyEvent.KEYCODE_9:
                chanelcheck = true;
                toastCheck = true;
                cnumber = cnumber + "9";
                dealay();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // D-pad up and down step through channels exactly like the next and previous
                // buttons, but they do not count toward ads.
                nextChannel();
                handled = true;
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                nprevChannel();
                handled = true;
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                // D-pad left and right lower and raise the music stream volume and show the system
                // volume bar.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                handled = true;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The centre key opens the channel drawer so the remote can move through its rows.
                drawerLayout.bringToFront();
                drawerLayout.openDrawer(Gravity.LEFT);
                listView.setItemsCanFocus(true);
                handled = true;
                break;

            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open drawer. Otherwise it starts MainActivity and finishes
                // this activity.
                if(drawerLayout.isDrawerOpen(Gravity.START)){
                    drawerLayout.closeDrawer(Gravity.START);
                }else {
                    Intent home = new Intent(this, MainActivity.class);
                    startActivity(home);
                    finish();
                }
                handled = true;
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * The Handler is created on the UI thread, so the delayed numberChannel also runs on the UI
     * thread and may touch views and the player.
     */
    public void dealay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                numberChannel();
            }
        }, 2000);
    }

    /**
     * Turns the typed digits into a channel and tunes to it. Typed numbers count from 1: "12"
     * becomes index 11. If only 8 channels exist it is clamped to 7, and "0" stays at index 0.
     * cnumber is cleared so the next digits start a new number.
     */
    public void numberChannel() {
        if (chanelcheck) {
            GlobalData.channelIndex = Integer.parseInt(cnumber);
            Toast.makeText(this, cnumber, Toast.LENGTH_LONG).show();
            cnumber = "";
            if (GlobalData.channelIndex > 0)
                GlobalData.channelIndex = GlobalData.channelIndex - 1;
            chanelcheck = false;
            if (GlobalData.channelIndex > GlobalData.urlstringArrayList.size() - 1)
                GlobalData.channelIndex = GlobalData.urlstringArrayList.size() - 1;
            else if (GlobalData.channelIndex < 0)
                GlobalData.channelIndex = 0;
            String numberurl = GlobalData.urlstringArrayList.get(GlobalData.channelIndex);
            // currentIndex is updated so next, previous and the name toast continue from the typed
            // channel.
            GlobalData.currentIndex = GlobalData.channelIndex;
            vitamioPlayer(numberurl);

        }

    }
}
