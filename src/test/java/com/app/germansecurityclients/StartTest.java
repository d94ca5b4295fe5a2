/*
 * Launching the app lands on LoginActivity inside GermanSecurityApplication, with the user,
 * password and enter controls shown and no fragments attached.
 */
package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.germansecurityclients.activity.LoginActivity;
import com.app.germansecurityclients.lib.GermanSecurityApplication;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void appStartsOnTheLoginForm() throws Exception {
        Activity activity = launch();

        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.getApplication() instanceof GermanSecurityApplication);
        assertTrue(activity.findViewById(R.id.et_usuario).isShown());
        assertTrue(activity.findViewById(R.id.et_password).isShown());
        assertTrue(activity.findViewById(R.id.btn_entrar).isShown());
        // The login screen starts with no fragments, unlike Home, whose screens are fragments put
        // in content_frame.
        assertEquals(0, ((LoginActivity) activity).getSupportFragmentManager().getFragments().size());
    }
}
