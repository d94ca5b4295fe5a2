/*
 * A screen where the user types a comment and sends it as an incident report: either a general
 * one, or one aimed at a specific agent or supervisor. The report kind and the target id come from
 * the fragment arguments, which onViewCreated reads before setting the title and back-button
 * behaviour. The send button starts a ReportarTask with the current text. The task shows a loading
 * dialog and makes one API call chosen by type_report off the UI thread. Back on the UI thread it
 * hides the dialog; on status 200 with a body it clears the field and shows the server's message.
 * The options menu offers a logout that drops the session and restarts at the login screen.
 */
package com.app.germansecurityclients.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.view.MenuItemCompat;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.activity.LoginActivity;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.lib.SessionClient;
import com.app.germansecurityclients.lib.UtilsGermanSecurityClients;
import com.app.germansecurityclients.model.ReportSuccess;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ReportFragment extends FragmentGermanSecurity {

    public static String TAG = "REPORT_FRAGMENT";
    /**
     * TAG_S is used by SupervisorFragment as both the fragment tag and the back-stack name when it
     * opens this screen for a supervisor.
     */
    public  static String TAG_A = "REPORT_FRAGMENT_AGENT";
    public  static String TAG_S = "REPORT_FRAGMENT_SUPERVISOR";
    EditText et_comentario;
    Button btn_enviar;
    /**
     * "agent" and "supervisor" select the matching API calls in doInBackground; any other value,
     * including this default, sends a general report.
     */
    String type_report = "normal";
    /**
     * Both ids stay 0 when the arguments lack them, and only the one matching type_report is sent.
     */
    int id_agent;
    int id_supervisor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_logout, menu);
        final MenuItem btn_logout = menu.findItem(R.id.btn_menu_logout);
        // The item gets a custom action view, and clicks on an action view do not reach
        // onOptionsItemSelected, so the listener forwards them by hand.
        MenuItemCompat.setActionView(btn_logout,R.layout.layout_menuitem_logout);
        MenuItemCompat.getActionView(btn_logout).setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View v) {
                onOptionsItemSelected(btn_logout);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.btn_menu_logout) {
            new SessionClient(mActivity).logoutUser();
            Intent login = new Intent(mActivity,LoginActivity.class);
            // These flags clear the whole task, so pressing back after logout cannot return to a
            // logged-in screen.
            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
            mActivity.finish();
            return true;
        } else {
            // Returning false leaves any other menu item to other handlers.
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.setActionbarTitle("Reportar Incidente");


        // With no arguments the defaults stay in place: a general report with both ids at 0.
        if(getArguments()!=null){
            type_report = getArguments().getString("type_report","normal");
            id_agent = getArguments().getInt("id_agent", 0);
            id_supervisor = getArguments().getInt("id_supervisor", 0);
        }

        // A general report calls offBackButton; agent or supervisor reports arrive from another
        // screen and get a back arrow instead.
        if(type_report.equalsIgnoreCase("normal")){
            mActivity.offBackButton();
        }else{
            mActivity.backButtonEnabled();
            mActivity.shouldDisplayHomeUp();
            if(type_report.equalsIgnoreCase("agent")){
                mActivity.setActionbarTitle("Reportar al agente");
            }else{
                mActivity.setActionbarTitle("Reportar al supervisor");
            }
        }

        et_comentario = (EditText)view.findViewById(R.id.et_comentario);
        btn_enviar = (Button)view.findViewById(R.id.btn_enviar);
        btn_enviar.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View view) {
                // The text is read at click time, and no emptiness check is made here, so an empty
                // comment is still sent.
                String comment = et_comentario.getText().toString();

                // The "" argument is never read by doInBackground.
                new ReportarTask(comment).execute("");
            }
        });
    }


    /**
     * A non-static inner class, so it reads type_report, the ids, mActivity and et_comentario
     * straight from the fragment.
     */
    class ReportarTask extends AsyncTask<String, Integer, String> {

        ApiGermanSecurityPrivate apiRequest;
        Gson gson = new Gson();
        String report_text;

        ReportarTask(String report_text){
            this.report_text = report_text;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show a dialog
            UtilsGermanSecurityClients.show_loading_dialog(mActivity,"Enviando..");
        }

        @Override
        protected String doInBackground(String... o) {
            // Kept in a field so onPostExecute can read the status code of this same request.
            apiRequest = new ApiGermanSecurityPrivate(mActivity);

            JSONObject json_result = null;

            // Example: type_report "agent" with id_agent 7 leads to report_agent(report_text, 7).
            switch (type_report){
                case "supervisor":
                    json_result = apiRequest.report_supervisor(report_text, id_supervisor);
                    break;
                case "agent":
                    json_result = apiRequest.report_agent(report_text, id_agent);
                    break;
                default:
                    json_result = apiRequest.report_normal(report_text);
                    break;
            }


            // A null result is passed on as null.
            return (json_result!=null)?json_result.toString():null;
        }

        @Override
        protected void onPostExecute(String resp) {

            //On response

            if(resp!=null){
                Log.v("reportar_resp",resp);
            }

            // The dialog is hidden before the outcome is checked, so it also closes on failure.
            UtilsGermanSecurityClients.hide_loading_dialog();

            // On any other status code the comment text is kept and no message is shown.
            if(apiRequest.getRequest_code()==200){
                if(resp!=null){

                    //mostrar mensaje y limpiar el campo de "comentario" del layout

                    et_comentario.setText("");
                    //Decodificando JSON
                    ReportSuccess reportSuccess = gson.fromJson(resp, ReportSuccess.class);

                    //Verificando que esten los datos
                    if(reportSuccess!=null && reportSuccess.getMessage()!=null && !reportSuccess.getMessage().isEmpty()){
                        // The message is shown only when the parsed response has a non-empty one.
                        UtilsGermanSecurityClients.show_accept_msg(mActivity,reportSuccess.getMessage());
                    }

                }

            }
        }
    }
}
