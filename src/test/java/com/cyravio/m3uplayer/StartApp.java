/*
 * Prints the screen rather than checking it: it resolves the launcher activity from the manifest,
 * builds it to the resumed state and prints the visible view tree under android.R.id.content.
 * print walks the tree depth first, adding two spaces of indent per level. Each line shows the
 * class and resource entry name, plus text and hint for TextViews (and so for EditText and Button)
 * or the content description for other views.
 */
package com.cyravio.m3uplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, from the manifest's launcher activity, and prints what its
 * screen shows. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + ":");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree, even if a child is
        // itself marked visible.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String line = indent + view.getClass().getSimpleName();
        // getResourceEntryName needs a real id, so views without one print only their class.
        if (view.getId() != View.NO_ID)
            line += " " + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line += " text=\"" + text.getText() + "\"" + (text.getHint() == null ? "" : " hint=\"" + text.getHint() + "\"");
        } else if (view.getContentDescription() != null) {
            line += " label=\"" + view.getContentDescription() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
