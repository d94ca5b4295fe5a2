/*
 * Drives Home's places tab through the app's screens: the place list, a place's agents, an agent's
 * detail screen, reporting, and the side panel. Each test logs in fresh and walks down by tapping
 * list rows, so state carries over only within one test. agentsOfFirstPlace is the shared first
 * step into the agent list. Reports are checked through report() in HomeTestBase, which sends from
 * the report screen and reads back what StubBackend recorded.
 */
package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.germansecurityclients.activity.HomeActivity;
import com.app.germansecurityclients.fragments.ReportFragment;
import com.app.germansecurityclients.lib.ArthurDrawerLayout;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

public class HomePlacesTest extends HomeTestBase {

    /**
     * The agent list is looked up only after the tap on the first place, since that tap is what
     * shows it; callers then read rows from the returned list.
     */
    private static ListView agentsOfFirstPlace(HomeActivity home) {
        tap(row(home.findViewById(R.id.lw_puestos), 0));
        return home.findViewById(R.id.lw_agents);
    }

    @Test
    public void placesTabListsTheClientsPlacesAndTheSidePanel() throws Exception {
        HomeActivity home = login("andina", "andina123");

        // Places is the screen shown right after login, and its title is in the toolbar.
        assertEquals("Puestos", title(home));
        ListView places = home.findViewById(R.id.lw_puestos);
        View second = row(places, 1);
        assertEquals(2, places.getAdapter().getCount());
        assertEquals("Oficina Las Condes", text(second.findViewById(R.id.tw_puesto_name)));
        assertEquals("Av. Apoquindo 4500, Las Condes", text(second.findViewById(R.id.tw_puesto_desc)));
        // The drawer must be the app's ArthurDrawerLayout. The side panel has exactly two rows,
        // history first and logout second, and LogoutTest and PatrolHistoryTest reach them by
        // those indexes.
        assertTrue(home.findViewById(R.id.drawer_layout) instanceof ArthurDrawerLayout);
        LinearLayout panel = home.findViewById(R.id.left_drawer_lista);
        assertEquals(2, panel.getChildCount());
        assertEquals("Historial de rondas", text(panel.getChildAt(0).findViewById(R.id.buttonlista)));
        assertEquals("Cerrar sesión", text(panel.getChildAt(1).findViewById(R.id.buttonlista)));
    }

    @Test
    public void placeListsItsAgentsAndBackReturnsToThePlaces() throws Exception {
        HomeActivity home = login("andina", "andina123");
        ListView agents = agentsOfFirstPlace(home);

        // Opening a place sets the title to that place's name.
        assertEquals("Bodega Central", title(home));
        View juan = row(agents, 0);
        assertEquals("Juan Pérez Soto", text(juan.findViewById(R.id.tw_agent_name)));
        assertEquals("+56987654321", text(juan.findViewById(R.id.tw_agent_phone)));
        assertEquals("00:00 - 24:00", text(juan.findViewById(R.id.tw_turno)));
        ImageView photo = juan.findViewById(R.id.riv_agent);
        // The bitmap behind this row's RoundedDrawable is kept as the placeholder to compare
        // against after the row is reused.
        Bitmap placeholder = ((RoundedDrawable) photo.getDrawable()).getSourceBitmap();
        TextView on = juan.findViewById(R.id.tw_turno_status);
        TextView off = row(agents, 1).findViewById(R.id.tw_turno_status);
        // On-shift agents read "• Activo" in green and off-shift ones "• Inactivo" in red; colors
        // are compared as ints resolved from the app's resources.
        assertEquals("• Activo", text(on));
        assertEquals(ContextCompat.getColor(home, R.color.green), on.getCurrentTextColor());
        assertEquals("• Inactivo", text(off));
        assertEquals(ContextCompat.getColor(home, R.color.red), off.getCurrentTextColor());
        // Juan's row, showing a photo, is recycled for an agent with none: the placeholder comes back.
        photo.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Passing the first row as convertView for position 1 makes the adapter reuse that view.
        // assertSame then requires the very bitmap object captured before, so the 200×200 bitmap
        // set above must be replaced rather than left in place.
        agents.getAdapter().getView(1, juan, agents);
        assertSame(placeholder, ((RoundedDrawable) photo.getDrawable()).getSourceBitmap());

        // Back from the agent list must open no dialog, so the count of shown dialogs is taken
        // first and compared afterward. The places list then shows again with the first place on
        // top.
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.onBackPressed();
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("Puestos", title(home));
        assertEquals("Bodega Central", text(row(home.findViewById(R.id.lw_puestos), 0).findViewById(R.id.tw_puesto_name)));
    }

    @Test
    public void agentOnShiftShowsItsDataAndCallOpensTheDialer() throws Exception {
        HomeActivity home = login("andina", "andina123");
        tap(row(agentsOfFirstPlace(home), 0));

        // An on-shift agent's detail screen is titled "Información" and shows the place with the
        // client name around it. The call button hands the phone to the dialer as a tel: URI,
        // which dialed() reads back.
        assertEquals("Información", title(home));
        assertEquals("Juan Pérez Soto", text(home.findViewById(R.id.tw_agent_name)));
        assertEquals("Comercial Andina S.A. (Bodega Central)", text(home.findViewById(R.id.tw_agent_place)));
        assertEquals("00:00 - 24:00", text(home.findViewById(R.id.tw_agent_horario)));
        tap(home.findViewById(R.id.btn_call_agent));
        assertEquals("tel:+56987654321", dialed());
    }

    @Test
    public void agentOffShiftHasNoCallButton() throws Exception {
        HomeActivity home = login("andina", "andina123");
        tap(row(agentsOfFirstPlace(home), 1));

        // Off shift, the title changes and the schedule and call button are not shown, while the
        // report button stays.
        assertEquals("Agente en descanso", title(home));
        assertEquals("María González Rojas", text(home.findViewById(R.id.tw_agent_name)));
        assertFalse(home.findViewById(R.id.tw_agent_horario).isShown());
        assertFalse(home.findViewById(R.id.btn_call_agent).isShown());
        assertTrue(home.findViewById(R.id.btn_report_agent).isShown());
    }

    @Test
    public void reportAnAgent() throws Exception {
        HomeActivity home = login("andina", "andina123");
        tap(row(agentsOfFirstPlace(home), 0));
        tap(home.findViewById(R.id.btn_report_agent));

        assertEquals("Reportar al agente", title(home));
        // Reporting from an agent screen records type "agent" with that agent's id, 101 in the
        // stub data.
        StubBackend.Report report = report(home, "Llegó tarde al turno");
        assertEquals("agent", report.type);
        assertEquals(101, report.id);
    }

    @Test
    public void reportWithoutATypeIsANormalReport() throws Exception {
        HomeActivity home = login("andina", "andina123");
        // No screen of the app opens it so; the fragment is put on Home as the app puts the others.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new ReportFragment(), ReportFragment.TAG).commitNow();

        // With no arguments the fragment acts as a plain incident report: type "normal" and id 0.
        assertEquals("Reportar Incidente", title(home));
        StubBackend.Report report = report(home, "Luz del portón apagada");
        assertEquals("normal", report.type);
        assertEquals(0, report.id);
    }

    @Test
    public void secondTapWithinTheIntervalIsIgnoredAndANewScreenTakesItsFirstTap() throws Exception {
        HomeActivity home = login("andina", "andina123");
        View juan = row(agentsOfFirstPlace(home), 0);
        // The back-stack depth before tapping is the baseline. Two quick taps on the same row must
        // add only one entry, because the second falls inside the tap interval.
        int screens = home.getSupportFragmentManager().getBackStackEntryCount();

        juan.performClick();
        juan.performClick();
        idle();
        assertEquals(screens + 1, home.getSupportFragmentManager().getBackStackEntryCount());

        // The report button sits on a newly shown screen, so its very first tap must go through
        // even though the row was tapped just before. The fragment then appears under TAG_A, not
        // TAG.
        home.findViewById(R.id.btn_report_agent).performClick();
        idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(ReportFragment.TAG_A));
    }
}
