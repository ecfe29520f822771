package com.pelnoto.sholawatburdah;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric as a device would and prints MainActivity's Home list. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = JobsTest.launch();
        FragmentHome home = JobsTest.home(main, "HOME_FRAGMENT");
        System.out.println("== " + main.getSupportActionBar().getTitle() + " ==");
        // Each row comes from JobsTest.row, so it is a freshly built view, not the one on screen.
        for (int i = 0; i < home.adapter.getCount(); i++) {
            System.out.println("  " + ((TextView) JobsTest.row(home, i).findViewById(R.id.txtKategori)).getText());
        }
    }
}
