/*
 * Walks the patrol history screens from Home's side panel down to marked points: places, a place's
 * patrols, the last seven days, a day's hourly intervals, and one run's points. Expected dates are
 * computed from today, so labels match whatever day the test runs. week() and day() are the shared
 * navigation steps, and each asserts the screen it reaches. One test answers the intervals screen
 * from a local HttpServer named by a system property. Another opens a patrol's run history
 * directly with an intent.
 */
package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.app.germansecurityclients.activity.HistoryPointsActivity;
import com.app.germansecurityclients.activity.HistoryRondaActivity;
import com.app.germansecurityclients.activity.HistoryRondaIntervalsAcivity;
import com.app.germansecurityclients.activity.HistoryWeekRondaActivity;
import com.app.germansecurityclients.activity.HomeActivity;
import com.app.germansecurityclients.activity.PuestosRondaActivity;
import com.app.germansecurityclients.activity.RondasActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

public class PatrolHistoryTest extends AppTestBase {

    /**
     * LocalDate's ISO form, year-month-day, is the form in which the app's marked and run times
     * show their date.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Side panel -> Bodega Central -> the patrol at that row -> its last seven days. */
    private HistoryWeekRondaActivity week(int patrol, String name) throws Exception {
        HomeActivity home = login("andina", "andina123");
        View history = ((LinearLayout) home.findViewById(R.id.left_drawer_lista)).getChildAt(0);
        assertEquals("Historial de rondas", ((TextView) history.findViewById(R.id.buttonlista)).getText().toString());
        tap(history.findViewById(R.id.button_lista_holder));

        PuestosRondaActivity places = next(PuestosRondaActivity.class);
        ListView placeList = places.findViewById(R.id.lw_puestos);
        assertEquals("Puestos", title(places));
        assertEquals("Oficina Las Condes", text(placeList, 1, R.id.tw_puesto_name));
        tap(row(placeList, 0));

        RondasActivity rondas = next(RondasActivity.class);
        ListView rondaList = rondas.findViewById(R.id.lw_rondas);
        assertEquals("Rondas de Bodega Central", title(rondas));
        assertEquals(name, text(rondaList, patrol, R.id.tw_ronda_name));
        assertEquals(2, rondaList.getAdapter().getCount());
        tap(row(rondaList, patrol));

        HistoryWeekRondaActivity week = next(HistoryWeekRondaActivity.class);
        ListView days = week.findViewById(R.id.lw_history_week_ronda);
        assertEquals("Ultimos 7 dias", title(week));
        // The week list ends with today at index 6, and its month label starts with today's day
        // number and a space.
        assertTrue(text(days, 6, R.id.tw_month).startsWith(LocalDate.now().getDayOfMonth() + " "));
        return week;
    }

    /** Taps the week's row of the day that many days ago, found by its day number. */
    private HistoryRondaIntervalsAcivity day(HistoryWeekRondaActivity week, int daysAgo) {
        ListView days = week.findViewById(R.id.lw_history_week_ronda);
        // Adding the space keeps day 1 from matching a label such as "13 …". The loop has no bound
        // of its own, so it relies on that day being among the rows.
        String number = LocalDate.now().minusDays(daysAgo).getDayOfMonth() + " ";
        int i = 0;
        while (!text(days, i, R.id.tw_month).startsWith(number))
            i++;
        // The day name read from the row must reappear in the next screen's title after "Rondas
        // del ".
        String name = text(days, i, R.id.tw_day);
        tap(row(days, i));

        HistoryRondaIntervalsAcivity intervals = next(HistoryRondaIntervalsAcivity.class);
        assertEquals("Rondas del " + name, title(intervals));
        return intervals;
    }

    /**
     * A done interval reads "Realizada" in verde_jc and a pending one "--" in gris; the color is
     * resolved against the status view's own context.
     */
    private static void assertInterval(ListView list, int position, String hours, boolean done) {
        assertEquals(hours, text(list, position, R.id.tw_interval));
        TextView status = row(list, position).findViewById(R.id.tw_ronda_status);
        assertEquals(done ? "Realizada" : "--", status.getText().toString());
        assertEquals(ContextCompat.getColor(status.getContext(), done ? R.color.verde_jc : R.color.gris),
                status.getCurrentTextColor());
    }

    @Test
    public void sidePanelLeadsToThePointsOfARunAndBackScreenByScreen() throws Exception {
        HistoryWeekRondaActivity week = week(0, "Ronda perimetral");
        HistoryRondaIntervalsAcivity yesterday = day(week, 1);
        ListView intervals = yesterday.findViewById(R.id.lw_history_intervals);
        // Rows go hour by hour from 06:00, so position 2 is 08:00 and position 8 is 14:00.
        // Yesterday, 08:00 is pending and 14:00 done, and today's checks at the end flip both,
        // which tells the two days apart.
        assertInterval(intervals, 2, "08:00 - 09:00", false);
        assertInterval(intervals, 8, "14:00 - 15:00", true);
        tap(row(intervals, 8));

        HistoryPointsActivity points = next(HistoryPointsActivity.class);
        ListView pointList = points.findViewById(R.id.lw_history_points);
        assertEquals("Puntos marcados - Ronda perimetral", title(points));
        assertEquals("Portón sur", text(pointList, 1, R.id.tw_point_name));
        // The point's marked time is yesterday's date with 14:25, inside the 14:00 interval that
        // was tapped.
        assertEquals("Marcado: " + YESTERDAY + " 14:25", text(pointList, 1, R.id.tw_fecha_marcado));
        assertEquals("Marcado", text(pointList, 1, R.id.tw_marcado));

        // Every ImageButton child of the toolbar is tapped to reach its navigation button. After
        // that, the points screen must be finishing while the intervals screen below it stays.
        Toolbar toolbar = points.findViewById(R.id.toolbar_gsecurity);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                tap(toolbar.getChildAt(i));
        assertTrue(points.isFinishing());
        assertFalse(yesterday.isFinishing());
        // Back is sent as a down event then an up event, as the hardware key does; after it, the
        // intervals screen finishes and the week stays open so today can be picked.
        yesterday.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        yesterday.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(yesterday.isFinishing());
        assertFalse(week.isFinishing());

        ListView today = day(week, 0).findViewById(R.id.lw_history_intervals);
        // Today the pattern is the reverse of yesterday's: 08:00 done, 14:00 pending.
        assertInterval(today, 2, "08:00 - 09:00", true);
        assertInterval(today, 8, "14:00 - 15:00", false);
    }

    @Test
    public void nightIntervalsFollowTheDayAndOnlyDoneOnesOpen() throws Exception {
        // The night patrol's list still starts at 06:00 and runs 24 rows into the next morning:
        // position 12 is 18:00, 16 is 22:00 and 23 is 05:00.
        ListView intervals = day(week(1, "Ronda nocturna bodega"), 1).findViewById(R.id.lw_history_intervals);
        assertInterval(intervals, 0, "06:00 - 07:00", false);
        assertInterval(intervals, 11, "17:00 - 18:00", false);
        assertInterval(intervals, 12, "18:00 - 19:00", false);
        assertInterval(intervals, 16, "22:00 - 23:00", true);
        assertInterval(intervals, 23, "05:00 - 06:00", false);
        assertEquals(24, intervals.getAdapter().getCount());

        // Pending rows carry no click listener, so tapping one starts nothing.
        // peekNextStartedActivity checks this without taking the intent off the queue.
        assertFalse(row(intervals, 0).hasOnClickListeners());
        tap(row(intervals, 0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The done 22:00 row opens the points of that run.
        tap(row(intervals, 16));
        HistoryPointsActivity points = next(HistoryPointsActivity.class);
        assertEquals("Puntos marcados - Ronda nocturna bodega", title(points));
        assertEquals("Patio de camiones", text(points.findViewById(R.id.lw_history_points), 0, R.id.tw_point_name));
    }

    @Test
    public void aDayAnsweredWithNoNightListShowsItsDayIntervals() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers every path with a single
        // day interval and no night list.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"data\":{\"day_intervals\":[{\"hour\":\"06:00\",\"hour_format\":\"06:00 - 07:00\","
                    + "\"init_patrol\":0,\"finish_patrol\":0,\"id_reg_ronda\":0}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The app is pointed at the local server through the germansecurity.server property, using
        // the port actually bound.
        System.setProperty("germansecurity.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The intervals screen is started directly with patrol, place, day and date extras, the
        // date being today's, without logging in first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryRondaIntervalsAcivity.class);
        intent.putExtra("id_ronda", 31);
        intent.putExtra("id_place", 11);
        intent.putExtra("day", "Lunes");
        intent.putExtra("date", TODAY);
        // The server is stopped in finally, so a failed assertion does not leave it listening.
        try {
            ListView intervals = start(HistoryRondaIntervalsAcivity.class, intent).findViewById(R.id.lw_history_intervals);
            assertInterval(intervals, 0, "06:00 - 07:00", false);
            // With only day_intervals in the answer, exactly that one row is shown.
            assertEquals(1, intervals.getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void patrolHistoryListsRunsAndOpensTheirPoints() throws Exception {
        // After login, the run history of patrol 31 opens directly. Runs are listed today's first,
        // then yesterday's, each with Inicio and Fin times.
        login("andina", "andina123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryRondaActivity.class);
        intent.putExtra("id_ronda", 31);
        intent.putExtra("nombre_ronda", "Ronda perimetral");
        HistoryRondaActivity history = start(HistoryRondaActivity.class, intent);

        ListView runs = history.findViewById(R.id.lw_history_ronda);
        assertEquals("Historial de Ronda perimetral", title(history));
        assertEquals("Ronda perimetral", text(runs, 0, R.id.tw_ronda_name));
        assertEquals("Inicio: " + TODAY + " 08:10", text(runs, 0, R.id.tw_fecha_ini));
        assertEquals("Fin: " + TODAY + " 08:45", text(runs, 0, R.id.tw_fecha_fin));
        assertEquals("Inicio: " + YESTERDAY + " 14:00", text(runs, 1, R.id.tw_fecha_ini));
        assertEquals(2, runs.getAdapter().getCount());
        // Tapping the second run, yesterday's, opens its points, the first marked at 14:03.
        tap(row(runs, 1));

        HistoryPointsActivity points = next(HistoryPointsActivity.class);
        ListView pointList = points.findViewById(R.id.lw_history_points);
        assertEquals("Puntos marcados - Ronda perimetral", title(points));
        assertEquals("Marcado: " + YESTERDAY + " 14:03", text(pointList, 0, R.id.tw_fecha_marcado));
        assertEquals("Portón sur", text(pointList, 1, R.id.tw_point_name));
    }
}
