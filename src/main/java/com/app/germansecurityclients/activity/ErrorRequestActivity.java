/*
 * Shows a generic request-error screen with retry and exit buttons. Retry has the application
 * object repeat its last call and then finishes. The exit button and the back key both bring
 * HomeActivity to the front with clear-top and send the package-limited
 * HomeActivity.ACTION_CLOSE_APP broadcast before finishing. The button IDs match the
 * connection-error screen, but the layout is activity_request_error.
 */
package com.app.germansecurityclients.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.lib.GermanSecurityApplication;
import com.app.germansecurityclients.lib.OnclickCustom;

public class ErrorRequestActivity extends GermanSecurtiyClientsBaseActivity {
    Button btn_retry;
    Button btn_salir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_error);

        // Must follow setContentView. baseCreate resets the click timer, restores backButtonActive
        // from saved state and installs the toolbar found in the inflated layout.
        baseCreate(savedInstanceState);

        if (getSupportActionBar()!=null)
        getSupportActionBar().setTitle("");
        setActionbarTitle("Ocurrió un problema");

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
                // If the application object is not a GermanSecurityApplication, the retry click is
                // ignored and the screen stays open.
                if (getApplication() instanceof GermanSecurityApplication){
                    ((GermanSecurityApplication)getApplication()).retry_last_call();
                    ErrorRequestActivity.this.finish();
                }
            }
        });

        btn_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ErrorRequestActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                Intent intentBroadcast = new Intent(HomeActivity.ACTION_CLOSE_APP);
                // The broadcast is built from a bare action string. setPackage narrows delivery to
                // receivers inside this app.
                intentBroadcast.setPackage(getPackageName());
                sendBroadcast(intentBroadcast);

                ErrorRequestActivity.this.finish();
            }
        });


    }

    /**
     * Back does the same as the exit button and does not call the base onBackPressed. Fragment
     * back-stack handling is therefore skipped on this screen, and the pending call is neither
     * retried nor removed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ErrorRequestActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        Intent intentBroadcast = new Intent(HomeActivity.ACTION_CLOSE_APP);
        intentBroadcast.setPackage(getPackageName());
        sendBroadcast(intentBroadcast);

        finish();
    }
}
