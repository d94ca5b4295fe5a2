/*
 * Lists supervisors fetched from the server. onViewCreated binds the progress bar and list, then
 * starts TraerSupervisores, so a new request is made each time the view is created. The task calls
 * traer_supervisores off the UI thread. Back on the UI thread it hides the progress bar, and on
 * status 200 with a body it parses the JSON into Supervisores. It hands the result to
 * populate_supervisores, which sets a SupervisorsAdapter on the list. The options menu carries the
 * same logout as the report screen.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.core.view.MenuItemCompat;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.activity.LoginActivity;
import com.app.germansecurityclients.adapter.SupervisorsAdapter;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.lib.SessionClient;
import com.app.germansecurityclients.model.Supervisores;
import com.google.gson.Gson;

import org.json.JSONObject;

public class SupervisorsFragment extends FragmentGermanSecurity {

    public static String TAG = "SUPERVISORS_FRAGMENT";

    ListView lw_supervisores;

    ProgressBar loading;

    SupervisorsAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_logout, menu);
        final MenuItem btn_logout = menu.findItem(R.id.btn_menu_logout);
        // Clicks on an action view do not reach onOptionsItemSelected, so the listener forwards
        // them by hand.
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
            // Clears the whole task so back cannot return to a logged-in screen after logout.
            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
            mActivity.finish();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supervisors, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.setActionbarTitle("Supervisores");

        // Both views must be bound before the task starts, since onPostExecute uses them.
        loading = (ProgressBar)view.findViewById(R.id.loading);
        lw_supervisores = (ListView)view.findViewById(R.id.lw_supervisores);

        //Start Task to bring a list of supervisors
        new TraerSupervisores().execute("");

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a supervisor's detail screen, to restore
        // the activity's navigation state.
        mActivity.shouldDisplayHomeUp();
        mActivity.crearPanel();
    }

    /**
     * The adapter is set only for a non-null response holding a non-empty list; for example, three
     * supervisors give an adapter over an array of three. Otherwise the list is left unchanged.
     */
    public void populate_supervisores(Supervisores response){
        if(response!=null && response.getData()!=null && response.getData().getSupervisors_list()!=null && response.getData().getSupervisors_list().length>0){

            adapter = new SupervisorsAdapter(mActivity,response.getData().getSupervisors_list());

            lw_supervisores.setAdapter(adapter);
        }
    }


    /**
     * A non-static inner class that reads mActivity and the fragment's views.
     */
    class TraerSupervisores extends AsyncTask<String, Integer, String> {

        Gson gson = new Gson();

        ApiGermanSecurityPrivate apiRequest;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... o) {
            // Kept in a field so onPostExecute can read the status code of this request.
            apiRequest = new ApiGermanSecurityPrivate(mActivity);

            JSONObject json_result = apiRequest.traer_supervisores();


            // A null result is passed on as null.
            return (json_result!=null)?json_result.toString():null;
        }

        @Override
        protected void onPostExecute(String resp) {

            //On response

            if(resp!=null){
                Log.v("resp_puestos",resp);
            }

            // Hidden before the outcome is checked, so it also disappears on failure.
            loading.setVisibility(View.GONE);

            // On any other status the list stays as it was and no message is shown.
            if(apiRequest.getRequest_code()==200){
                if(resp!=null){

                    //Decodificando JSON
                    Supervisores supervisores = gson.fromJson(resp, Supervisores.class);

                    //Populate supervisors
                    populate_supervisores(supervisores);
                }
            }

        }

    }

}
