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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.activity.LoginActivity;
import com.app.germansecurityclients.adapter.PuestosAdapter;
import com.app.germansecurityclients.lib.ApiGermanSecurityPrivate;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.lib.SessionClient;
import com.app.germansecurityclients.model.ClientPuestos;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Lists the client's posts and offers a logout action in the toolbar. Each time its view is
 * created it starts TraerPuestos. That task fetches the posts in the background, parses them into
 * ClientPuestos on the main thread and sets a PuestosAdapter when the list is non-empty. The
 * logout item clears the session and restarts at LoginActivity in a fresh task.
 */
public class PuestosFragment extends FragmentGermanSecurity {
    public static String TAG="PUESTOS_FRAGMENT";


    PuestosAdapter adapter;
    ListView lw_puestos;
    ProgressBar loading;

    /**
     * newInstance hands out one shared instance, created on first call and again once it has been
     * destroyed. Fragments the system recreates do not go through it.
     */
    static PuestosFragment puestosFragment;
    public static PuestosFragment newInstance(){
        if(puestosFragment==null){
            puestosFragment=new PuestosFragment();
        }
        return puestosFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the logout item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed instance is no longer handed out, so it and its old activity can be freed.
        if(puestosFragment==this){
            puestosFragment=null;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_logout, menu);
        final MenuItem btn_logout = menu.findItem(R.id.btn_menu_logout);
        // A menu item with a custom action view does not route its taps to onOptionsItemSelected.
        // The listener below forwards them by hand so the logout code runs.
        MenuItemCompat.setActionView(btn_logout, R.layout.layout_menuitem_logout);
        View menuItemLogoutView = MenuItemCompat.getActionView(btn_logout);
        menuItemLogoutView.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View v) {
                onOptionsItemSelected(btn_logout);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle button activities
        if (item.getItemId() == R.id.btn_menu_logout) {
            SessionClient sessionManager=new SessionClient(mActivity);
            // The session is cleared before LoginActivity starts so the login screen does not see
            // the old session.
            sessionManager.logoutUser();
            Intent intent = new Intent(mActivity, LoginActivity.class);
            // The combined flags start LoginActivity in a new, cleared task, so Back cannot return
            // to screens of the logged-out session.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            mActivity.finish();
            return true;
        }
        // Returning false for other items leaves them to other handlers.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_puestos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.setActionbarTitle("Puestos");
        loading=(ProgressBar)view.findViewById(R.id.loading);
        lw_puestos=(ListView) view.findViewById(R.id.lw_puestos);
        // Runs on every view creation, including a return from the back stack, so the posts are
        // fetched again each time.
        new TraerPuestos().execute("");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the toolbar and panel setup on every return to the foreground, after pushed
        // screens may have changed it.
        mActivity.shouldDisplayHomeUp();
        mActivity.crearPanel();
    }

    public void populate_puestos(ClientPuestos puestos){
        // Null data or an empty post array leaves the list without an adapter.
        if(puestos!=null&&puestos.getData()!=null&&puestos.getData().getPlaces_list()!=null&&puestos.getData().getPlaces_list().length>0){
            adapter=new PuestosAdapter(mActivity,puestos.getData().getPlaces_list());
            lw_puestos.setAdapter(adapter);

        }
    }

    /**
     * The task runs in three steps. doInBackground fetches the posts off the main thread and
     * returns the JSON as a string, or null. onPostExecute, on the main thread, hides the progress
     * bar and parses the string only on status 200.
     */
    class TraerPuestos extends AsyncTask<String,Integer,String>{
        ApiGermanSecurityPrivate apiRequest;
        Gson gson;
        TraerPuestos(){
            gson=new Gson();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(final String... args) {
            apiRequest = new ApiGermanSecurityPrivate(mActivity);
            JSONObject respJson = apiRequest.traer_puestos();
            return respJson!=null?respJson.toString():null;
        }
        @Override
        protected void onPostExecute(String response_text) {
            if (response_text!=null)
                Log.v("resp_puestos", response_text);
            // Hidden in every case, so a failed fetch ends with an empty list and no spinner.
            loading.setVisibility(View.GONE);
            if (apiRequest.getRequest_code()==200 && response_text!=null) {
                ClientPuestos clientPuestos = gson.fromJson(response_text, ClientPuestos.class);
                populate_puestos(clientPuestos);
            }
        }
    }
}
