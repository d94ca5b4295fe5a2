/*
 * Signs a client in, or skips the form when a session already exists. onCreate checks
 * SessionClient and, if the client is logged in, jumps to HomeActivity and finishes; otherwise it
 * binds the fields and the button. A click starts IniciarSesion with the typed username and
 * password. That task shows a loading dialog, calls login_user off the main thread, and on HTTP
 * 200 with a body parses a Client and stores it as the session. Home opens only if storing the
 * session succeeds; any other outcome just closes the dialog and leaves the form.
 */
package com.app.germansecurityclients.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.lib.SessionClient;
import com.app.germansecurityclients.lib.UtilsGermanSecurityClients;
import com.app.germansecurityclients.model.Client;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LoginActivity extends GermanSecurtiyClientsBaseActivity {
    EditText et_usuario, et_password;
    Button btn_entrar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SessionClient session = new SessionClient(this);
        // The form views are bound only in the else branch, so they remain null when the session
        // shortcut is taken.
        if(session.isLoggedIn()){
            Intent i = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        }
        else {
            et_usuario = (EditText) findViewById(R.id.et_usuario);
            et_password = (EditText) findViewById(R.id.et_password);
            btn_entrar = (Button) findViewById(R.id.btn_entrar);

            btn_entrar.setOnClickListener(new OnclickCustom() {
                @Override
                public void onClickC(View v) {
                    String text_username,text_password;
                    // Values are sent as typed, with no trimming or empty check, and each click
                    // starts a new task.
                    text_username = et_usuario.getText().toString();
                    text_password = et_password.getText().toString();

                    new IniciarSesion(text_username,text_password).execute();
                }
            });

        }
    }

    class IniciarSesion extends AsyncTask<String, Integer, String> {
        ApiGermanSecurityPrivate apiRequest;
        Gson gs = new Gson();
        String text_username,text_password;

        /**
         * Credentials come through the constructor, so execute is called with no params and
         * doInBackground ignores its arguments.
         */
        IniciarSesion(String text_username,String text_password){
            this.text_username = text_username;
            this.text_password = text_password;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            UtilsGermanSecurityClients
                    .show_loading_dialog(LoginActivity.this, "Iniciando Sesión");
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject response;
            String response_text = null;
            apiRequest = new ApiGermanSecurityPrivate(LoginActivity.this);
            response = apiRequest.login_user(this.text_username,this.text_password);

            if (response != null)
                response_text = response.toString();

            return response_text;


        }

        protected void onPostExecute(String response_text) {
            if (response_text != null)
                Log.v("iniciar_sesion_resp", response_text);

            // The dialog is hidden before the result is checked, so it closes on failure too.
            UtilsGermanSecurityClients.hide_loading_dialog();

            if (apiRequest.getRequest_code() == 200) {
                if (response_text != null) {
                    Client client = gs.fromJson(response_text, Client.class);
                    SessionClient session = new SessionClient(LoginActivity.this);
                    // On success, finish removes the login screen from the stack, so back from
                    // Home does not return to the form.
                    if(session.createLoginSession(client)){
                        Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        }
    }
}
