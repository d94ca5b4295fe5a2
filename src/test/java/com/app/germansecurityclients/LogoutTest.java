/*
 * Checks both logout controls on Home: the toolbar menu item and the side panel's second row.
 * After either one, Home finishes and the login screen opens with no session. Logging in as a
 * different client then shows that client's places, so the first client's list is not shown again.
 */
package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.germansecurityclients.activity.HomeActivity;
import com.app.germansecurityclients.activity.LoginActivity;
import com.app.germansecurityclients.lib.SessionClient;

import org.junit.Test;

public class LogoutTest extends AppTestBase {

    private static String firstPlace(HomeActivity home) {
        ListView places = home.findViewById(R.id.lw_puestos);
        return ((TextView) row(places, 0).findViewById(R.id.tw_puesto_name)).getText().toString();
    }

    private void loggedOutThenOtherUser(HomeActivity home) throws Exception {
        assertTrue(home.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        assertFalse(new SessionClient(login).isLoggedIn());

        HomeActivity other = login("sanrafael", "rafael456");
        assertEquals("Sede Ñuñoa", firstPlace(other));
    }

    @Test
    public void optionsMenuItemLogsOut() throws Exception {
        HomeActivity home = login("andina", "andina123");
        assertEquals("Bodega Central", firstPlace(home));

        Toolbar toolbar = home.findViewById(R.id.toolbar_gsecurity);
        // The options menu may not be filled in yet when login returns, so the test waits for the
        // logout item before tapping its action view.
        waitUntil("options menu", () -> toolbar.getMenu().findItem(R.id.btn_menu_logout) != null);
        tap(toolbar.getMenu().findItem(R.id.btn_menu_logout).getActionView());

        loggedOutThenOtherUser(home);
    }

    @Test
    public void sidePanelLogsOut() throws Exception {
        HomeActivity home = login("andina", "andina123");
        assertEquals("Bodega Central", firstPlace(home));

        LinearLayout panel = home.findViewById(R.id.left_drawer_lista);
        View logout = panel.getChildAt(1);
        assertEquals("Cerrar sesión", ((TextView) logout.findViewById(R.id.buttonlista)).getText().toString());
        // The tap goes to the row's holder view, not to the label text checked above.
        tap(logout.findViewById(R.id.button_lista_holder));

        loggedOutThenOtherUser(home);
    }
}
