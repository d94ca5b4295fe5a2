/*
 * Offers four fixed call buttons and a panic button. Each call button opens a LlamarDialog with
 * its own number as the "phone" argument, and the dialog asks before dialing. The panic button
 * runs PanicTask: it shows a loading dialog on the main thread, sends the panic report in the
 * background, then hides the dialog. The task shows a confirmation only when the request code is
 * 200. onResume refreshes the activity's home-up state and panel each time the screen returns.
 */
package com.app.germansecurityclients.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.dialogfragment.LlamarDialog;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.lib.UtilsGermanSecurityClients;
import com.google.gson.Gson;

public class EmergenciasFragment extends FragmentGermanSecurity {

    public static String TAG="EMERGENCIAS_FRAGMENT";
    Button btn_emergencias;
    Button btn_incendios;
    Button btn_policia;
    Button btn_operaciones;
    ImageButton ib_panic;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emergencias, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.setActionbarTitle("Números de emergencia");
        btn_emergencias=(Button)view.findViewById(R.id.btn_emergencias);
        btn_incendios=(Button)view.findViewById(R.id.btn_incendios);
        btn_policia=(Button)view.findViewById(R.id.btn_policia);
        btn_operaciones=(Button)view.findViewById(R.id.btn_operaciones);
        ib_panic=(ImageButton)view.findViewById(R.id.ib_panic);
        // The four call buttons differ only in the number they place under the "phone" key.
        btn_emergencias.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View v) {
                DialogFragment llamarDialog=new LlamarDialog();
                Bundle bundle=new Bundle();
                bundle.putString("phone", "911");
                llamarDialog.setArguments(bundle);
                // The dialog is added through a transaction under the "llamar_dialog" tag;
                // commitAllowingStateLoss still adds it if the activity state was already saved.
                mActivity.getSupportFragmentManager().beginTransaction().add(llamarDialog, "llamar_dialog").commitAllowingStateLoss();
            }
        });
        btn_incendios.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View v) {
                DialogFragment llamarDialog=new LlamarDialog();
                Bundle bundle=new Bundle();
                bundle.putString("phone", "103");
                llamarDialog.setArguments(bundle);
                mActivity.getSupportFragmentManager().beginTransaction().add(llamarDialog, "llamar_dialog").commitAllowingStateLoss();
            }
        });
        btn_policia.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View v) {
                DialogFragment llamarDialog=new LlamarDialog();
                Bundle bundle=new Bundle();
                bundle.putString("phone", "104");
                llamarDialog.setArguments(bundle);
                mActivity.getSupportFragmentManager().beginTransaction().add(llamarDialog, "llamar_dialog").commitAllowingStateLoss();
            }
        });
        btn_operaciones.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View v) {
                DialogFragment llamarDialog=new LlamarDialog();
                Bundle bundle=new Bundle();
                bundle.putString("phone", "3689019");
                llamarDialog.setArguments(bundle);
                mActivity.getSupportFragmentManager().beginTransaction().add(llamarDialog, "llamar_dialog").commitAllowingStateLoss();
            }
        });
        ib_panic.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View v) {
                // The "" argument is not read by the task; each tap starts a new task and a new
                // panic report.
                new PanicTask().execute("");
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after Back from a pushed screen, so
        // the activity's toolbar and panel match this screen again.
        mActivity.shouldDisplayHomeUp();
        mActivity.crearPanel();
    }

    /**
     * Its order of calls is fixed: onPreExecute on the main thread shows the loading dialog, and
     * doInBackground sends the report off the main thread. onPostExecute, back on the main thread,
     * hides the dialog and reads the result.
     */
    class PanicTask extends AsyncTask<String, Integer, String> {
        ApiGermanSecurityPrivate apiRequest;
        Gson gson;
        PanicTask(){
            gson=new Gson();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UtilsGermanSecurityClients.show_loading_dialog(mActivity, "Enviando..");
        }
        @Override
        protected String doInBackground(String... strings) {
            // The request object is kept in a field so onPostExecute can read its status code
            // after the background call ends.
            apiRequest=new ApiGermanSecurityPrivate(mActivity);
            apiRequest.report_panic();
            // The report call's return value is not kept, so respjson is null and the outcome is
            // judged by the request code alone.
            return null;
        }

        @Override
        protected void onPostExecute(String respjson) {
            if (respjson!=null)
                Log.v("reportar_resp", respjson);
            UtilsGermanSecurityClients.hide_loading_dialog();
            // Any code other than 200 just closes the loading dialog without a message.
            if (apiRequest.getRequest_code()==200) {
                UtilsGermanSecurityClients.show_accept_msg(mActivity, "Alerta Enviada, Porfavor mantenga la calma", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
