/*
 * Fetches a places list and shows it in a ListView. onCreate titles the screen and starts
 * TraerPuestos, which requests the places without arguments on a background thread. On HTTP 200
 * with a body, the JSON is parsed into ClientPuestos and populate_puestos gives its places_list to
 * PuestosRondaAdapter.
 */
package com.app.germansecurityclients.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.adapter.PuestosRondaAdapter;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.model.ClientPuestos;
import com.google.gson.Gson;

import org.json.JSONObject;

public class PuestosRondaActivity extends GermanSecurtiyClientsBaseActivity {
    ListView lw_puestos;
    ProgressBar loading;
    PuestosRondaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puestos_ronda);
        this.baseCreate(savedInstanceState);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        setActionbarTitle("Puestos");
        alignTitleStart();
        shouldDisplayHomeUp();
        activeDisplayBack();

        loading = (ProgressBar) findViewById(R.id.loading);
        lw_puestos = (ListView) findViewById(R.id.lw_puestos);

        new TraerPuestos().execute("");

    }

    public void populate_puestos(ClientPuestos result) {
        // The adapter is attached only for a non-empty places_list; otherwise the list stays empty
        // with no message.
        if (result != null && result.getData() != null && result.getData().getPlaces_list() != null && result.getData().getPlaces_list().length > 0) {

            adapter = new PuestosRondaAdapter(this, result.getData().getPlaces_list());
            lw_puestos.setAdapter(adapter);
        }
    }

    class TraerPuestos extends AsyncTask<String, Integer, String> {
        ApiGermanSecurityPrivate apiRequest;
        Gson gs = new Gson();

        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject response;
            String response_text = null;
            apiRequest = new ApiGermanSecurityPrivate(PuestosRondaActivity.this);
            // Called on the background thread; the response JSON is turned back into a string so
            // it can be passed to onPostExecute.
            response = apiRequest.traer_puestos();

            if (response != null)
                response_text = response.toString();

            return response_text;


        }

        protected void onPostExecute(String response_text) {
            if (response_text != null)
                Log.v("resp_puestos", response_text);

            // Hidden before the status check, so the spinner stops whether or not the request
            // succeeded.
            loading.setVisibility(View.GONE);

            // apiRequest is assigned in doInBackground, which completes before onPostExecute runs.
            if (apiRequest.getRequest_code() == 200) {
                if (response_text != null) {
                    ClientPuestos result = gs.fromJson(response_text, ClientPuestos.class);
                    populate_puestos(result);
                }
            }
        }

    }
}
