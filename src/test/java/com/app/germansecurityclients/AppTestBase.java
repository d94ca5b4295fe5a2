package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.germansecurityclients.activity.HomeActivity;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.lib.GermanSecurityApplication;
import com.app.germansecurityclients.lib.UtilsGermanSecurityClients;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StubBackend;

/**
 * Runs the app as the host does, against the stub backend on a free local port, and drives it as
 * a user: launcher activity, typing, tapping.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubBackend backend;
    protected final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = new StubBackend(0);
        System.setProperty("germansecurity.server", backend.getUrl());
        ApiGermanSecurityPrivate.delete_token();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopApp() {
        // A call left waiting would hold up the app's later calls (AsyncTask runs them one by one).
        ((GermanSecurityApplication) RuntimeEnvironment.getApplication()).remove_all_calls();
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed())
                started.get(i).pause().stop().destroy();
        }
        idle();
        backend.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background calls run on real threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        destroyFinished();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** As the system does, finished screens are destroyed (before the next one comes up). */
    protected void destroyFinished() {
        for (ActivityController<?> controller : started) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed())
                controller.pause().stop().destroy();
        }
        idle();
    }

    /** Starts the app from its launcher intent, as the home screen does. */
    protected Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.app.germansecurityclients");
        return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    /** Waits for the activity that the app started next (from any screen) and brings it up. */
    protected <T extends Activity> T next(Class<T> cls) {
        waitUntil("start of " + cls.getSimpleName(),
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** A user's tap: a new tap, later than the last one. */
    protected static void tap(View view) {
        UtilsGermanSecurityClients.reset_click_time();
        view.performClick();
        idle();
    }

    /** The screen's title, in the app's own toolbar. */
    protected static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    protected static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** The row the list shows at that position, laid out as on screen. */
    protected static View row(ListView list, int position) {
        waitUntil("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Stands in for the process's end: the app's System.exit is caught instead of ending the tests. */
    static class ExitCalled extends SecurityException {
    }

    @SuppressWarnings("removal")
    protected static void assertAppExits(Runnable action) {
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            action.run();
            fail("the app did not close");
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t != null && !(t instanceof ExitCalled))
                t = t.getCause();
            assertTrue("exit expected, got " + e, t instanceof ExitCalled);
        } finally {
            System.setSecurityManager(none);
        }
    }

    protected HomeActivity login(String user, String password) throws Exception {
        Activity login = launch();
        type(login.findViewById(R.id.et_usuario), user);
        type(login.findViewById(R.id.et_password), password);
        tap(login.findViewById(R.id.btn_entrar));
        return next(HomeActivity.class);
    }
}
