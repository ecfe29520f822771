/*
 * Drives the app end to end under Robolectric by clicking list rows, menu items, drawer entries
 * and dialog buttons, then checking fragments, adapters, the database and started intents. The
 * static helpers hold the shared steps: launch waits for SplashScreen to hand over to
 * MainActivity, idle drains the main looper after each click so fragment transactions land, and db
 * opens a new DBDataSource on the test application to seed or read rows. Screens are found by
 * fragment tag, so the tests rely on HOME_FRAGMENT, KATEGORI_FRAGMENT, DETAIL_FRAGMENT and
 * FAVORIT_FRAGMENT. Expected titles and counts come from the data the first run imports.
 */
package com.pelnoto.sholawatburdah;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tests assume each one starts with an empty database: the first-run test expects exactly the
 * two imported categories, while the filled-database test seeds a single row first.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /** Starts SplashScreen as the launcher does and waits for the MainActivity it starts. */
    static Intent started(SplashScreen splash) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about ten seconds), because SplashScreen may start
        // MainActivity only after setup has returned; the first started intent found is returned.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("SplashScreen started nothing");
    }

    static MainActivity launch() throws InterruptedException {
        // The splash's outgoing intent is passed to buildActivity, so MainActivity is created with
        // whatever that intent carries, as on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                started(Robolectric.buildActivity(SplashScreen.class).setup().get())).setup().get();
        // Without this drain the first fragment may not be attached yet when callers look it up by
        // tag.
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FragmentHome home(MainActivity main, String tag) {
        // Uses the platform FragmentManager; a null result means no fragment currently carries
        // that tag.
        return (FragmentHome) main.getFragmentManager().findFragmentByTag(tag);
    }

    static View row(FragmentHome fragment, int position) {
        // With a null convertView each call inflates a new row, parented to listView but not
        // placed on screen.
        return fragment.adapter.getView(position, null, fragment.listView);
    }

    static DBDataSource db() {
        // Used both to seed rows before a screen reads them and to check what clicks wrote.
        DBDataSource dataSource = new DBDataSource(RuntimeEnvironment.getApplication());
        dataSource.open();
        return dataSource;
    }

    @Test
    public void firstRunImportsTheAssetAndStartsMain() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The loading layout is visible here because the database is empty and an import runs; the
        // next test expects GONE when data already exists.
        assertEquals(View.VISIBLE, splash.lyLoading.getVisibility());
        Intent next = started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Artikel> kategori = db().getKategori(0L);
        assertEquals(2, kategori.size());
        assertEquals("Pasal 1: Love and Longing", kategori.get(0).getJudul());
    }

    @Test
    public void filledDatabaseStartsMainWithoutImporting() throws Exception {
        // One row under kategori 0 makes the database non-empty, so the splash skips the import
        // and the count below stays 1 rather than 2.
        db().inputData("Own", "", "0");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(View.GONE, splash.lyLoading.getVisibility());
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertEquals(1, db().getKategori(0L).size());
    }

    @Test
    public void homeListsCategoriesAndOpensCategoryAndArticle() throws Exception {
        MainActivity main = launch();
        FragmentHome home = home(main, "HOME_FRAGMENT");
        assertEquals("Home", main.getSupportActionBar().getTitle());
        assertEquals(2, home.adapter.getCount());
        View first = row(home, 0);
        // A Home row shows its lyKategori layout; other row types show lyKategoriSub or lyItem
        // instead.
        assertEquals(View.VISIBLE, first.findViewById(R.id.lyKategori).getVisibility());
        assertEquals("Pasal 1: Love and Longing", ((TextView) first.findViewById(R.id.txtKategori)).getText());

        first.performClick();
        idle();
        FragmentHome kategori = home(main, "KATEGORI_FRAGMENT");
        assertTrue(kategori.isVisible());
        // The opened category lists four rows: row 1 is an article (lyItem) and row 3 a
        // sub-category (lyKategoriSub).
        assertEquals(4, kategori.adapter.getCount());
        assertEquals(View.VISIBLE, row(kategori, 3).findViewById(R.id.lyKategoriSub).getVisibility());
        assertEquals(View.VISIBLE, row(kategori, 1).findViewById(R.id.lyItem).getVisibility());

        row(kategori, 3).performClick();
        idle();
        // A sub-category opens under the same KATEGORI_FRAGMENT tag, so this lookup returns the
        // newly shown list, whose row 1 opens the detail.
        FragmentHome sub = home(main, "KATEGORI_FRAGMENT");
        assertEquals(Arrays.asList("Refrain", "Maula ya shalli wa sallim"), titles(sub));
        row(sub, 1).performClick();
        idle();
        assertTrue(main.getFragmentManager().findFragmentByTag("DETAIL_FRAGMENT").isVisible());
    }

    /**
     * Positions are adapter positions, so artikel counts sub-category rows as well; returns the
     * detail fragment's root view for findViewById.
     */
    static View openArticle(MainActivity main, int kategori, int artikel) {
        row(home(main, "HOME_FRAGMENT"), kategori).performClick();
        idle();
        row(home(main, "KATEGORI_FRAGMENT"), artikel).performClick();
        idle();
        return main.getFragmentManager().findFragmentByTag("DETAIL_FRAGMENT").getView();
    }

    @Test
    public void detailShowsArticleAndStepsThroughNextPrev() throws Exception {
        View detail = openArticle(launch(), 0, 1);
        TextView judul = detail.findViewById(R.id.txtJudul);
        View next = detail.findViewById(R.id.btnNext), prev = detail.findViewById(R.id.btnPrev);
        assertEquals("Verse 1: Amin tadzakkuri jiranin", judul.getText());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Amin tadzakkuri"));

        // At the first article Prev disables itself and leaves the title unchanged.
        prev.performClick();
        assertFalse(prev.isEnabled());
        assertEquals("Verse 1: Amin tadzakkuri jiranin", judul.getText());

        // Next visits articles only, in list order, stepping into the sub-category and then past
        // the end of the opened category; four clicks from Verse 1 reach the last article.
        String[] expected = {"Verse 2: Am habbatir rihu", "Maula ya shalli wa sallim",
                "Verse 1: Muhammadun sayyidul kaunaini", "Verse 2: Huwal habibul ladzi"};
        for (String title : expected) {
            next.performClick();
            assertEquals(title, judul.getText());
        }
        assertTrue(prev.isEnabled());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Huwal habibul"));
        // A fifth Next at the last article disables the button and keeps the title.
        next.performClick();
        assertFalse(next.isEnabled());
        assertEquals("Verse 2: Huwal habibul ladzi", judul.getText());
    }

    @Test
    public void detailShowsHashAndPercentAsWritten() throws Exception {
        MainActivity main = launch();
        // Seeded after launch under kategori 6, which openArticle(main, 1, 3) reaches as row 3 of
        // the second category; the percent and hash signs must reach the WebView exactly as
        // written.
        db().inputData("Verse 3: Mercy", "<p>Mercy 100% #1</p>", "6");
        View detail = openArticle(main, 1, 3);
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("<p>Mercy 100% #1</p>"));
    }

    static void drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Fires the item's action directly, as a drawer tap would, without opening the drawer.
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void bookmarkIsAddedListedAndDeletedOnYesOnly() throws Exception {
        MainActivity main = launch();
        openArticle(main, 0, 1);
        // Bookmarks the article currently shown in DETAIL_FRAGMENT.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_favorit));
        assertEquals("Bookmark added!", ShadowToast.getTextOfLatestToast());
        // Back returns to the category list, where only the bookmarked row 1 shows the bookmark
        // button and row 2 does not.
        back(main);
        assertEquals(View.VISIBLE, row(home(main, "KATEGORI_FRAGMENT"), 1).findViewById(R.id.btnFavorit).getVisibility());
        assertEquals(View.GONE, row(home(main, "KATEGORI_FRAGMENT"), 2).findViewById(R.id.btnFavorit).getVisibility());

        drawer(main, R.id.nav_favorit);
        assertEquals("Bookmarks", main.getSupportActionBar().getTitle());
        FragmentHome favorit = home(main, "FAVORIT_FRAGMENT");
        // One bookmark gives two rows, its parent category first, then the article with a delete
        // button.
        assertEquals(2, favorit.adapter.getCount());
        assertEquals("Pasal 1: Love and Longing", favorit.adapter.getItem(0).getJudul());
        View hapus = row(favorit, 1).findViewById(R.id.btnHapus);
        assertEquals(View.VISIBLE, hapus.getVisibility());

        hapus.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Verse 1: Amin tadzakkuri jiranin?", shadowOf(dialog).getMessage());
        // No leaves the bookmark in place; getFavorit still returns the same two rows, parent
        // included.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, db().getFavorit().size());

        // The same detached row is clicked again; Yes deletes the bookmark, and the fragment found
        // again by tag lists nothing, not even the parent row.
        hapus.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(db().getFavorit().isEmpty());
        assertEquals(0, home(main, "FAVORIT_FRAGMENT").adapter.getCount());
    }

    static ArrayList<String> titles(FragmentHome fragment) {
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < fragment.adapter.getCount(); i++) titles.add(fragment.adapter.getItem(i).getJudul());
        return titles;
    }

    @Test
    public void searchListsMatchesWithParentsFromThreeCharacters() throws Exception {
        MainActivity main = launch();
        FragmentHome home = home(main, "HOME_FRAGMENT");
        // With submit false, setQuery only fires the text listener; "habib" has five characters,
        // so the list is filtered and each match follows its parent row.
        home.sv.setQuery("habib", false);
        assertEquals(Arrays.asList("Refrain", "Maula ya shalli wa sallim", "Pasal 3: Praise of the Prophet",
                "Verse 2: Huwal habibul ladzi"), titles(home));
        assertEquals("Search Results for: habib", home.txtCari.getText().toString());
        // "ha" is under three characters, so the unfiltered Home list of two categories returns
        // even though rows match.
        home.sv.setQuery("ha", false);
        assertEquals(2, home.adapter.getCount());
        assertEquals("Pasal 1: Love and Longing", home.adapter.getItem(0).getJudul());

        // Bookmarks id 8 directly; searching Bookmarks then returns only that article and its
        // parent, so this search covers bookmarks alone.
        db().simpanFavorit(8L);
        drawer(main, R.id.nav_favorit);
        FragmentHome favorit = home(main, "FAVORIT_FRAGMENT");
        favorit.sv.setQuery("habib", false);
        assertEquals(Arrays.asList("Pasal 3: Praise of the Prophet", "Verse 2: Huwal habibul ladzi"), titles(favorit));
    }

    static String shared(MainActivity main) {
        // Sharing goes through a chooser wrapping an ACTION_SEND intent; the text of that inner
        // intent is returned.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareArticleShareAppAndRate() throws Exception {
        MainActivity main = launch();
        String store = "https://play.google.com/store/apps/details?id=com.pelnoto.sholawatburdah";
        openArticle(main, 0, 1);
        shadowOf(main).clickMenuItem(R.id.action_share);
        String text = shared(main);
        // Article sharing puts the store line first and the article's text after it.
        assertTrue(text.startsWith("Download Sholawat Burdah on PlayStore : \n" + store));
        assertTrue(text.contains("Amin tadzakkuri jiranin bi dzi salami"));

        drawer(main, R.id.nav_share);
        // App sharing sends the store line alone.
        assertEquals("Download Sholawat Burdah on PlayStore : \n" + store, shared(main));

        drawer(main, R.id.nav_rate);
        // Rate opens the store URL with ACTION_VIEW, without a chooser.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
    }

    static void back(MainActivity main) {
        main.onBackPressed();
        idle();
    }

    static androidx.appcompat.app.AlertDialog exitDialog() {
        // Found through ShadowDialog because the exit dialog is an AppCompat AlertDialog, which is
        // not the platform AlertDialog that ShadowAlertDialog returns.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        return dialog;
    }

    /** Runs the frames of the drawer's slide, which Robolectric does not draw. */
    static boolean drawerOpen(DrawerLayout layout) {
        // Advances the clock 50 × 20 ms = 1 s and calls computeScroll at each step so the drawer's
        // slide settles; without this, isDrawerOpen can still report the drawer as open mid-slide.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            layout.computeScroll();
        }
        return layout.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void drawerAndBackNavigateAndExitAsks() throws Exception {
        MainActivity main = launch();
        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes isDrawerOpen true at once.
        layout.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open only closes it, and Home stays visible.
        back(main);
        assertFalse(drawerOpen(layout));
        assertTrue(home(main, "HOME_FRAGMENT").isVisible());

        openArticle(main, 0, 1);
        // Back pops one level at a time: detail to category list, then category list to Home.
        back(main);
        assertTrue(home(main, "KATEGORI_FRAGMENT").isVisible());
        back(main);
        assertTrue(home(main, "HOME_FRAGMENT").isVisible());

        // Choosing a drawer item closes the drawer as it opens Bookmarks.
        layout.openDrawer(GravityCompat.START, false);
        drawer(main, R.id.nav_favorit);
        assertFalse(drawerOpen(layout));
        FragmentHome favorit = home(main, "FAVORIT_FRAGMENT");
        favorit.sv.setQuery("habib", false);
        // Back with a search active on Bookmarks does not leave: it puts a new FAVORIT_FRAGMENT
        // with an empty query in place.
        back(main);
        assertNotSame(favorit, home(main, "FAVORIT_FRAGMENT"));
        assertEquals("", home(main, "FAVORIT_FRAGMENT").getCari());
        back(main);
        FragmentHome home = home(main, "HOME_FRAGMENT");
        assertTrue(home.isVisible());
        home.sv.setQuery("habib", false);
        // On Home, back with a query clears it without leaving Home.
        back(main);
        assertEquals("", home(main, "HOME_FRAGMENT").getCari());

        // Back on Home with no query asks to exit; No keeps the activity running.
        back(main);
        exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        // The drawer's exit item shows the same dialog, and Yes finishes the activity.
        drawer(main, R.id.nav_keluar);
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerLoadsOnStartAndInterstitialShowsEveryThirdBack() throws Exception {
        MainActivity main = launch();
        // The banner is already loaded after start-up, before any back press.
        assertTrue(((AdView) main.findViewById(R.id.adView)).isLoaded());
        boolean[] shown = new boolean[6];
        // loadingIklan is sampled after each of six backs; it is true on the 3rd and 6th, so the
        // interstitial shows on every third back counted from launch.
        for (int i = 0; i < 6; i++) {
            back(main);
            shown[i] = main.loadingIklan;
        }
        assertArrayEquals(new boolean[] {false, false, true, false, false, true}, shown);
    }
}
