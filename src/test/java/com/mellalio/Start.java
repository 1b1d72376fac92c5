/*
 * Runs as a JUnit test but asserts nothing: it logs in, then prints the user's nickname and the
 * texts of every home-list row.
 */
package com.mellalio;

import android.widget.ListView;

import com.mellalio.activites.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here (README: mvn -q test -Dtest=Start): the game-server stand-in, then the
 * launcher with a saved WeChat profile, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends TestSupport {

    @Test
    public void start() {
        MainActivity main = loginToHome("wx-demo", "Demo");
        ListView list = main.findViewById(R.id.listview);
        System.out.println("== Home screen of " + App.loginInfo.get("user_nickname") + " ==");
        // Row texts are joined with " | ", so that each row prints on one line.
        System.out.println(shown(list.getAdapter().getView(0, null, list)).replace("\n", " | "));
        for (int row = 1; row < list.getAdapter().getCount(); row++) {
            System.out.println(shown(list.getAdapter().getView(row, null, list)).replace("\n", " | "));
        }
    }
}
