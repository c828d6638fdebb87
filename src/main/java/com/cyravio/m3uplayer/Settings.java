/*
 * Read-only screen that fills two text views in onCreate, each from its own SharedPreferences
 * file. A value that was never saved shows as an empty string.
 */
package com.cyravio.m3uplayer;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the playlist sources the app has saved: the network URL ("sp2" preferences) and the
 * local path ("URL" preferences).
 */
public class Settings extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // These ids live in R.layout.settings, so the lookups must follow setContentView; before
        // it they would find nothing.
        TextView networkurl = findViewById(R.id.networkurl);
        TextView path = findViewById(R.id.path);
        networkurl.setText(getSharedPreferences("sp2", Context.MODE_PRIVATE).getString("networkurl", ""));
        path.setText(getSharedPreferences("URL", Context.MODE_PRIVATE).getString("path", ""));
    }
}
