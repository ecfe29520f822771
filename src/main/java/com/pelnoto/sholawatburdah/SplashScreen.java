/*
 * Shows a splash screen, fills the database from bundled JSON assets when it has no top-level
 * rows, then opens MainActivity. onCreate checks the database on the main thread and shows the
 * loading layout only when an import is needed. A background thread waits 3 seconds and then
 * either imports through getData, loadJSONFromAsset and simpanToDb, or starts MainActivity
 * directly. onPause finishes the splash so Back from MainActivity does not return to it.
 */
package com.pelnoto.sholawatburdah;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SplashScreen extends Activity {


    private DBDataSource dataSource;
    List<String> list ;
    /**
     * Parent id for the next inserted row; carried from entry to entry while parsing.
     */
    String kategori = "0";
    /**
     * Id of the latest "kat" row, used as the parent of each following "sub" row.
     */
    String kategori_temp = "0";
    private ArrayList<Artikel> values;
    public LinearLayout lyLoading;
    public TextView txtLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        dataSource = new DBDataSource(getApplicationContext());
        dataSource.open();

        long categoryId = 0;

        list = new ArrayList<String>();
        list.add("sholawatburdah.json");

        // Rows under category 0; an empty result means the database has not been filled yet.
        values = dataSource.getKategori(categoryId);

        txtLoading = findViewById(R.id.txtLoading);
        lyLoading = findViewById(R.id.lyLoading);

        if (values.isEmpty()){
            lyLoading.setVisibility(View.VISIBLE);
        }else{
            lyLoading.setVisibility(View.GONE);
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The finally block runs after the wait even when it is interrupted, so the
                    // next screen always starts.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (values.isEmpty()){
                        getData();
                    }else {
                        goStart();
                    }

                }
            }
        };

        thread.start();


    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    public void goStart(){
        startActivity(new Intent(SplashScreen.this, MainActivity.class));
    }

    public void getData(){
        // Assets are imported in list order before MainActivity starts; a file that fails to open
        // or read is logged and skipped.
        for (int i = 0; i < list.size(); i++) {
            loadJSONFromAsset(list.get(i));
        }

        goStart();
    }

    public void loadJSONFromAsset(String fileName) {

        String json = null;

        try {

            InputStream is = getApplication().getAssets().open(fileName);

            // Sizes the buffer from available() and decodes the asset as UTF-8 from a single read.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            simpanToDb(json);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds a three-level tree from a flat array whose "isi" marks each row. Trace: {A, kat} is
     * stored under 0 with empty content and, say, gets id 5, which becomes both parents; {B, sub}
     * is stored under 5, gets 6, and 6 becomes the parent; a plain row {C, text} is stored under
     * 6; a later {D, sub} goes under 5 again. A new kat resets the parent to 0.
     */
    public void simpanToDb(String json){

        try {

            // The root must be an object holding an "artikel" array; a missing key or bad value
            // throws JSONException, which ends the loop for this file.
            JSONObject obj = (JSONObject) new JSONTokener(json).nextValue();
            JSONArray jsonArray = obj.getJSONArray("artikel");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);

                if (o.getString("isi").equals("kat")){
                    kategori="0";
                }

                if (o.getString("isi").equals("sub")){
                    kategori=kategori_temp;
                }

                String isi = o.getString("isi");

                if (isi.equals("kat")){
                    isi="";
                }

                if (isi.equals("sub")){
                    isi="";
                }

                String tempID = dataSource.inputData(o.getString("judul"), isi, kategori);

                if (o.getString("isi").equals("kat")){
                    kategori_temp=tempID;
                    kategori=tempID;

                }

                if (o.getString("isi").equals("sub")){
                    kategori=tempID;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
