/*
 * Shows one patrol's intervals for a single date. onCreate reads the patrol id, place id, patrol
 * name, day label and date from the launching intent, sets the bar title, binds the views and
 * starts TraerIntervals. That task fetches the intervals off the main thread. On an HTTP 200 with
 * a body, the reply is parsed with Gson and handed to populate_intervals, which joins day and
 * night intervals into one adapter for the list.
 */
package com.app.germansecurityclients.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.adapter.HistorialIntervalsAdapter;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.model.ResultHistoryIntervals;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class HistoryRondaIntervalsAcivity extends GermanSecurtiyClientsBaseActivity {
    ListView lw_history_intervals;

    int id_ronda,id_place;
    ProgressBar loading;
    String date,day,nombre_ronda;

    HistorialIntervalsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_intervals);
        this.baseCreate(savedInstanceState);

        // With no extras bundle the fields keep their Java defaults (0 and null); with a bundle,
        // absent keys fall back to 0 or an empty string.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            this.id_ronda = data.getInt("id_ronda", 0);
            this.id_place = data.getInt("id_place", 0);
            this.nombre_ronda = data.getString("nombre_ronda", "");
            this.day = data.getString("day", "");
            this.date = data.getString("date", "");

        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        setActionbarTitle("Rondas del " + day);
        alignTitleStart();
        shouldDisplayHomeUp();
        activeDisplayBack();

        loading = (ProgressBar) findViewById(R.id.loading);
        lw_history_intervals = (ListView) findViewById(R.id.lw_history_intervals);

        new TraerIntervals().execute("");

    }

    public void populate_intervals(ResultHistoryIntervals result) {
        // Nothing is shown unless the day intervals are present and non-empty, so night intervals
        // alone never reach the list.
        if (result != null && result.getData() != null && result.getData().getDay_intervals() != null && result.getData().getDay_intervals().length > 0) {
            // Arrays.asList returns a fixed-size view, so the day intervals are copied into a
            // growable list that addAll can extend.
            List<ResultHistoryIntervals.DayInterval> hour_day = new CopyOnWriteArrayList<ResultHistoryIntervals.DayInterval>(Arrays.asList(result.getData().getDay_intervals()));
            List<ResultHistoryIntervals.DayInterval> hour_night;

            //validation night_interval
            if(result.getData().getNight_intervals() != null && result.getData().getNight_intervals().length > 0){
                hour_night = new CopyOnWriteArrayList<ResultHistoryIntervals.DayInterval>(Arrays.asList(result.getData().getNight_intervals()));
                // Night intervals go after the day ones: with 3 day and 2 night entries the
                // adapter receives 5 items, with the 3 day ones first.
                hour_day.addAll(hour_night);
            }

            // The array is sized to the merged list and filled in place by toArray, which keeps
            // that order.
            ResultHistoryIntervals.DayInterval[] day_intervals = new ResultHistoryIntervals.DayInterval[hour_day.size()];
            day_intervals = hour_day.toArray(day_intervals);

            adapter = new HistorialIntervalsAdapter(this, day_intervals,this.id_ronda,this.nombre_ronda);
            lw_history_intervals.setAdapter(adapter);
        }
    }

    class TraerIntervals extends AsyncTask<String, Integer, String> {
        ApiGermanSecurityPrivate apiRequest;
        Gson gs = new Gson();

        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject response;
            String response_text = null;
            apiRequest = new ApiGermanSecurityPrivate(HistoryRondaIntervalsAcivity.this);
            // Runs on the background thread; id_ronda, id_place and date were set in onCreate
            // before execute, so they are ready here.
            response = apiRequest.traer_historial_intervals(id_ronda,id_place,date);

            if (response != null)
                response_text = response.toString();

            return response_text;


        }

        protected void onPostExecute(String response_text) {
            if (response_text != null)
                Log.i("resp_history_intervals", response_text);

            // The progress bar is hidden on every result; a non-200 code or an empty body simply
            // leaves the list empty.
            loading.setVisibility(View.GONE);

            if (apiRequest.getRequest_code() == 200) {
                if (response_text != null) {
                    ResultHistoryIntervals result = gs.fromJson(response_text, ResultHistoryIntervals.class);
                    populate_intervals(result);
                }
            }
        }

    }
}
