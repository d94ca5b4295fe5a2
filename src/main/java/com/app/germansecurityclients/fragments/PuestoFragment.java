package com.app.germansecurityclients.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.adapter.AgentsAdapter;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.model.AgentesPuesto;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Lists the agents assigned to one post. The post name and id come from the arguments: the name
 * becomes the title, and a positive id starts TraerAgentes. TraerAgentes fetches the post's agents
 * in the background and parses the response into AgentesPuesto on the main thread. It hands the
 * result to populate_agents, which sets the adapter when there is at least one agent.
 */
public class PuestoFragment extends FragmentGermanSecurity {
    public static String TAG="PUESTO_FRAGMENT";
    ListView lw_agents;
    AgentsAdapter adapter;
    int id_place;
    ProgressBar loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_puesto, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //tell activity button padding back was enabled
        mActivity.backButtonEnabled();
        mActivity.shouldDisplayHomeUp();
        // Arguments are required here; getArguments() is used without a null check.
        String place_name=getArguments().getString("place_name","");
        id_place=getArguments().getInt("id_place",0);
        mActivity.setActionbarTitle(place_name);
        loading=(ProgressBar) view.findViewById(R.id.loading);
        lw_agents=(ListView)view.findViewById(R.id.lw_agents);
        // With the default id 0 no request is made, so the progress bar stays visible and the list
        // stays empty.
        if(id_place>0){
            new TraerAgentes().execute("");
        }
    }

    public void populate_agents(AgentesPuesto agentesPuesto){
        // Null data or an empty agent array leaves the list without an adapter, so nothing is
        // shown.
        if(agentesPuesto!=null&&agentesPuesto.getData()!=null&&agentesPuesto.getData().getPlace_agents()!=null&&agentesPuesto.getData().getPlace_agents().length>0){
            adapter=new AgentsAdapter(mActivity,agentesPuesto.getData().getPlace_agents(),agentesPuesto.getData().getPlace());
            lw_agents.setAdapter(adapter);

        }
    }

    class TraerAgentes extends AsyncTask<String, Integer, String> {
        ApiGermanSecurityPrivate apiRequest;
        Gson gson=new Gson();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(final String... args) {
            apiRequest = new ApiGermanSecurityPrivate(mActivity);
            JSONObject respJson = apiRequest.traer_agentes_puesto(id_place);
            // The JSON is passed on as a string so it can be logged and parsed on the main thread;
            // a null response stays null.
            return respJson!=null?respJson.toString():null;
        }
        @Override
        protected void onPostExecute(String response_text) {
            if (response_text!=null)
                Log.v("resp_puestos", response_text);
            // The progress bar is hidden whatever the result, so a failed request ends with an
            // empty list and no spinner.
            loading.setVisibility(View.GONE);
            // Parsing happens only on status 200 with a body; anything else leaves the list
            // unchanged.
            if (apiRequest.getRequest_code()==200 && response_text!=null) {
                AgentesPuesto agentesPuesto = gson.fromJson(response_text, AgentesPuesto.class);
                populate_agents(agentesPuesto);
            }
        }
    }
}
