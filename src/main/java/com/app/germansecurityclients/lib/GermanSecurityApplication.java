/*
 * Installs MultiDex before startup and keeps two pieces of shared state: a static visibility flag
 * that activities toggle through activityResumed and activityPaused, and a map of
 * ApiGermanSecurity calls keyed by activity or fragment id. Calls are registered with
 * setApiDegusta. AsyncTasks on the shared thread pool then drop the calls of a closed screen, drop
 * all of them, or flag all of them for retry, and the ConcurrentHashMap lets them iterate and
 * remove while other threads use it.
 */
package com.app.germansecurityclients.lib;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.multidex.MultiDex;

import java.util.concurrent.ConcurrentHashMap;

public class GermanSecurityApplication extends Application
{
    private static boolean activityVisible;

    /**
     * Created in onCreate; setApiDegusta also creates it if it is still null.
     */
    ConcurrentHashMap<String, ApiGermanSecurity> colaAPI;

    public GermanSecurityApplication()
    {
        //Required empty public constructor
    }

    public static boolean isActivityVisible()
    {
        return activityVisible;
    }

    public static void activityResumed()
    {
        activityVisible = true;
    }

    public static void activityPaused()
    {
        activityVisible = false;
    }


    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before any class from the secondary dex files is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        colaAPI = new ConcurrentHashMap<>();
    }

    //Set API processes,for back and retry recursive calls
    public void setApiDegusta(ApiGermanSecurity mapi_degusta, String id_activity_fragment)
    {

        if (colaAPI == null)
        {
            colaAPI = new ConcurrentHashMap<>();
        }

        // Null or empty ids are ignored, and a later call with the same id replaces the earlier
        // entry.
        if (id_activity_fragment != null && !id_activity_fragment.isEmpty())
        {
            colaAPI.put(id_activity_fragment, mapi_degusta);
        }
    }

public void remove_closed_action( String id_activity_fragment)
{

    // The "" argument is ignored by doInBackground; THREAD_POOL_EXECUTOR lets the task run
    // alongside other AsyncTasks instead of waiting in the serial queue.
    new Remove_call_task(id_activity_fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
}

    public void retry_last_call()
    {

        new Retry_call_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public void remove_all_calls()
    {

        new Remove_call_task(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public class Remove_call_task extends AsyncTask<String,Integer, String>
    {
        String id_closed_activity;
        /**
         * Stays false when built with an id, and the id stays null when built with true, so each
         * instance does one of the two kinds of removal.
         */
        boolean remove_all;

        public Remove_call_task(String id_closed_activity)
        {
            this.id_closed_activity = id_closed_activity;
        }

        public Remove_call_task(boolean remove_all)
        {
            this.remove_all = remove_all;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params)
        {

            if (colaAPI != null && colaAPI.size()>0)
            {

                // Removing entries while iterating values() is allowed because ConcurrentHashMap
                // iterators are weakly consistent and never throw ConcurrentModificationException.
                for (ApiGermanSecurity mapi_degusta:  colaAPI.values())
                {
                    if (remove_all)
                    {
                        mapi_degusta.setRetry_process(false);
                        colaAPI.remove(mapi_degusta.getObject_key());
                    }
                    else
                    {
                        if (mapi_degusta.getObject_key() != null && !mapi_degusta.getObject_key().isEmpty())
                        {
                            String  keys =  mapi_degusta.getObject_key();
                            // Only the part before the first underscore is compared: key "Login_3"
                            // matches id "Login", and a key with no underscore must equal the id
                            // exactly.
                            String arrkeys[] = keys.split("_");

                            if( arrkeys.length > 0 &&  arrkeys[0].equals(id_closed_activity))
                            {
                                mapi_degusta.setRetry_process(false);
                                colaAPI.remove(mapi_degusta.getObject_key());
                            }
                        }

                    }

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

        }
    }

    /**
     * Marks every stored call for retry. Entries with a non-empty object key are first removed from
     * the map, so a woken call that fails again can put itself back under the same key.
     */
    public class Retry_call_task extends AsyncTask<String,Integer, String>
    {


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params)
        {

            if (colaAPI != null && colaAPI.size()>0)
            {

                for (ApiGermanSecurity mapi_degusta:  colaAPI.values())
                {
                    if (mapi_degusta.getObject_key() != null && !mapi_degusta.getObject_key().isEmpty())
                    {
                        colaAPI.remove(mapi_degusta.getObject_key());
                    }

                    // Every stored call is flagged, including ones whose key was empty and which
                    // therefore stay in the map.
                    mapi_degusta.setRetry_process(true);

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

        }
    }

}
