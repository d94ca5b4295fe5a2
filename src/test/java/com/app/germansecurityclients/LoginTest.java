/*
 * Checks the login form against the server. A right password keeps a session with a non-empty
 * token and opens Home. A wrong one shows the server's message in a toast and leaves the form
 * open. A kept session makes a later launch skip the form. Session state is checked through new
 * SessionClient instances, so it must outlast any one object.
 */
package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.app.germansecurityclients.activity.HomeActivity;
import com.app.germansecurityclients.lib.SessionClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void logInKeepsTheSessionAndOpensHome() throws Exception {
        HomeActivity home = login("andina", "andina123");

        assertTrue(new SessionClient(home).isLoggedIn());
        assertFalse(new SessionClient(home).getUserInstance().getData().getToken().isEmpty());
        ListView places = home.findViewById(R.id.lw_puestos);
        assertEquals("Bodega Central", ((TextView) row(places, 0).findViewById(R.id.tw_puesto_name)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        Activity login = launch();
        type(login.findViewById(R.id.et_usuario), "andina");
        type(login.findViewById(R.id.et_password), "otra");
        tap(login.findViewById(R.id.btn_entrar));

        // The toast comes only after the request answers, so the test waits for any toast before
        // comparing its text.
        waitUntil("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(new SessionClient(login).isLoggedIn());
        // No activity was started, so Home never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void keptSessionSkipsTheForm() throws Exception {
        login("andina", "andina123");

        Activity again = launch();
        // With a stored session the login screen finishes at once and Home is the next activity
        // started.
        assertTrue(again.isFinishing());
        next(HomeActivity.class);
    }
}
