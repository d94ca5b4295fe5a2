/*
 * Checks Home's supervisors tab: the list, a supervisor's detail screen on and off shift, and
 * reporting one. Each test logs in and switches tabs through tab(), which sets the bottom bar's
 * selected item as a user tap would, then opens a row.
 */
package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.germansecurityclients.activity.HomeActivity;

import org.junit.Test;

import backend.StubBackend;

public class SupervisorsTest extends HomeTestBase {

    private static ListView supervisors(HomeActivity home) {
        tab(home, R.id.btn_supervisor);
        return home.findViewById(R.id.lw_supervisores);
    }

    @Test
    public void supervisorsTabListsThemAndOneOnShiftShowsItsPlacesAndCanBeCalled() throws Exception {
        HomeActivity home = login("andina", "andina123");
        ListView list = supervisors(home);

        assertEquals("Supervisores", title(home));
        View carlos = row(list, 0);
        assertEquals("Carlos Muñoz Díaz", text(carlos.findViewById(R.id.tw_supervisor_name)));
        assertEquals("+56955551111", text(carlos.findViewById(R.id.tw_supervisor_phone)));
        assertEquals("00:00 - 24:00", text(carlos.findViewById(R.id.tw_turno)));
        assertEquals("Patricia Silva Fuentes", text(row(list, 1).findViewById(R.id.tw_supervisor_name)));

        // The on-shift detail lists each assigned place as one text child of ll_puestos, in list
        // order. The call button passes the phone to the dialer as a tel: URI.
        tap(carlos);
        assertEquals("Supervisor de turno", title(home));
        assertEquals("Carlos Muñoz Díaz", text(home.findViewById(R.id.tw_supervisor_name)));
        LinearLayout places = home.findViewById(R.id.ll_puestos);
        assertTrue(places.isShown());
        assertTrue(home.findViewById(R.id.tw_puestos_title).isShown());
        assertEquals(2, places.getChildCount());
        assertEquals("Bodega Central", text(places.getChildAt(0)));
        assertEquals("Oficina Las Condes", text(places.getChildAt(1)));
        tap(home.findViewById(R.id.btn_call_supervisor));
        assertEquals("tel:+56955551111", dialed());
    }

    @Test
    public void supervisorOffShiftWithOnePlaceShowsItsPlaceButNoCall() throws Exception {
        HomeActivity home = login("andina", "andina123");
        tap(row(supervisors(home), 1));

        assertEquals("Patricia Silva Fuentes", text(home.findViewById(R.id.tw_supervisor_name)));
        // Off shift, the call button is hidden, but the places and the report button still show; a
        // single place gives a single child.
        assertFalse(home.findViewById(R.id.btn_call_supervisor).isShown());
        LinearLayout places = home.findViewById(R.id.ll_puestos);
        assertTrue(places.isShown());
        assertTrue(home.findViewById(R.id.tw_puestos_title).isShown());
        assertEquals(1, places.getChildCount());
        assertEquals("Oficina Las Condes", text(places.getChildAt(0)));
        assertTrue(home.findViewById(R.id.btn_report_supervisor).isShown());
    }

    @Test
    public void reportASupervisor() throws Exception {
        HomeActivity home = login("andina", "andina123");
        tap(row(supervisors(home), 0));
        tap(home.findViewById(R.id.btn_report_supervisor));

        assertEquals("Reportar al supervisor", title(home));
        // Reporting from a supervisor screen records type "supervisor" with that supervisor's id,
        // 201. report() also requires the comment field to be cleared and exactly one report to
        // have reached the backend.
        StubBackend.Report report = report(home, "No respondió la radio");
        assertEquals("supervisor", report.type);
        assertEquals(201, report.id);
    }
}
