/*
 * End-to-end tests of the emergency tab and of the exit prompt, run as a logged-in user through
 * HomeTestBase's helpers. Each emergency button must first show a dialog with its number and start
 * nothing until Llamar is tapped, then open the dialer with a tel: URI. The panic button must
 * reach the stub backend exactly once, carrying the client. Pressing back on any tab must ask
 * before leaving, stay on NO, and end the process on SI.
 */
package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.app.germansecurityclients.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EmergenciasTest extends HomeTestBase {

    @Test
    public void eachNumberAsksThenLlamarOpensTheDialer() throws Exception {
        HomeActivity home = login("andina", "andina123");
        tab(home, R.id.btn_emer_foot);
        assertEquals("Números de emergencia", title(home));

        int[] buttons = {R.id.btn_emergencias, R.id.btn_incendios, R.id.btn_policia, R.id.btn_operaciones};
        // Paired with buttons by index: each entry is the number that button's dialog must show
        // and dial.
        String[] numbers = {"911", "103", "104", "3689019"};
        for (int i = 0; i < buttons.length; i++) {
            tap(home.findViewById(buttons[i]));
            AlertDialog ask = dialog();
            assertEquals(numbers[i], message(ask));
            // Nothing may be started before the user confirms, so the dialog alone must not dial.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
            assertEquals("Llamar", text(ask.getButton(DialogInterface.BUTTON_POSITIVE)));
            tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals("tel:" + numbers[i], dialed());
        }
    }

    @Test
    public void panicButtonSendsTheAlert() throws Exception {
        HomeActivity home = login("andina", "andina123");
        tab(home, R.id.btn_emer_foot);

        send(home.findViewById(R.id.ib_panic), "Alerta Enviada, Porfavor mantenga la calma");
        // Exactly one panic must be recorded, carrying client 1.
        assertEquals(1, backend.getPanics().size());
        assertEquals(1, backend.getPanics().get(0).client);
    }

    /** Back on a tab asks; "NO" keeps the app. */
    private static void backAsksAndNoStays(HomeActivity home) {
        home.onBackPressed();
        idle();
        AlertDialog ask = dialog();
        assertEquals("¿Desea salir de la aplicación?", message(ask));
        assertEquals("NO", text(ask.getButton(DialogInterface.BUTTON_NEGATIVE)));
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backOnEachTabAsksToLeaveNoStaysAndSiCloses() throws Exception {
        HomeActivity home = login("andina", "andina123");
        backAsksAndNoStays(home);
        tab(home, R.id.btn_supervisor);
        backAsksAndNoStays(home);
        tab(home, R.id.btn_emer_foot);
        backAsksAndNoStays(home);
        // Three NO answers in a row must leave the visible tab unchanged.
        assertEquals("Números de emergencia", title(home));

        home.onBackPressed();
        idle();
        AlertDialog ask = dialog();
        assertEquals("SI", text(ask.getButton(DialogInterface.BUTTON_POSITIVE)));
        // SI calls System.exit, which assertAppExits turns into an exception; the activity must
        // also be finishing afterwards.
        assertAppExits(() -> tap(ask.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertTrue(home.isFinishing());
    }
}
