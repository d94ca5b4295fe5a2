/*
 * Lists the points marked for one ronda registration. The intent supplies id_ronda, id_reg_ronda
 * and nombre_ronda. An AsyncTask fetches the points through ApiGermanSecurityPrivate on a
 * background thread. Back on the main thread, the JSON text is parsed with Gson into
 * ResultHistoryPoints and handed to HistoralPointsAdapter. The spinner is hidden once the request
 * ends, and the list is filled only on code 200 with a non-empty points array.
 */
package com.app.germansecurityclients.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.adapter.HistoralPointsAdapter;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.model.ResultHistoryPoints;
import com.google.gson.Gson;

import org.json.JSONObject;

public class HistoryPointsActivity extends GermanSecurtiyClientsBaseActivity {
    int id_ronda;
    int id_reg_ronda;
    String nombre_ronda;
    HistoralPointsAdapter adapter;
    ListView lw_history_points;
    ProgressBar loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_points);
        baseCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        if (b != null){
            // A missing key leaves the ids at 0 and the name at "". With no extras bundle at all,
            // nombre_ronda stays null and the title reads "Puntos marcados - null".
            id_ronda = b.getInt("id_ronda",0);
            id_reg_ronda = b.getInt("id_reg_ronda",0);
            nombre_ronda = b.getString("nombre_ronda","");
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        setActionbarTitle("Puntos marcados - "+nombre_ronda);
        alignTitleStart();
        // shouldDisplayHomeUp sets backButtonActive so onResume keeps the arrow. activeDisplayBack
        // then wires the arrow to onBackPressed.
        shouldDisplayHomeUp();
        activeDisplayBack();

        loading = (ProgressBar)findViewById(R.id.loading);
        lw_history_points = (ListView)findViewById(R.id.lw_history_points);

        // Started only after loading and the ListView are looked up, because onPostExecute uses
        // both.
        new TraerHistorialPuntos().execute("");
    }
    public void populate_historial_puntos(ResultHistoryPoints historial){
        // A null result, missing data or an empty array leaves the list empty and shows no
        // message.
        if (historial != null && historial.getData() != null && historial.getData().getPoints() != null && historial.getData().getPoints().length > 0){
            adapter = new HistoralPointsAdapter(HistoryPointsActivity.this,historial.getData().getPoints());
            lw_history_points.setAdapter(adapter);
        }
    }
    class TraerHistorialPuntos extends AsyncTask<String, Integer, String> {
        ApiGermanSecurityPrivate apiRequest;
        Gson gson = new Gson();

        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on a background thread. It returns the JSON text, or null when the call produced no
         * object.
         */
        protected String doInBackground(String... params) {
            JSONObject respuesta = null;
            apiRequest = new ApiGermanSecurityPrivate(HistoryPointsActivity.this);
            respuesta = apiRequest.traer_historial_puntos(id_ronda,id_reg_ronda);
            if (respuesta != null)
                return respuesta.toString();
            else
                return null;
        }

        /**
         * Runs on the main thread. The spinner is hidden in every case. A response with code 500
         * and a body, for example, is only logged and leaves the list untouched.
         */
        protected void onPostExecute(String result) {
            if (result != null){
                Log.i("resp_historial_ronda",result);}
                loading.setVisibility(View.GONE);
                // apiRequest is assigned in doInBackground, which always completes before
                // onPostExecute.
                if (apiRequest.getRequest_code()==200){
                    if (result != null){
                        ResultHistoryPoints historial = gson.fromJson(result,ResultHistoryPoints.class);
                        populate_historial_puntos(historial);
                    }
                }
            }

    }
}
