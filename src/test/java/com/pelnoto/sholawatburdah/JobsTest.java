package com.pelnoto.sholawatburdah;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /** Starts SplashScreen as the launcher does and waits for the MainActivity it starts. */
    static Intent started(SplashScreen splash) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("SplashScreen started nothing");
    }

    static MainActivity launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                started(Robolectric.buildActivity(SplashScreen.class).setup().get())).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FragmentHome home(MainActivity main, String tag) {
        return (FragmentHome) main.getFragmentManager().findFragmentByTag(tag);
    }

    static View row(FragmentHome fragment, int position) {
        return fragment.adapter.getView(position, null, fragment.listView);
    }

    static DBDataSource db() {
        DBDataSource dataSource = new DBDataSource(RuntimeEnvironment.getApplication());
        dataSource.open();
        return dataSource;
    }

    @Test
    public void firstRunImportsTheAssetAndStartsMain() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(View.VISIBLE, splash.lyLoading.getVisibility());
        Intent next = started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Artikel> kategori = db().getKategori(0L);
        assertEquals(2, kategori.size());
        assertEquals("Pasal 1: Love and Longing", kategori.get(0).getJudul());
    }

    @Test
    public void filledDatabaseStartsMainWithoutImporting() throws Exception {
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
        assertEquals(View.VISIBLE, first.findViewById(R.id.lyKategori).getVisibility());
        assertEquals("Pasal 1: Love and Longing", ((TextView) first.findViewById(R.id.txtKategori)).getText());

        first.performClick();
        idle();
        FragmentHome kategori = home(main, "KATEGORI_FRAGMENT");
        assertTrue(kategori.isVisible());
        assertEquals(4, kategori.adapter.getCount());
        assertEquals(View.VISIBLE, row(kategori, 3).findViewById(R.id.lyKategoriSub).getVisibility());
        View artikel = row(kategori, 1);
        assertEquals(View.VISIBLE, artikel.findViewById(R.id.lyItem).getVisibility());

        artikel.performClick();
        idle();
        assertTrue(main.getFragmentManager().findFragmentByTag("DETAIL_FRAGMENT").isVisible());
    }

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
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData().data.contains("Amin tadzakkuri"));

        prev.performClick();
        assertFalse(prev.isEnabled());
        assertEquals("Verse 1: Amin tadzakkuri jiranin", judul.getText());

        String[] expected = {"Verse 2: Am habbatir rihu", "Maula ya shalli wa sallim",
                "Verse 1: Muhammadun sayyidul kaunaini", "Verse 2: Huwal habibul ladzi"};
        for (String title : expected) {
            next.performClick();
            assertEquals(title, judul.getText());
        }
        assertTrue(prev.isEnabled());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData().data.contains("Huwal habibul"));
        next.performClick();
        assertFalse(next.isEnabled());
        assertEquals("Verse 2: Huwal habibul ladzi", judul.getText());
    }
}
