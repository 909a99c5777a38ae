/*
 * Prints the launch path for inspection instead of asserting anything. It runs launchApp, then
 * follows to MainActivity and then LoginActivity, printing each screen's visible texts. If the app
 * starts the screens in another order, follow fails.
 */
package com.dalbevex.cjsw;

import android.app.Activity;

import com.dalbevex.cjsw.Activity.LoginActivity;
import com.dalbevex.cjsw.Activity.MainActivity;

import org.junit.Test;

/**
 * README's start command (run by name, not part of the test run): starts the stub server, launches
 * the app from its launcher intent under Robolectric, clicks nothing, and prints what the first
 * screens show.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        System.out.println("stub server on 127.0.0.1:" + server.port());
        show(launchApp());
        show(follow(MainActivity.class));
        show(follow(LoginActivity.class));
    }

    /**
     * Prints the title line and then every visible text of the activity's window, one per line.
     */
    private static void show(Activity a) {
        System.out.println("=== " + a.getClass().getSimpleName() + " ===");
        System.out.print(texts(a.getWindow().getDecorView()));
    }
}
