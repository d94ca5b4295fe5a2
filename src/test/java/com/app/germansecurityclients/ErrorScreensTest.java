/*
 * Tests how the app recovers when a server call fails, starting from a logged-in home screen
 * against the stub backend. A stopped backend must bring up the connection error screen. There,
 * retry repeats the waiting call once the server is back, back drops the waiting calls, and salir
 * ends the process after starting HomeActivity. A failing status must bring up the request error
 * screen, whose retry repeats the call. Other tests check that destroying a screen releases only
 * its own waiting call, and that a call failing before any screen is in front is retried by itself
 * once the server returns. Restarts reuse the saved port because the server address property still
 * points at it.
 */
package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.germansecurityclients.activity.ErrorConexionActivity;
import com.app.germansecurityclients.activity.ErrorRequestActivity;
import com.app.germansecurityclients.activity.HomeActivity;
import com.app.germansecurityclients.activity.PuestosRondaActivity;
import com.app.germansecurityclients.lib.ApiGermanSecurity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.atomic.AtomicInteger;

import backend.StubBackend;

public class ErrorScreensTest extends AppTestBase {

    /**
     * Waiting for the first place row makes sure the home screen's first call has finished before
     * a test breaks the server.
     */
    private HomeActivity loggedIn() throws Exception {
        HomeActivity home = login("andina", "andina123");
        row(home.findViewById(R.id.lw_puestos), 0);
        return home;
    }

    /**
     * Switching to this tab starts a new server call whose result fills the returned list.
     */
    private static ListView supervisorsTab(HomeActivity home) {
        tap(home.findViewById(R.id.btn_supervisor));
        return home.findViewById(R.id.lw_supervisores);
    }

    @Test
    public void connectionErrorRetriesTheWaitingCallOnceTheServerIsBack() throws Exception {
        HomeActivity home = loggedIn();
        // Saved so that the restarted backend listens where the server address property still
        // points.
        int port = backend.getPort();
        backend.stop();

        ListView supervisors = supervisorsTab(home);
        ErrorConexionActivity error = next(ErrorConexionActivity.class);
        assertEquals("Problema de conexión", title(error));

        backend = new StubBackend(port);
        // Retry must close the error screen and rerun the call that failed, which here fills the
        // supervisors list.
        tap(error.findViewById(R.id.btn_reintentar));

        assertTrue(error.isFinishing());
        TextView first = (TextView) row(supervisors, 0).findViewById(R.id.tw_supervisor_name);
        assertEquals("Carlos Muñoz Díaz", first.getText().toString());
    }

    @Test
    public void backOnConnectionErrorDropsTheWaitingCalls() throws Exception {
        HomeActivity home = loggedIn();
        backend.stop();

        ListView supervisors = supervisorsTab(home);
        ErrorConexionActivity error = next(ErrorConexionActivity.class);
        error.onBackPressed();

        View loading = home.findViewById(R.id.loading);
        // The dropped call must still end its loading state but must never set an adapter.
        waitUntil("the dropped call to end", () -> loading.getVisibility() == View.GONE);
        assertTrue(error.isFinishing());
        assertNull(supervisors.getAdapter());
    }

    @Test
    public void closingAScreenReleasesOnlyItsOwnWaitingCall() throws Exception {
        HomeActivity home = loggedIn();
        backend.stop();
        LinearLayout panel = home.findViewById(R.id.left_drawer_lista);
        tap(panel.getChildAt(0).findViewById(R.id.button_lista_holder));
        PuestosRondaActivity places = next(PuestosRondaActivity.class);
        next(ErrorConexionActivity.class);
        View loading = places.findViewById(R.id.loading);
        ListView list = places.findViewById(R.id.lw_puestos);

        // Home is closed first while the places screen's call is waiting. That call must stay
        // pending, so after the pause the loading view is still visible.
        home.finish();
        destroyFinished();
        // A fixed wait gives a call released by mistake time to finish before the check.
        Thread.sleep(300);
        idle();
        assertEquals(View.VISIBLE, loading.getVisibility());

        places.finish();
        destroyFinished();
        // Destroying the screen that owns the call releases it, and the call ends without filling
        // the list.
        waitUntil("the closed screen's call to end", () -> loading.getVisibility() == View.GONE);
        assertNull(list.getAdapter());
    }

    /** Runs each background task on a thread of its own until it ends or stops at a call's retry lock. */
    private static final Executor SETTLING = task -> {
        // The executor returns only once the task has finished or is parked at ApiGermanSecurity's
        // lock, so create() comes back with the first call already failed and waiting.
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        // Polls every millisecond; a thread that is neither blocked nor waiting is still running.
        while (thread.isAlive() && !atRetryLock(thread))
            LockSupport.parkNanos(1000000);
    };

    /**
     * True when the thread is blocked or waiting and its topmost frame outside java.lang.Object
     * belongs to ApiGermanSecurity, as with a wait() called from ApiGermanSecurity. Object frames
     * such as wait are skipped, and any other class on top means the thread is parked somewhere
     * else.
     */
    private static boolean atRetryLock(Thread thread) {
        Thread.State state = thread.getState();
        if (state != Thread.State.BLOCKED && state != Thread.State.WAITING)
            return false;
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (!frame.getClassName().equals(Object.class.getName()))
                return frame.getClassName().equals(ApiGermanSecurity.class.getName());
        }
        return false;
    }

    @Test
    public void aFirstCallFailingWithNoScreenInFrontIsRetriedUntilTheServerIsBack() throws Exception {
        HomeActivity home = loggedIn();
        int port = backend.getPort();
        backend.stop();
        LinearLayout panel = home.findViewById(R.id.left_drawer_lista);
        tap(panel.getChildAt(0).findViewById(R.id.button_lista_holder));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // As on a device, Home is paused before the new screen is created, so the screen's first
        // call fails with no screen in front and hands itself on to retry_last_call.
        started.get(started.size() - 1).pause();
        // Overridden only around create(), so later tasks use the normal executor again; the
        // finally restores it even if create throws.
        ShadowPausedAsyncTask.overrideExecutor(SETTLING);
        ActivityController<PuestosRondaActivity> places;
        try {
            places = Robolectric.buildActivity(PuestosRondaActivity.class, intent).create();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        started.add(places);
        // The server comes back only after the first call has failed and is waiting, so rows
        // appearing prove that the waiting call was retried.
        backend = new StubBackend(port);
        places.start().resume();

        ListView list = places.get().findViewById(R.id.lw_puestos);
        TextView first = (TextView) row(list, 0).findViewById(R.id.tw_puesto_name);
        assertEquals("Bodega Central", first.getText().toString());
    }

    @Test
    public void requestErrorRetriesTheCall() throws Exception {
        HomeActivity home = loggedIn();
        // Starting at 1, the first request reads 1 and gets 503; the next reads 0, and it and
        // every later request are forwarded to the stub backend.
        AtomicInteger failures = new AtomicInteger(1);
        HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        flaky.createContext("/", exchange -> {
            int code = 503;
            byte[] body = "{\"error\":503}".getBytes();
            if (failures.getAndDecrement() <= 0) {
                // Forwards the request by appending its path and query, minus the leading slash,
                // to the backend URL.
                HttpURLConnection real = (HttpURLConnection) new URL(backend.getUrl()
                        + exchange.getRequestURI().toString().substring(1)).openConnection();
                code = real.getResponseCode();
                body = real.getInputStream().readAllBytes();
            }
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        flaky.start();
        // Points the app at the flaky server, with the stub still running behind it.
        System.setProperty("germansecurity.server", "http://127.0.0.1:" + flaky.getAddress().getPort() + "/");
        try {
            ListView supervisors = supervisorsTab(home);
            ErrorRequestActivity error = next(ErrorRequestActivity.class);
            assertEquals("Ocurrió un problema", title(error));

            tap(error.findViewById(R.id.btn_reintentar));

            TextView first = (TextView) row(supervisors, 0).findViewById(R.id.tw_supervisor_name);
            assertEquals("Carlos Muñoz Díaz", first.getText().toString());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running; the
            // next test's setup sets the property again.
            flaky.stop(0);
        }
    }

    @Test
    public void salirOpensHomeAndClosesTheApp() throws Exception {
        HomeActivity home = loggedIn();
        backend.stop();
        supervisorsTab(home);
        ErrorConexionActivity error = next(ErrorConexionActivity.class);

        // Besides ending the process, salir must finish both screens and start HomeActivity, which
        // is checked after the exit is caught.
        assertAppExits(() -> tap(error.findViewById(R.id.btn_salir)));

        assertTrue(home.isFinishing());
        assertTrue(error.isFinishing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
    }
}
