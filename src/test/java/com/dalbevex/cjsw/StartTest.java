/*
 * Checks the path from the launcher with no stored session: splash opens MainActivity, which hands
 * over to the login screen and finishes. The login fields and the button must be visible.
 */
package com.dalbevex.cjsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalbevex.cjsw.Activity.LoginActivity;
import com.dalbevex.cjsw.Activity.MainActivity;

import org.junit.Test;

/** The app's start: with nobody signed in, the launcher path ends on the login screen. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherWithoutSessionShowsLogin() {
        launchApp();
        MainActivity main = follow(MainActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        // MainActivity has finished itself because it found no session, not because the test
        // closed it.
        assertTrue(main.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.EditText_LoginActivity_username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.EditText_LoginActivity_password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.Button_LoginActivity_login).getVisibility());
    }
}
