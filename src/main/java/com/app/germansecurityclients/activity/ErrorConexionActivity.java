/*
 * Shows a connection-error screen with two choices. Retry asks the application object to repeat
 * its last recorded call and then closes the screen. Exit brings HomeActivity to the front with
 * clear-top, sends the HomeActivity.ACTION_CLOSE_APP broadcast limited to this package, and closes
 * the screen. The back key discards every pending call on the application object and closes
 * without retrying. The layout must be set before baseCreate, because baseCreate looks up the
 * toolbar inside it.
 */
package com.app.germansecurityclients.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.lib.GermanSecurityApplication;
import com.app.germansecurityclients.lib.OnclickCustom;

public class ErrorConexionActivity extends GermanSecurtiyClientsBaseActivity {

    Button btn_retry;
    Button btn_salir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conexion_error);

        // baseCreate has to run after setContentView so that init_views finds toolbar_gsecurity
        // and installs it as the support action bar. Until then getSupportActionBar may return
        // null.
        baseCreate(savedInstanceState);

        // The default action-bar title is blanked so that only the toolbar TextView filled by
        // setActionbarTitle shows text.
        if (getSupportActionBar()!=null)
        getSupportActionBar().setTitle("");
        setActionbarTitle("Problema de conexión");

        /*
         * * * * * * ***** * * * * * * * * * * * * * * * * *
         *                 INICIALIZANDO DATOS DE VISTA *
         * */
        btn_retry = (Button) findViewById(R.id.btn_reintentar);
        btn_salir = (Button) findViewById(R.id.btn_salir);
        /*
        * * * * * * * * * * ***** * * * * * * * * * * * * * * * * *
         *                 EVENTO ONCLICK
         *
        * */
        btn_retry.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View view) {
                // The retry works only when the application object is a GermanSecurityApplication.
                // Otherwise the click does nothing and the screen stays open.
                if (getApplication() instanceof GermanSecurityApplication){
                    ((GermanSecurityApplication)getApplication()).retry_last_call();
                    ErrorConexionActivity.this.finish();
                }
            }
        });

        btn_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ErrorConexionActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeActivity in
                // the task, so Home comes to the front instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                Intent intentBroadcast = new Intent(HomeActivity.ACTION_CLOSE_APP);
                // Setting the package confines delivery to this app's own receivers.
                intentBroadcast.setPackage(getPackageName());
                sendBroadcast(intentBroadcast);

                ErrorConexionActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back here only drops the queued calls and finishes, returning to whatever screen lies
        // beneath. It does not go to Home.
        if (getApplication() instanceof GermanSecurityApplication)
        ((GermanSecurityApplication)getApplication()).remove_all_calls();
        finish();
    }
}
