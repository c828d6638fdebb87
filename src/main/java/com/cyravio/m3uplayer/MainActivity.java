/*
 * Lets the user choose a playlist source, a network URL or a local file, then loads its channels
 * into GlobalData's two parallel lists and opens Player. The dropdown popup writes the source
 * label into the first field and shows or hides the browse button, and browse returns a picked
 * path through onActivityResult into GlobalData.path. On play, a network source is saved to
 * preferences, downloaded into external storage by getFile inside BackGroundTask, then parsed on
 * the UI thread; a local source is parsed at once. Either way an empty result marks the path field
 * and the screen stays open.
 */
package com.cyravio.m3uplayer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView imageView;
    BufferedReader bufferedReader;

    EditText network,local;
    ArrayList<String> arrayList,stringArrayList,urlStringArrayList;
    List<String> mp3;
    Button urlButton,browseButton,play,seetings;
    ProgressDialog progressDialog;
    M3U_Parser mpt;
    ArrayAdapter<String> stringArrayAdapter;
    private PopupWindow popupWindow;
    /**
     * Written by getFile on the worker thread and read in onPostExecute to rebuild the saved
     * file's path; it starts empty and keeps its last value between downloads.
     */
    String nameofnetwork,fileName="";
    /**
     * Static and incremented on each handled click and popup choice; nothing in this class reads
     * it.
     */
    public static int counter=0;
    File file;
    BackGroundTask backGroundTask;
    private AdView mAdView;
    /**
     * Request code for the file picker; onActivityResult acts only on results carrying this code.
     */
    int PICK_REQUEST_CODE=0;
    MyAds obgAds=new MyAds();
    InterstitialAd mInterstitialAd;


    /**
     * sharedPreferences opens the URL store, where the last playlist path is written when play
     * succeeds in reaching a parse.
     */
    SharedPreferences sharedPreferences,sharedPreferences2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        mAdView = findViewById(R.id.adView);

        sharedPreferences = getSharedPreferences("URL", Context.MODE_PRIVATE);

        obgAds.DisplayGoogleBanner(mAdView);
        obgAds.DisplayGoogleWallAd(this);

        arrayList = new ArrayList<>();


        // Fixed choices for the source popup; the chosen label is later compared with the text
        // Network, so that entry must keep this spelling.
        arrayList.add(0, "Network");
        arrayList.add(1, "Local");
        imageView = findViewById(R.id.dropdown);
        network = findViewById(R.id.urlEdit);
        local = findViewById(R.id.dirEdit);
        browseButton = findViewById(R.id.browse);

        stringArrayList = new ArrayList<>();
        urlStringArrayList = new ArrayList<>();
        mp3 = new ArrayList<>();
        play = findViewById(R.id.play);
        seetings = findViewById(R.id.seetings);

        browseButton.setOnClickListener(this);

        imageView.setOnClickListener(this);
        seetings.setOnClickListener(this);

        play.setOnClickListener(this);
        // Parsing only ever appends, so clearing the global lists here gives a new MainActivity an
        // empty channel set.
        GlobalData.urlstringArrayList.clear();
        GlobalData.stringArrayList.clear();
    }

    /**
     * Builds a new popup on each call and stores it in popupWindow, so the item listener dismisses
     * the one being shown.
     */
    private PopupWindow popupWindowcat() {


        popupWindow = new PopupWindow(this);
        ListView listView = new ListView(this);

        ArrayAdapter<String> stringArrayAdapter =new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,arrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = view.findViewById(android.R.id.text1);
                view.setBackgroundResource(R.drawable.home_slector);
                text.setTextColor(Color.WHITE);
                text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                return view;
            }
        };
        listView.setAdapter(stringArrayAdapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                counter++;
                // The chosen label goes into the source field; for Network the path field is
                // emptied and browse hidden, so a URL must be typed, and for Local browse is shown
                // to pick a file.
                nameofnetwork = arrayList.get(position);
                network.setText(nameofnetwork);

                if (nameofnetwork.equalsIgnoreCase("Network")) {
                    obgAds.DisplayGoogleWallAd(MainActivity.this);

                    local.setText("");
                    browseButton.setVisibility(View.GONE);

                } else {
                    obgAds.DisplayGoogleWallAd(MainActivity.this);
                    browseButton.setVisibility(View.VISIBLE);
                }
                popupWindow.dismiss();

            }
        });

        // Width is a fixed 300 pixels and height wraps the two rows; the popup is built fresh and
        // shown under the source field by onClick.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(300);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);

        return popupWindow;
    }
    /**
     * Called on the worker thread by BackGroundTask; downloads networkurl into the external
     * storage root under a name taken from the Content-Disposition header or the URL, and returns
     * true only when the copy loop ends without an exception.
     */
    public boolean getFile(){
        try {
            // The download uses GlobalData.networkurl, the URL typed in the path field, which also
            // supplies the fallback file name; onClick sets it before starting the task.
            URL url = new URL(GlobalData.networkurl);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            // A GET sends no body; output turned on would make it a POST.
            c.setDoOutput(false);
            c.connect();

            String disposition = c.getHeaderField("Content-Disposition");

            if (disposition != null) {
                // extracts file name from header field
                int index = disposition.indexOf("filename=");
                // An index of 0 or -1 is skipped, and then fileName keeps whatever value it held
                // before.
                if (index > 0) {
                    // Takes the value after filename= up to the next ';', without quotes.
                    // Example: attachment; filename="list.m3u" gives list.m3u.
                    fileName = disposition.substring(index + 9).split(";")[0].replace("\"", "").trim();
                }
            } else {
                // extracts file name from URL
                fileName = GlobalData.networkurl.substring(GlobalData.networkurl.lastIndexOf("/") + 1,
                        GlobalData.networkurl.length());
            }

            // keeps only the last part of the name, so the file lands in the storage folder
            fileName = new File(fileName).getName();

            File sdcard = Environment.getExternalStorageDirectory();

            //Get the text file
            File file = new File(sdcard,fileName);
            // Comparing canonical parents refuses any name that resolves outside the storage root,
            // such as .., with an IOException that ends in a false return.
            if (!file.getCanonicalFile().getParentFile().equals(sdcard.getCanonicalFile())) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // Opening the output stream truncates any earlier file of the same name before the
            // body arrives.
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // opens input stream from the HTTP connection
                InputStream inputStream = c.getInputStream();

                int bytesRead = -1;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at the end of the body.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                inputStream.close();
            } finally {
                // The file and the connection are closed whether or not the copy finishes.
                outputStream.close();
                c.disconnect();
            }
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The download failed, so the caller must not parse the file.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; every handled branch bumps counter before acting.
        switch (v.getId()) {
            case R.id.seetings:
                counter++;
                Intent sintent = new Intent(this, Settings.class);
                startActivity(sintent);
                break;
            case R.id.dropdown:
                counter++;
                PopupWindow pop = popupWindowcat();
                pop.showAsDropDown(network, 0, 0);

                break;

            case R.id.browse:
                counter++;
                // Asks a file manager to pick a file of any type; the chosen URI comes back in
                // onActivityResult under PICK_REQUEST_CODE.
                Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
                intent.putExtra("CONTENT_TYPE", "*/*");
                startActivityForResult(intent, PICK_REQUEST_CODE);
                break;
            case R.id.play:
                counter++;
                obgAds.DisplayGoogleWallAd(this);
                // Each play press sets the Once flag one to true, before any input is checked.
                SharedPreferences  sp=getSharedPreferences("Once",Context.MODE_PRIVATE);
                SharedPreferences.Editor et=sp.edit();
                et.putBoolean("one",true);
                et.commit();

                // The source field is checked first, then the path field; each missing value marks
                // its own field and nothing loads.
                if (network.getText().toString().equalsIgnoreCase("")) {
                    network.setError("Please select network or local source");

                } else if (local.getText().toString().equalsIgnoreCase("")) {
                    local.setError("please select path or give url");
                } else {


                    // The source field holds the choice; it also keeps it when the screen is
                    // recreated, which nameofnetwork does not.
                    if (network.getText().toString().equals("Network")) {
                        // The typed path text is taken as the URL and also saved under networkurl
                        // in the sp2 store.
                        GlobalData.networkurl= local.getText().toString();
                        SharedPreferences sp2 = getSharedPreferences("sp2", Context.MODE_PRIVATE);
                        SharedPreferences.Editor et2 = sp2.edit();
                        et2.putString("networkurl", GlobalData.networkurl);
                        et2.commit();

                        // The download starts only if both storage permissions are already
                        // granted; otherwise the request dialog is shown and this press ends
                        // there.
                        if (checkAndRequestPermissions()) {

                            // A new task is made on each press, since one AsyncTask instance can
                            // be executed only once.
                            backGroundTask = new MainActivity.BackGroundTask();
                            backGroundTask.execute();
                           browseButton.setVisibility(View.GONE);

                        }
                    } else {
                        try {
                            // On commit the editor applies clear before the put, so the URL store
                            // ends holding just the path key.
                            SharedPreferences.Editor editor1 = sharedPreferences.edit();
                            editor1.putString("path", GlobalData.path);
                            editor1.clear();

                            editor1.commit();
                            mpt = new M3U_Parser();
                            M3U_Parser.M3UHolder m3hodler = mpt.parseFile(new File(GlobalData.path));
                            // Name and URL are appended at the same index, keeping the two global
                            // lists paired for ListShow.
                            for (int n = 0; n < m3hodler.getSize(); n++) {
                                GlobalData.stringArrayList.add(m3hodler.getName(n));
                                GlobalData.urlstringArrayList.add(m3hodler.getUrl(n));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Player needs a channel to start on, so a missing or empty playlist stays here.
                        if (GlobalData.urlstringArrayList.isEmpty()) {
                            local.setError("No channels found in this playlist");
                            break;
                        }
                        Intent intent1 = new Intent(this, Player.class);
                        startActivity(intent1);
                        // finish removes this screen, so leaving Player does not return here.
                        finish();
                    }
                }
                break;
        }
    }
    /**
     * Collects whichever of the write and read storage permissions is missing and requests them
     * together with code 123; returns true only when none is missing.
     */
    private boolean checkAndRequestPermissions() {
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (read != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 123);
            return false;
        }
        return true;
    }

    public void localFile() {

    }

    /**
     * Shows a non-cancelable dialog and downloads on a worker thread. Then, on the UI thread, it
     * parses the saved file and opens Player, or marks the path field when the download failed or
     * the file held no channels.
     */
    public class BackGroundTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Runs on the UI thread before the worker starts; the dialog cannot be cancelled by the
         * user, so it stays until onPostExecute cancels it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Loading Data Please wait........");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // getFile runs off the UI thread; its boolean reaches onPostExecute as the downloaded
            // argument.
            return getFile();
        }

        /**
         * Back on the UI thread; a failed download only marks the path field and leaves the global
         * lists untouched.
         */
        @Override
        protected void onPostExecute(Boolean downloaded) {
            super.onPostExecute(downloaded);
            progressDialog.cancel();
            if (!downloaded) {
                local.setError("Could not download the playlist");
                return;
            }


            // Rebuilds the path getFile wrote from the storage root and the fileName it set; for
            // list.m3u this is the root followed by /list.m3u.
            String s=Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+fileName;

            // As in the local branch, clear runs first on commit, so only this path key stays in
            // the URL store.
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putString("path", s);
            editor1.clear();

            editor1.commit();


                    File f=new File(s);

                    // Parsing and pairing match the local branch; exceptions are printed and the
                    // empty check decides whether Player opens.
                    try {
                        M3U_Parser mpt = new M3U_Parser();
                        M3U_Parser.M3UHolder m3hodler = mpt.parseFile(f);
                        for (int n = 0; n < m3hodler.getSize(); n++) {
                            GlobalData.stringArrayList.add(m3hodler.getName(n));
                            GlobalData.urlstringArrayList.add(m3hodler.getUrl(n));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (GlobalData.urlstringArrayList.isEmpty()) {
                        local.setError("No channels found in this playlist");
                        return;
                    }
                    // Player is started with no extras; the channels exist only in the GlobalData
                    // lists at this point.
                    Intent intent1 = new Intent(MainActivity.this, Player.class);
                    startActivity(intent1);
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }

                    finish();






        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Only a successful pick under this request code is handled; a URI with any scheme but
        // file leaves GlobalData.path and the path field as they were.
        if (requestCode == PICK_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();

            if (uri != null) {
                String clip = uri.toString();
                final String path;
                if (clip.toLowerCase().startsWith("file://")) {
                    File file = new File(URI.create(clip));
                    path = file.getAbsolutePath();

                    GlobalData.path = path;
                    local.setText(path);
                }
            }
        }
    }
}
