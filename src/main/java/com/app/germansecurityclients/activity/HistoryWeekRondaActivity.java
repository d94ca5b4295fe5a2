/*
 * Lists the last seven days of patrol history. onCreate reads the patrol id, place id and patrol
 * name from the intent, titles the screen and starts TraerHistorialWeek, whose background request
 * takes no arguments. On HTTP 200 with a body, the JSON is parsed into ResultHistoryWeek and
 * populate_historial_week feeds its days to the list adapter together with the ids and the name.
 */
package com.app.germansecurityclients.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.adapter.HistorialWeekAdapter;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.model.ResultHistoryWeek;
import com.google.gson.Gson;

import org.json.JSONObject;

public class HistoryWeekRondaActivity extends GermanSecurtiyClientsBaseActivity {
    ListView lw_history_week_ronda;

    int id_ronda,id_place;
    ProgressBar loading;
    String nombre_ronda;

    HistorialWeekAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_week_ronda);
        this.baseCreate(savedInstanceState);

        // With no extras the ids stay 0 and the name stays null; absent keys give 0 or an empty
        // string.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            this.id_ronda = data.getInt("id_ronda", 0);
            this.id_place = data.getInt("id_place", 0);
            this.nombre_ronda = data.getString("nombre_ronda", "");

        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        setActionbarTitle("Ultimos 7 dias");
        alignTitleStart();
        shouldDisplayHomeUp();
        activeDisplayBack();

        loading = (ProgressBar) findViewById(R.id.loading);
        lw_history_week_ronda = (ListView) findViewById(R.id.lw_history_week_ronda);

        new TraerHistorialWeek().execute("");

    }

    public void populate_historial_week(ResultHistoryWeek result) {
        // The adapter is set only for a non-empty days array, so an empty or partial reply leaves
        // the list blank.
        if (result != null && result.getData() != null && result.getData().getDays() != null && result.getData().getDays().length > 0) {

            // id_ronda, id_place and nombre_ronda play no part in the request itself; they only
            // reach the adapter here.
            adapter = new HistorialWeekAdapter(this, result.getData().getDays(),this.id_ronda,this.id_place,this.nombre_ronda);
            lw_history_week_ronda.setAdapter(adapter);
        }
    }

    class TraerHistorialWeek extends AsyncTask<String, Integer, String> {
        ApiGermanSecurityPrivate apiRequest;
        Gson gs = new Gson();

        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject response;
            String response_text = null;
            apiRequest = new ApiGermanSecurityPrivate(HistoryWeekRondaActivity.this);
            response = apiRequest.traer_historial_semana();

            if (response != null)
                response_text = response.toString();

            return response_text;


        }

        protected void onPostExecute(String response_text) {
            if (response_text != null)
                Log.i("resp_historial_week", response_text);

            // Hidden on every outcome, including a failed request, before the status is checked.
            loading.setVisibility(View.GONE);

            // The status code is read from the apiRequest created in doInBackground, which
            // AsyncTask finishes before calling this method on the main thread.
            if (apiRequest.getRequest_code() == 200) {
                if (response_text != null) {
                    ResultHistoryWeek result = gs.fromJson(response_text, ResultHistoryWeek.class);
                    populate_historial_week(result);
                }
            }
        }

    }


}
