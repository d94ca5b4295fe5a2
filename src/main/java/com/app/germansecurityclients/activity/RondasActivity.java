/*
 * Fetches the patrols of one place and lists them. onCreate reads id_place and name_place from the
 * intent, titles the screen with the place name and starts TraerRondas. Its background call
 * traer_rondas_puesto takes id_place. On HTTP 200 with a body, the reply is parsed into
 * ResultRondasPuesto and populate_rondas hands the patrols to RondasAdapter.
 */
package com.app.germansecurityclients.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.adapter.RondasAdapter;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.model.ResultRondasPuesto;
import com.google.gson.Gson;

import org.json.JSONObject;

public class RondasActivity extends GermanSecurtiyClientsBaseActivity {
    ListView lw_rondas;
    int id_place;
    String name_place;
    ProgressBar loading;
    RondasAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rondas);
        this.baseCreate(savedInstanceState);

        Bundle data = getIntent().getExtras();
        // With no extras id_place stays 0 and name_place null; absent keys give 0 or an empty
        // string, and the request is still sent with that id.
        if (data != null) {
            this.id_place = data.getInt("id_place", 0);
            this.name_place = data.getString("name_place", "");
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        setActionbarTitle("Rondas de " + name_place);
        alignTitleStart();
        shouldDisplayHomeUp();
        activeDisplayBack();

        loading = (ProgressBar) findViewById(R.id.loading);
        lw_rondas = (ListView) findViewById(R.id.lw_rondas);

        new TraerRondas().execute("");

    }

    public void populate_rondas(ResultRondasPuesto result) {
        // Only a non-empty patrols array sets the list's adapter; an empty reply leaves it blank.
        if (result != null && result.getData() != null && result.getData().getPatrols() != null && result.getData().getPatrols().length > 0) {

            adapter = new RondasAdapter(this, result.getData().getPatrols());
            lw_rondas.setAdapter(adapter);
        }
    }

    class TraerRondas extends AsyncTask<String, Integer, String> {
        ApiGermanSecurityPrivate apiRequest;
        Gson gs = new Gson();

        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject response;
            String response_text = null;
            apiRequest = new ApiGermanSecurityPrivate(RondasActivity.this);
            // id_place is read here on the worker thread, after onCreate set it and started the
            // task.
            response = apiRequest.traer_rondas_puesto(id_place);

            if (response != null)
                response_text = response.toString();

            return response_text;


        }

        protected void onPostExecute(String response_text) {
            if (response_text != null)
                Log.i("resp_rondas", response_text);

            // The progress bar is removed on every outcome, before the status code is checked.
            loading.setVisibility(View.GONE);

            if (apiRequest.getRequest_code() == 200) {
                if (response_text != null) {
                    ResultRondasPuesto result = gs.fromJson(response_text, ResultRondasPuesto.class);
                    populate_rondas(result);
                }
            }
        }

    }
}
