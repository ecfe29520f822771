/*
 * Hosts the navigation drawer, a banner ad and a frame into which FragmentHome instances are
 * swapped for the home and bookmarks lists. goHome and goFavorit set the shared table field and
 * then commit a tagged fragment onto the back stack; FragmentHome reads table through getTable
 * when its view is created, so the field must be set before the commit. onBackPressed finds
 * fragments by tag and uses getCari to choose between clearing a search, switching list, popping
 * the stack or asking to exit. Each Back press also advances the interstitial counter in
 * loadInterstitial.
 */
package com.pelnoto.sholawatburdah;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Interstitial created on a loading call and shown on a later one; null until the first Back
     * press.
     */
    private InterstitialAd mInterstitialAd = null;
    /**
     * True when the next loadInterstitial call should load a new ad instead of trying to show one.
     */
    public boolean loadingIklan = true;
    /**
     * Count of loadInterstitial calls; an ad is shown only when this is a multiple of 3.
     */
    private int hitung = 0;
    /**
     * "FAV" for bookmarks, empty for home; read by FragmentHome through getTable.
     */
    public String table = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AdView adViewBanner = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adViewBanner.loadAd(adRequest);

        // Shows the home list at start; this puts the first transaction on the back stack.
        goHome();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's menu icon; syncState draws the icon in the state that
        // matches the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Tags are the ones given at commit time; a lookup returns null when no fragment with that
        // tag is in the manager.
        FragmentDetail fragmentDetail = (FragmentDetail) getFragmentManager().findFragmentByTag("DETAIL_FRAGMENT");
        FragmentHome fragment = (FragmentHome) getFragmentManager().findFragmentByTag("HOME_FRAGMENT");
        FragmentHome fragmentKategori = (FragmentHome) getFragmentManager().findFragmentByTag("KATEGORI_FRAGMENT");
        FragmentHome fragmentFavorit = (FragmentHome) getFragmentManager().findFragmentByTag("FAVORIT_FRAGMENT");

        // Runs on every Back press, including ones that only close the drawer, so each press
        // counts toward the every-third-call ad.
        loadInterstitial();

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else  if (fragment != null && fragment.isVisible()) {
            if (fragment.getCari().isEmpty()){
               keluar();
            }else{
                goHome();
            }
        } else  if (fragmentFavorit != null && fragmentFavorit.isVisible()) {
            if (fragmentFavorit.getCari().isEmpty()){
                goHome();
            }else{
                goFavorit();
            }
        } else  if (fragmentKategori != null && fragmentKategori.isVisible()) {
            // Category and detail screens return to the previous back stack entry.
            getFragmentManager().popBackStack();
        } else  if (fragmentDetail != null && fragmentDetail.isVisible()) {
            getFragmentManager().popBackStack();
        } else {
            keluar();
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every branch falls through to close the drawer; an unknown id only closes it.
        if (id == R.id.nav_home) {
            goHome();
        } else if (id == R.id.nav_favorit) {
            goFavorit();
        }  else if (id == R.id.nav_rate) {
            rateApp();
        } else if (id == R.id.nav_share) {
            shareApp();
        }  else if (id == R.id.nav_keluar) {
            keluar();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Alternates between loading and showing. Trace: call 1 loads and clears loadingIklan; call 2
     * does nothing; call 3 shows the ad if it is loaded and sets loadingIklan, so call 4 loads a
     * new one and call 6 may show it. If the ad is not loaded at call 3, loadingIklan stays false
     * and the next chance is call 6.
     */
    public void loadInterstitial() {
        hitung = hitung + 1;

        if (loadingIklan){
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

            AdRequest adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template")
                    .build();
            mInterstitialAd.loadAd(adRequest);
            loadingIklan = false;
        }else{
            if (hitung%3==0) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    loadingIklan = true;
                }
            }
        }

    }


    public void keluar(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        // Not cancelable, so the dialog closes only through Yes, which finishes the activity, or
        // No.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Do you want to Exit?");
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.create().show();
    }

    public void goHome(){
        // Cleared before the commit so the new fragment reads home mode when its view is created.
        table = "";
        Bundle bundle = new Bundle();
        bundle.putLong("kategori",0);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        Fragment fragment = new FragmentHome();
        fragment.setArguments(bundle);
        // Each visit adds a back stack entry and a new fragment, so any earlier search text is
        // dropped.
        fragmentTransaction.replace(R.id.frame, fragment,"HOME_FRAGMENT").addToBackStack(null).commit();
    }

    public void goFavorit(){
        // Set before the commit so the new fragment shows bookmarks under the Bookmarks title.
        table = "FAV";
        Bundle bundle = new Bundle();
        bundle.putLong("kategori",0);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = new FragmentHome();
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.frame, fragment,"FAVORIT_FRAGMENT").addToBackStack(null).commit();
    }


    public void shareApp(){
        String shareBody = "Download " + getResources().getString(R.string.app_name) + " on PlayStore : <br/>https://play.google.com/store/apps/details?id=" + getPackageName();
        // fromHtml turns the <br/> into a line break, and the concatenation converts the styled
        // result to a plain String for the text extra.
        String sh = Html.fromHtml(shareBody) + "";

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, sh);
        // The chooser lets the user pick the target app on each share.
        startActivity(Intent.createChooser(intent, "Share using..."));
    }

    public void rateApp(){
        Intent appStoreIntent = rateIntentForUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(appStoreIntent);
    }

    /**
     * Builds a view intent for the store page. The flags are distinct single bits, so adding them
     * equals OR-ing them. NO_HISTORY keeps the store page out of the back stack; from Lollipop on,
     * NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task, and older versions use
     * CLEAR_WHEN_TASK_RESET instead.
     */
    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        int currentapiVersion = Build.VERSION.SDK_INT;

        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY +
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT +
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY +
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET +
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        return intent;
    }

    public void setActionBarTitle(String title) {
        // Requires the toolbar to have been set as the support action bar in onCreate.
        getSupportActionBar().setTitle(title);
    }

    public String getTable(){
        return table;
    }

    public void setTable(String table){
        this.table = table;
    }
}
