package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.germansecurityclients.activity.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.StubBackend;

/** What the Home tests share: reading the screen and its dialogs, tapping a tab, sending. */
public abstract class HomeTestBase extends AppTestBase {

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The user's tap on a tab of the bottom bar. */
    protected static void tab(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        return text(dialog.findViewById(android.R.id.message));
    }

    /** The number that the next started activity, the dialer, was given. */
    protected static String dialed() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        return intent.getData().toString();
    }

    /** Taps a control that sends: the loading dialog shows, then the answer with "Aceptar", which closes it. */
    protected static void send(View control, String answer) {
        tap(control);
        waitUntil("the answer", () -> dialog() != null && answer.equals(message(dialog())));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog loading = shown.get(shown.size() - 2);
        assertEquals("Enviando..", message(loading));
        assertFalse(loading.isShowing());
        AlertDialog accept = dialog();
        assertEquals("Aceptar", text(accept.getButton(DialogInterface.BUTTON_POSITIVE)));
        tap(accept.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(accept.isShowing());
    }

    /** Types a report on the report screen and sends it; returns what the backend got. */
    protected StubBackend.Report report(HomeActivity home, String text) {
        type(home.findViewById(R.id.et_comentario), text);
        send(home.findViewById(R.id.btn_enviar), "Reporte enviado correctamente");
        assertEquals("", text(home.findViewById(R.id.et_comentario)));
        assertEquals(1, backend.getReports().size());
        StubBackend.Report report = backend.getReports().get(0);
        assertEquals(1, report.client);
        assertEquals(text, report.text);
        return report;
    }
}
