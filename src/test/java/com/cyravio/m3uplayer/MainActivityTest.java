package com.cyravio.m3uplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void startShowsTheMainScreen() {
        assertEquals("", ((EditText) activity.findViewById(R.id.urlEdit)).getText().toString());
        assertEquals("Playlist path or URL", ((EditText) activity.findViewById(R.id.dirEdit)).getHint().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.browse).getVisibility());
        assertEquals("Play", ((Button) activity.findViewById(R.id.play)).getText().toString());
        assertEquals("Settings", ((Button) activity.findViewById(R.id.seetings)).getText().toString());
        assertTrue(activity.findViewById(R.id.dropdown).isShown());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }
}
