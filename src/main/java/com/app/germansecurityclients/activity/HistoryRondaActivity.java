/*
 * Lists the history entries of one ronda. The intent supplies id_ronda and nombre_ronda. An
 * AsyncTask calls traer_historial_ronda through ApiGermanSecurityPrivate on a background thread.
 * On the main thread the JSON string is parsed with Gson into ResultHistoryRonda and shown through
 * HistorialRondaAdapter. The loading spinner always disappears once the request ends, but the list
 * is populated only on code 200 with at least one history entry.
 */
package com.app.germansecurityclients.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.adapter.HistorialRondaAdapter;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.model.ResultHistoryRonda;
import com.google.gson.Gson;

import org.json.JSONObject;

public class HistoryRondaActivity extends GermanSecurtiyClientsBaseActivity {
    int id_ronda;
    String nombre_ronda;
    HistorialRondaAdapter adapter;
    ListView lw_history_ronda;
    ProgressBar loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_ronda);
        baseCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        if (b != null){
            // A missing key gives id 0 and an empty name. With no extras bundle at all,
            // nombre_ronda stays null and the title becomes "Historial de null".
            id_ronda = b.getInt("id_ronda",0);
            nombre_ronda = b.getString("nombre_ronda","");
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        setActionbarTitle("Historial de "+nombre_ronda);
        alignTitleStart();
        // The order matters. shouldDisplayHomeUp records the arrow in backButtonActive for later
        // onResume calls, and activeDisplayBack makes the arrow call onBackPressed.
        shouldDisplayHomeUp();
        activeDisplayBack();

        loading = (ProgressBar)findViewById(R.id.loading);
        lw_history_ronda = (ListView)findViewById(R.id.lw_history_ronda);

        // Executed after the spinner and list lookups, which onPostExecute relies on.
        new TraerHistorialRonda().execute("");
    }
    public void populate_historial_ronda(ResultHistoryRonda historial){
        // Null, missing data or an empty history array all leave the ListView without an adapter.
        if (historial != null && historial.getData() != null && historial.getData().getHistory() != null && historial.getData().getHistory().length > 0){
            adapter = new HistorialRondaAdapter(HistoryRondaActivity.this,historial.getData().getHistory());
            lw_history_ronda.setAdapter(adapter);
        }
    }
    class TraerHistorialRonda extends AsyncTask<String, Integer, String> {
        ApiGermanSecurityPrivate apiRequest;
        Gson gson = new Gson();

        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Background work: the request runs off the main thread, and a null response becomes a
         * null result string.
         */
        protected String doInBackground(String... params) {
            JSONObject respuesta = null;
            apiRequest = new ApiGermanSecurityPrivate(HistoryRondaActivity.this);
            respuesta = apiRequest.traer_historial_ronda(id_ronda);
            if (respuesta != null)
                return respuesta.toString();
            else
                return null;
        }

        /**
         * On the main thread the spinner is hidden first, whatever the outcome. Parsing happens
         * only when the stored request code is 200 and text came back. Any other code leaves the
         * list empty.
         */
        protected void onPostExecute(String result) {
            if (result != null){
                Log.i("resp_historial_ronda",result);}
                loading.setVisibility(View.GONE);
                // getRequest_code is read from the same ApiGermanSecurityPrivate instance that
                // doInBackground created.
                if (apiRequest.getRequest_code()==200){
                    if (result != null){
                        ResultHistoryRonda historial = gson.fromJson(result,ResultHistoryRonda.class);
                        populate_historial_ronda(historial);
                    }
                }
            }

    }
}
