/*
 * Builds the requests for the session-bound web service calls. Each method joins MAIN_PATH with
 * one "page=" endpoint, appends the shared token and its own query fields, and hands path,
 * parameter string and HTTP verb to the inherited callAPI, returning its JSONObject unchanged. The
 * token string is static, so it is loaded from SessionClient by a constructor that finds a
 * logged-in session and is then reused by later instances until delete_token clears it. Two
 * helpers show messages: one posts them to a shared background handler, the other opens an
 * AlertDialog on an activity.
 */
package com.app.germansecurityclients.lib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.HandlerThread;
import android.os.Message;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.app.germansecurityclients.activity.GermanSecurtiyClientsBaseActivity;
import com.app.germansecurityclients.model.ErrorModel;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ApiGermanSecurityPrivate extends ApiGermanSecurity
{
    /**
     * Holds either "" or "&token=<value>"; every request starts its fields with it, so an empty
     * value just sends the fields without a token.
     */
    private static String PARAM_TOKEN = "";

    private static final String ENDPOINT_REPORT = "page=user.report";

    private static final String ENDPOINT_LOGIN = "page=login";

    private static final String ENDPOINT_PANIC_REPORT = "page=panic.report";
    private static final String ENDPOINT_PUESTOS = "page=clients.list.user";

    private static final String ENDPOINT_SUPERVISORES = "page=supervisors.list.user";

    private static final String ENDPOINT_AGENTES_PUESTO = "page=place.summary";

    private static final String ENDPOINT_PLACE_PATROLS = "page=patrols.place";

    private static final String ENDPOINT_HISTORY_PATROL = "page=patrols.history.patrol";
    private static final String ENDPOINT_HISTORY_POINTS = "page=patrol.history.points";
    private static final String ENDPOINT_HISTORY_WEEK = "page=patrol.history.week";
    private static final String ENDPOINT_HISTORY_INTERVALS = "page=patrol.history.interval";

    /**
     * Every path is this prefix plus an endpoint, e.g. "ws.php?page=login".
     */
    private static String MAIN_PATH = "ws.php?";

    /**
     * Shared by all calls to the static mostrar_user_msg and created lazily there.
     */
    static UIHandler uiHandler;


    public ApiGermanSecurityPrivate(Context context, String activity_id)
    {
        super(context, activity_id);
        SessionClient mSessionManage = new SessionClient(context);
        // The token is read only while PARAM_TOKEN is empty, so after a login the first instance
        // built fixes it; a newer token is picked up only once delete_token has emptied it.
        // Example: stored token "abc" gives "&token=abc".
        if (mSessionManage.isLoggedIn()&& PARAM_TOKEN.isEmpty())
        {
            PARAM_TOKEN = "&token="+mSessionManage.getUserInstance().getData().getToken();
        }
    }


    public ApiGermanSecurityPrivate(GermanSecurtiyClientsBaseActivity germanSecurityBaseActivity)
    {
        super(germanSecurityBaseActivity,germanSecurityBaseActivity.getActivity_id());
        SessionClient mSessionManage = new SessionClient(germanSecurityBaseActivity);
        // Same token loading as the Context constructor, using the activity as the Context and its
        // activity id for the base class.
        if (mSessionManage.isLoggedIn()&& PARAM_TOKEN.isEmpty())
        {
            PARAM_TOKEN = "&token="+mSessionManage.getUserInstance().getData().getToken();
        }
    }


    /**
     * Called from SessionClient.logoutUser so the next instance built after a new login reads the
     * fresh token.
     */
    public static void delete_token()
    {
        PARAM_TOKEN = "";
    }

    /*
    * POST
    * */
    public JSONObject login_user(String username, String password)
    {
        try
        {
            // URLEncoder escapes reserved characters and turns spaces into "+", so "a b&c" is sent
            // as "a+b%26c" and cannot split the parameter string.
            username = URLEncoder.encode(username, "utf-8");

            password = URLEncoder.encode(password, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }
        String PATH = MAIN_PATH + ENDPOINT_LOGIN;
        // With no stored token the string begins with "&username=", e.g.
        // "&username=ana&password=x%3Dy".
        String PARAM = PARAM_TOKEN +"&username="+username+"&password="+password;
        return  super.callAPI(PATH, PARAM, "POST");
    }

    public JSONObject report_normal(String texto_reporte)
    {
        try
        {
            texto_reporte = URLEncoder.encode(texto_reporte,"utf-8");
        }
        catch  (UnsupportedEncodingException e)
        {
        }
        String PATH = MAIN_PATH + ENDPOINT_REPORT;
        String PARAM = PARAM_TOKEN +"&report_text="+texto_reporte;

        return  super.callAPI(PATH, PARAM, "POST");

    }

    public JSONObject report_agent(String texto_reporte, int id_user)
    {
        try
        {
            texto_reporte = URLEncoder.encode(texto_reporte,"utf-8");
        }
        catch  (UnsupportedEncodingException e)
        {
        }
        String PATH = MAIN_PATH + ENDPOINT_REPORT;
        // Same report endpoint as report_normal; the extra agent field carries the target user id,
        // e.g. "&report_text=hola&agent=7" after the token.
        String PARAM = PARAM_TOKEN +"&report_text="+texto_reporte+"&agent="+id_user;

        return  super.callAPI(PATH, PARAM, "POST");

    }

    public JSONObject report_supervisor(String texto_reporte, int id_user)
    {
        try
        {
            texto_reporte = URLEncoder.encode(texto_reporte,"utf-8");
        }
        catch  (UnsupportedEncodingException e)
        {
        }
        String PATH = MAIN_PATH + ENDPOINT_REPORT;
        // Same as report_agent, but the id goes in the supervisor field.
        String PARAM = PARAM_TOKEN +"&report_text="+texto_reporte+"&supervisor="+id_user;

        return  super.callAPI(PATH, PARAM, "POST");

    }

    public JSONObject report_panic()
    {
        String PATH = MAIN_PATH + ENDPOINT_PANIC_REPORT;

        // The panic report sends nothing but the token.
        return  super.callAPI(PATH, PARAM_TOKEN, "POST");
    }


    /*
    * GET
    * */

    public JSONObject traer_puestos()
    {
        String PATH = MAIN_PATH + ENDPOINT_PUESTOS;

        return  super.callAPI(PATH, PARAM_TOKEN, "GET");

    }

    public JSONObject traer_agentes_puesto(int id_puesto)
    {
        String PATH = MAIN_PATH + ENDPOINT_AGENTES_PUESTO;
        String PARAM = PARAM_TOKEN +"&place="+id_puesto;
        return super.callAPI(PATH, PARAM, "GET");
    }

    public JSONObject traer_supervisores()
    {
        String PATH = MAIN_PATH + ENDPOINT_SUPERVISORES;

        return super.callAPI(PATH, PARAM_TOKEN, "GET");
    }

    public JSONObject traer_rondas_puesto(int id_puesto)
    {
        String PATH = MAIN_PATH + ENDPOINT_PLACE_PATROLS;

        String PARAM = PARAM_TOKEN +"&id_place="+id_puesto;

        return super.callAPI(PATH,PARAM,"GET");
    }

    public JSONObject traer_historial_ronda(int id_ronda)
    {
        String PATH = MAIN_PATH + ENDPOINT_HISTORY_PATROL;
        String PARAM = PARAM_TOKEN +"&id_patrol="+id_ronda;

        return  super.callAPI(PATH, PARAM, "GET");
    }

    public JSONObject traer_historial_puntos(int id_ronda, int id_reg_ronda)
    {

        String PATH = MAIN_PATH + ENDPOINT_HISTORY_POINTS;
        // Both ids are appended as plain integers, e.g. id_ronda 4 and id_reg_ronda 9 give
        // "&id_ronda=4&id_reg_ronda=9" after the token.
        String PARAM = PARAM_TOKEN +"&id_ronda="+id_ronda+"&id_reg_ronda="+id_reg_ronda;

        return  super.callAPI(PATH, PARAM, "GET");
    }

    public JSONObject traer_historial_semana()
    {
        String PATH = MAIN_PATH + ENDPOINT_HISTORY_WEEK;

        return  super.callAPI(PATH, PARAM_TOKEN, "GET");
    }

    public JSONObject traer_historial_intervals(int id_ronda, int id_puesto, String date)
    {

        String PATH = MAIN_PATH + ENDPOINT_HISTORY_INTERVALS;
        // user_hours is always sent as 1; the rest follow in order, e.g.
        // "&user_hours=1&id_patrol=2&id_place=5&date=" plus the date as passed.
        String PARAM = PARAM_TOKEN +"&user_hours=1&id_patrol="+id_ronda+"&id_place="+id_puesto+"&date="+date;

        return  super.callAPI(PATH, PARAM, "GET");

    }




    /**
     * Parses response as an ErrorModel; Gson yields null for a null or empty string, and then
     * nothing happens. The forever flag only selects arg1 of the posted message.
     */
    public static void  mostrar_user_msg(Context context, String response, final boolean  forever)
    {
        Gson gson = new Gson();
        ErrorModel errorM = gson.fromJson(response, ErrorModel.class);


        // uiHandler and its HandlerThread are built once, on the first call, and then reused.
        if(uiHandler==null){
            HandlerThread handlerThread = new HandlerThread("UIHandler");
            handlerThread.start();
            uiHandler = new UIHandler(handlerThread.getLooper());
        }

        try
        {

            // A non-empty message wins over the error code: its text is sent as message 1, with
            // arg1 20 when forever is true and 0 otherwise.
            if ((errorM != null && errorM.getResponse() != null &&  !errorM.getResponse().getMessage().isEmpty()))
            {
                // The shared handler keeps whichever context the latest caller gave, set again
                // before each message is sent.
                uiHandler.setContext(context);
                Message msg = uiHandler.obtainMessage(1);
                msg.obj = errorM.getResponse().getMessage();

                if(forever)
                    msg.arg1 = 20;
                else
                    msg.arg1 = 0;

                uiHandler.sendMessage(msg);

            }
            else if(errorM != null && errorM.getError()>0 )
            {
                // Reached only for a positive error code with no message; the catch below absorbs
                // this exception, so nothing is shown to the user.
                throw new GermanException("error_api : " + errorM.getError());
            }


        } catch (GermanException e)
        {
        }


    }


    /**
     * Shows response in a dialog with one "Aceptar" button wired to dialogClickListener; an empty
     * response shows nothing.
     */
    public void mostrar_user_msg(Activity context, final String response, DialogInterface.OnClickListener dialogClickListener, boolean cancelable)
    {

        if (!response.isEmpty())
        {
            try
            {
                // show() throws BadTokenException when the activity's window is no longer valid,
                // for example once it is finishing; the dialog is then dropped.
                new AlertDialog.Builder(context)
                        .setMessage(response)
                        .setPositiveButton("Aceptar",dialogClickListener)
                        .setCancelable(cancelable)
                        .show();
            }
            catch (WindowManager.BadTokenException e)
            {

            }
        }

    }


}
