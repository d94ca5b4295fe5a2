/*
 * Sends HTTP requests to a backend and turns each response into a JSONObject. A call first
 * configures a connection (setUrlConnection, or setHttpClient for DELETE); a
 * getJsonFromUrlConnection overload then writes any body, stores the status in request_code,
 * unwraps gzip through decompressStream and parses the text. The public callAPI and callAPIDELETE
 * methods then check request_code. Ordinary client errors go to a user message. Status 0 or any
 * 5xx registers this instance with the application, opens an error screen or calls
 * retry_last_call, and blocks on retryProcessSync until setRetry_process or notify_retry wakes it,
 * possibly repeating the request. Configuration and reading share the urlConnection and
 * request_code fields, so configuration must come first on the same instance.
 */
package com.app.germansecurityclients.lib;

import android.content.Context;
import android.content.Intent;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.app.germansecurityclients.activity.ErrorConexionActivity;
import com.app.germansecurityclients.activity.ErrorRequestActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGermanSecurity {

    /**
     * Used to reach the application and to start error activities; its application context must be
     * a GermanSecurityApplication, or the casts in the retry paths throw ClassCastException.
     */
    private Context mContext;
    /**
     * Never null: the constructor turns a null or empty id into "". It becomes the prefix of
     * object_key.
     */
    public String action_id;

    /**
     * Read from the system property "germansecurity.server", defaulting to PRODUCCION. URLs are
     * built by plain concatenation, so a host ending in "/" lets controller and action supply the
     * rest, e.g. PRODUCCION + "users/" + "list?id=3".
     */
    private String serverHost = System.getProperty("germansecurity.server", PRODUCCION);

    public static final String SANDBOX = "https://sandbox.api-host.example/";
    public static final String PRODUCCION = "https://backend.api-host.example/";
    /**
     * Static, so it is shared by every instance; it is sent as the Client-Secret header only when
     * non-null and non-empty.
     */
    private static String client_secret;
    /**
     * In seconds; multiplied by 1000 it gives 50000 ms for both connect and read on normal
     * requests.
     */
    private static int TIME_OUT = 50;
    private URL url = null;
    /**
     * Set by setUrlConnection, consumed by getJsonFromUrlConnection, and cleared by abort and
     * before each retry.
     */
    private HttpURLConnection urlConnection = null;
    /**
     * Used only by the DELETE path; setHttpClient replaces it on every call.
     */
    private HttpClient httpClient = null;
    /**
     * Last HTTP status read on this instance. It starts at 0, which the retry logic treats as a
     * connection failure. It is not reset per call, so a call that fails before a status is read
     * keeps the earlier value.
     */
    private int request_code = 0;
    /**
     * When true, a request gets chunked streaming for POST, "Connection: close", 300000 ms
     * timeouts and a body written in 1024-byte slices.
     */
    private boolean long_file = false;
    /**
     * Read only after the blocked call wakes; true makes that call repeat the request once and
     * reset the flag.
     */
    private boolean retry_process = false;
    /**
     * When true, the 4xx message through ApiGermanSecurityPrivate.mostrar_user_msg is skipped; the
     * 0/5xx handling still runs.
     */
    private boolean own_error_dialog = false;
    /**
     * When true, the call methods skip all error handling, including blocking and retry, and
     * return the parsed result or null as is.
     */
    private boolean dont_show_errors = false;
    private static final String CONTENT_TYPE_JSON = "multipart/form-data";
    private static final String CONTENT_TYPE_URL = "application/x-www-form-urlencoded";
    /**
     * Static and applied when a connection is configured, so changing it through setContent_type
     * affects later requests of every instance.
     */
    private static String content_type = CONTENT_TYPE_URL;
    /**
     * Built as action_id + "_" + hashCode(), e.g. action_id "login" and hash 12345 give
     * "login_12345". It is passed with this instance to setApiDegusta.
     */
    public String object_key;
    /**
     * Monitor on which a failed call parks its thread. Because it is public, other code can wait
     * on it or notify it directly.
     */
    public Object retryProcessSync = new Object();

    public String getObject_key() {
        return object_key;
    }

    public boolean isDont_show_errors() {
        return dont_show_errors;
    }

    public void setDont_show_errors(boolean dont_show_errors) {
        this.dont_show_errors = dont_show_errors;
    }

    public void setOwn_error_dialog(boolean own_error_dialog) {
        this.own_error_dialog = own_error_dialog;
    }

    public boolean isLong_file() {
        return long_file;
    }

    public void setLong_file(boolean long_file) {
        this.long_file = long_file;
    }

    public static String getContent_type() {
        return content_type;
    }

    /**
     * Changes the Content-Type for every instance, not just this one, from the next configured
     * connection onward.
     */
    public static void setContent_type(String content_type) {
        ApiGermanSecurity.content_type = content_type;
    }

    static {
        // Runs once when the class loads and installs NoSSLv3Factory as the default factory for
        // every HttpsURLConnection created afterwards in the process, including those made
        // elsewhere. A NetworkOnMainThreadException from that step is swallowed and leaves the
        // platform default in place.
        try {
            Log.v("DisableSSlv3", "true");
            HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3Factory());
        }catch (NetworkOnMainThreadException noe){
        }
    }

    public ApiGermanSecurity(Context context, String id){
        mContext = context;
        if (id == null || id.isEmpty()) {
            id = "";
        }
        action_id = id;

    }

    /**
     * Disconnects the current HttpURLConnection and drops both references. A later
     * getJsonFromUrlConnection needs a fresh setUrlConnection first.
     */
    public void abort(){
        if (urlConnection!=null){
            urlConnection.disconnect();
            urlConnection = null;
        }

        if (httpClient!=null){
            httpClient = null;
        }
    }

    /**
     * Builds {"error":"no_internet"}; it yields null only if org.json fails to parse that literal.
     */
    private JSONObject no_internet_json(){
        JSONObject msg = null;
        try {
            msg = new JSONObject("{\"error\":\"no_internet\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * The flag is written before notify_retry takes the lock. The woken thread reacquires the same
     * lock before reading retry_process, so it sees the new value.
     */
    public void setRetry_process(boolean retry_process){
        this.retry_process = retry_process;
        notify_retry();
    }

    /**
     * Wakes every thread waiting on retryProcessSync without touching retry_process. A woken call
     * then returns its existing result unless the flag was already true.
     */
    public void notify_retry() {
        if (retryProcessSync!=null){
            synchronized (retryProcessSync) {
                retryProcessSync.notifyAll();
            }
        }
    }

    /**
     * For a non-GET method the action string is also written as the request body, because
     * getJsonFromUrlConnection(action) sends it. The returned JSON is either the parsed response,
     * a fixed error object, or null after an I/O or JSON failure.
     */
    public JSONObject callAPI(String controller, String action, String method) {

        setUrlConnection(controller, action, method);

        JSONObject result = getJsonFromUrlConnection(action);


        Log.v("error_code",request_code + "");

        if (!dont_show_errors) {

            // Picks client-side errors to show as a message. For example, 404 and 201 both pass: a
            // 201 gets the fixed "unknown code" object from the reader. 200, 403, 0 and 5xx do not
            // pass.
            if (request_code != HttpURLConnection.HTTP_OK && request_code != HttpURLConnection.HTTP_FORBIDDEN && request_code < 500 && request_code != 0) {
                if (!own_error_dialog && result != null) {
                    Log.v("error", result.toString());
                    ApiGermanSecurityPrivate.mostrar_user_msg(mContext, result.toString(), false);
                }
            }

            // The && binds tighter than ||, so this reads as 0 or 500..599; e.g. 503 and a
            // first-call connection failure (still 0) both enter.
            if (request_code == 0 || request_code >= 500 && request_code <= 599) {
                Log.v("error_code", request_code + "");
                if (result!=null){
                    Log.v("error", result.toString());
                }
                GermanSecurityApplication app = ((GermanSecurityApplication) mContext.getApplicationContext());
                // The hash code of this instance makes the key distinct for calls sharing an
                // action_id.
                object_key = action_id+"_"+hashCode();
                // Block until setRetry_process or notify_retry wakes this call. The lock is held
                // from before the call is handed on until wait() releases it, so no wake-up can
                // come before the wait.
                synchronized (retryProcessSync) {
                // Registration happens inside the lock, so whatever the application does with this
                // instance can only notify after this thread reaches wait().
                app.setApiDegusta(this, object_key);
                // With a visible activity, 0 opens ErrorConexionActivity and every 5xx, 503
                // included, opens ErrorRequestActivity. Otherwise the application is asked to
                // retry_last_call. FLAG_ACTIVITY_NEW_TASK is needed because the start uses a
                // non-activity context.
                if (GermanSecurityApplication.isActivityVisible()) {
                    if (request_code == HttpURLConnection.HTTP_UNAVAILABLE) {
                        Intent i = new Intent(mContext.getApplicationContext(), ErrorRequestActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    } else if (request_code == 0) {
                        Intent i = new Intent(mContext.getApplicationContext(), ErrorConexionActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    } else {
                        Intent i = new Intent(mContext.getApplicationContext(), ErrorRequestActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    }
                } else {
                    app.retry_last_call();
                }

                    try {
                        // A notify needs the lock, which wait() releases, so it comes while this
                        // thread is inside wait(). The calling thread stays blocked until then,
                        // so callAPI must never run on the main thread.
                        retryProcessSync.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after wait() returns. Clearing the flag first keeps it from carrying into
                // the nested call's own decision. Dropping urlConnection makes the repeat open a
                // fresh connection. Each further failure nests one more call on the stack.
                if (retry_process) {
                    retry_process = false;
                    urlConnection = null;
                    result = callAPI(controller, action, method);
                }
            }
        }

        // May be null, for example after an IOException when dont_show_errors is set or after a
        // retry that itself returned null.
        return result;
    }

    /**
     * Follows the same error and retry flow as callAPI, but the request goes through
     * setHttpClient, which builds an HttpDelete whatever method is passed and returns the parsed
     * result directly.
     */
    public JSONObject callAPIDELETE(String controller, String action, String method) {

        JSONObject result = setHttpClient(controller, action, method);


        if (!dont_show_errors) {

            if (request_code != HttpURLConnection.HTTP_OK && request_code != HttpURLConnection.HTTP_FORBIDDEN && request_code < 500 && request_code != 0) {
                if (!own_error_dialog && result != null) {
                    ApiGermanSecurityPrivate.mostrar_user_msg(mContext, result.toString(), false);
                }
            }

            if (request_code == 0 || request_code >= 500 && request_code <= 599) {
                if (result!=null){
                    Log.v("error", result.toString());
                }
                GermanSecurityApplication app = ((GermanSecurityApplication) mContext.getApplicationContext());
                object_key = action_id+"_"+hashCode();
                // Block until setRetry_process or notify_retry wakes this call. The lock is held
                // from before the call is handed on until wait() releases it, so no wake-up can
                // come before the wait.
                synchronized (retryProcessSync) {
                app.setApiDegusta(this, object_key);
                if (GermanSecurityApplication.isActivityVisible()) {
                    if (request_code == HttpURLConnection.HTTP_UNAVAILABLE) {
                        Intent i = new Intent(mContext.getApplicationContext(), ErrorRequestActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    } else if (request_code == 0) {
                        Intent i = new Intent(mContext.getApplicationContext(), ErrorConexionActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    } else {
                        Intent i = new Intent(mContext.getApplicationContext(), ErrorRequestActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    }
                } else {
                    app.retry_last_call();
                }

                    try {
                        // Same hand-off as in callAPI: the lock taken before setApiDegusta is
                        // released only here.
                        retryProcessSync.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (retry_process) {
                    retry_process = false;
                    // setHttpClient builds a new client on each call, so clearing urlConnection is
                    // the only reset the repeat needs here.
                    urlConnection = null;
                    result = callAPIDELETE(controller, action, method);
                }
            }
        }

        return result;
    }

    /**
     * data must be non-null, since its toString() is used. The body is its UTF-8 form, and no
     * timestamp is added to the URL.
     */
    public JSONObject callAPI(String controller, String action, JSONObject data, String method) {

        setUrlConnection(controller, action, method, data.toString());

        JSONObject result = getJsonFromUrlConnection(data);
        if (!dont_show_errors) {

            if (request_code != HttpURLConnection.HTTP_OK && request_code != HttpURLConnection.HTTP_FORBIDDEN && request_code < 500 && request_code != 0) {
                if (!own_error_dialog && result != null) {
                    ApiGermanSecurityPrivate.mostrar_user_msg(mContext, result.toString(), false);
                }
            }

            if (request_code == 0 || request_code >= 500 && request_code <= 599) {
                Log.v("error_code", request_code + "");
                if (result!=null){
                    Log.v("error", result.toString());
                }
                GermanSecurityApplication app = ((GermanSecurityApplication) mContext.getApplicationContext());
                object_key = action_id+"_"+hashCode();
                // Block until setRetry_process or notify_retry wakes this call. The lock is held
                // from before the call is handed on until wait() releases it, so no wake-up can
                // come before the wait.
                synchronized (retryProcessSync) {
                app.setApiDegusta(this, object_key);
                if (GermanSecurityApplication.isActivityVisible()) {
                    if (request_code == HttpURLConnection.HTTP_UNAVAILABLE) {
                        Intent i = new Intent(mContext.getApplicationContext(), ErrorRequestActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    } else if (request_code == 0) {
                        Intent i = new Intent(mContext.getApplicationContext(), ErrorConexionActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    } else {
                        Intent i = new Intent(mContext.getApplicationContext(), ErrorRequestActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    }
                } else {
                    app.retry_last_call();
                }

                    try {
                        retryProcessSync.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (retry_process) {
                    retry_process = false;
                    urlConnection = null;
                    // The repeat passes the same data object, so the same body is sent again.
                    result = callAPI(controller, action, data, method);
                }
            }
        }


        return result;
    }

    /**
     * The URL gets "&t=" plus the current millisecond time, so action must already carry a query
     * string. For example, action "list?id=3" becomes "list?id=3&t=<millis>", which makes each URL
     * unique. The logged URL omits the timestamp. Exceptions are printed and not rethrown.
     */
    private void setUrlConnection(String controller, String action, String method) {
        try {
            url = new URL(serverHost + controller + action  + "&t=" + System.currentTimeMillis());
            Log.v("url",serverHost + controller + action);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The method is upper-cased here, and all later comparisons use the upper-cased form,
            // so "post" and "POST" behave the same.
            urlConnection.setRequestMethod(method.toUpperCase());

            if (method.toUpperCase().equals("POST")) {
                // Output and chunked mode must be set before connecting; chunked mode of 1024
                // bytes applies only to long POST bodies.
                urlConnection.setDoOutput(true);
                if (long_file){
                    urlConnection.setChunkedStreamingMode(1024);
                }
            }

            if (long_file) {
                urlConnection.setRequestProperty("Connection", "close");
            }

            if (client_secret != null && !client_secret.isEmpty()) {
                urlConnection.setRequestProperty("Client-Secret", client_secret);
            }
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            // An explicit empty Accept-Encoding means the response may arrive compressed or not,
            // which is why the readers pass every stream through decompressStream.
            urlConnection.setRequestProperty("Accept-Encoding", "");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Type", content_type);
            // 50 s normally; long files get 300000 ms, i.e. 300 s, for both connect and read.
            if (!long_file) {
                urlConnection.setConnectTimeout(TIME_OUT * 1000);
                urlConnection.setReadTimeout(TIME_OUT * 1000);
            } else {
                urlConnection.setConnectTimeout(300000);
                urlConnection.setReadTimeout(300000);
            }

            if (method.toUpperCase().equals("POST")) {
                urlConnection.setUseCaches(false);
            }

            urlConnection.setDoInput(true);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Executes the DELETE synchronously with 15-second connect and socket timeouts, and sends no
     * Content-Type or timestamp. Any exception, including a body that fails parsing, yields null.
     * request_code is updated only once a response arrives.
     */
    private JSONObject setHttpClient(String controller, String action, String method){
        // Create a new HttpClient and Delete request
        int TIMEOUT_MILLISEC = 15000;  // = 15 segundos
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
        httpClient = new DefaultHttpClient(httpParams);

        String url = serverHost + controller + action;

        HttpDelete httpDelete = new HttpDelete(url);


        if (client_secret != null && !client_secret.isEmpty()) {
            httpDelete.addHeader("Client-Secret", client_secret);
        }
        // Execute HTTP Delete request
        HttpResponse response;

        JSONObject salida = null;
        try {
            response = httpClient.execute(httpDelete);
            HttpEntity entity = response.getEntity();
            // The status is stored before the body is read, so request_code is correct even when
            // the body is missing or not JSON.
            request_code = response.getStatusLine().getStatusCode();
            Log.v("r_code", request_code + "");

            // A missing entity or a body that isJSONValid rejects, e.g. plain text "OK", leaves
            // salida null.
            if (entity!=null){
                String json = EntityUtils.toString(entity);
                if (UtilsGermanSecurityClients.isJSONValid(json)) {
                    salida = new JSONObject(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            salida = null;
        }

        return salida;
    }

    /**
     * Same configuration as the three-argument version, but the URL is used exactly as serverHost
     * + controller + action, without the timestamp, and nothing is logged.
     */
    private void setUrlConnection(String controller, String action, String method, String json) {
        try {
            url = new URL(serverHost + controller + action);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(method.toUpperCase());

            if (method.toUpperCase().equals("POST")) {
                urlConnection.setDoOutput(true);
                if (long_file){
                    urlConnection.setChunkedStreamingMode(1024);
                }
            }

            if (long_file) {
                urlConnection.setRequestProperty("Connection", "close");
            }

            if (client_secret != null && !client_secret.isEmpty()) {
                urlConnection.setRequestProperty("Client-Secret", client_secret);
            }
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            urlConnection.setRequestProperty("Accept-Encoding", "");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Type", content_type);

            if (!long_file) {
                urlConnection.setConnectTimeout(TIME_OUT * 1000);
                urlConnection.setReadTimeout(TIME_OUT * 1000);
            } else {
                urlConnection.setConnectTimeout(300000);
                urlConnection.setReadTimeout(300000);
            }

            if (method.toUpperCase().equals("POST")) {
                urlConnection.setUseCaches(false);
            }

            urlConnection.setDoInput(true);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the connect timeout and ignores zero or negative values; urlConnection must
     * already exist.
     */
    private void setTimeOut(int segundos) {
        if (segundos > 0) {
            urlConnection.setConnectTimeout(segundos * 1000);
        }
    }

    /**
     * Requires urlConnection configured by setUrlConnection. getResponseCode sends the request.
     * Statuses 200 and 202 read the input stream. The listed error statuses read the error stream.
     * Any other status, e.g. 204 or 302, gets the fixed "unknown code" object. An IOException or
     * JSONException yields null.
     */
    public JSONObject getJsonFromUrlConnection(String body) {

        StringBuilder builder = new StringBuilder();
        String line = "";
        InputStream inputStream = null;
        try {
            if ( !urlConnection.getRequestMethod().equals("GET") ){
                DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream());
                // The body goes out as UTF-8. For example 'é' (U+00E9) is sent as 0xC3 0xA9.
                writer.write(body.getBytes("UTF-8"));

                // The writer is closed before the status is requested, so the whole body is sent
                // first.
                writer.flush();
                writer.close();
            }

            // If this throws, request_code keeps its previous value, and callers treat a remaining
            // 0 as no connection.
            int status = urlConnection.getResponseCode();

            request_code = status;

            Boolean success = false;
            // 429 and 449 are plain numbers because HttpURLConnection has no constants for them.
            if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_ACCEPTED) {
                success = true;
                inputStream = decompressStream(urlConnection.getInputStream());
            } else if (status == HttpURLConnection.HTTP_CONFLICT ||
                    status == HttpURLConnection.HTTP_PRECON_FAILED ||
                    status == 429 ||
                    status == 449 ||
                    status == HttpURLConnection.HTTP_INTERNAL_ERROR ||
                    status == HttpURLConnection.HTTP_UNAVAILABLE ||
                    status == HttpURLConnection.HTTP_BAD_REQUEST ||
                    status == HttpURLConnection.HTTP_UNAUTHORIZED ||
                    status == HttpURLConnection.HTTP_FORBIDDEN ||
                    status == HttpURLConnection.HTTP_NOT_FOUND) {
                success = true;
                inputStream = decompressStream(urlConnection.getErrorStream());
            }


            if (success) {
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                while ((line = br.readLine()) != null) {
                    // Each line ends with a carriage return (char 13) in place of its original
                    // terminator. JSON treats it as whitespace, so "{\"a\":1}\n" becomes
                    // "{\"a\":1}\r" and still parses.
                    builder.append(line).append((char) 13);
                }

                br.close();
                // The text is empty only when the body had no lines. A single blank line gives
                // "\r", which is non-empty and goes on to isJSONValid.
                if (!builder.toString().isEmpty()) {
                    if (UtilsGermanSecurityClients.isJSONValid(builder.toString())) {
                        return new JSONObject(builder.toString());
                    }
                    Log.v("error_json_invalid",builder.toString());
                    return new JSONObject("{\"error\":\"la respuesta no es un json valido\"}");
                }
                return new JSONObject("{\"error\":\"respuesta vacia\"}");
            }

            // org.json accepts the unquoted key, so this builds a normal error object.
            return new JSONObject("{error:\"código de error desconocido\"}");

        } catch (IOException e) {
            e.printStackTrace();
            Log.v("r_code", request_code + "");
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Peeks at the first two bytes and pushes them back, so whichever stream is returned starts at
     * the first body byte. The pushback capacity of 2 matches the two bytes unread. A matching
     * signature wraps the stream in GZIPInputStream; otherwise it is returned plain.
     */
    public static InputStream decompressStream(InputStream input){

        PushbackInputStream pb = new PushbackInputStream( input, 2 ); //we need a pushbackstream to look ahead
        byte [] signature = new byte[2];
        try {
            pb.read( signature ); //read the signature
            pb.unread( signature ); //push back the signature to the stream

            if( signature[ 0 ] == (byte) 0x1f && signature[ 1 ] == (byte) 0x8b ) //check if matches standard gzip magic number
                return new GZIPInputStream( pb );


        } catch (IOException e) {
            e.printStackTrace();
        }

        return pb;
    }
    /**
     * Unlike the String version, the body is written whatever the method. When long_file is set,
     * it is written in 1024-byte slices. Status handling and parsing are the same as in the String
     * version.
     */
    private JSONObject getJsonFromUrlConnection(JSONObject jsonObject) {
        StringBuilder builder = new StringBuilder();
        String line = "";
        InputStream inputStream = null;
        try {
            DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream());

            // The length is counted in UTF-8 bytes, not characters, so the slicing below splits
            // bytes.
            byte[] data = jsonObject.toString().getBytes("UTF-8");

            if (long_file) {
                // Each step writes 1024 bytes, or the remainder at the end. For example, 2500
                // bytes are written as 1024, 1024 and 452.
                for (int i = 0; i < data.length; i += 1024) {
                    if (data.length-i >= 1024) {
                        writer.write(data, i, 1024);
                    } else {
                        writer.write(data, i, data.length - i);
                    }
                }
            }else{
                writer.write(data);
            }

            writer.flush();
            writer.close();

            int status = urlConnection.getResponseCode();
            request_code = status;

            Boolean success = false;
            if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_ACCEPTED) {
                success = true;
                inputStream = decompressStream(urlConnection.getInputStream());
            } else if (status == HttpURLConnection.HTTP_CONFLICT ||
                    status == HttpURLConnection.HTTP_PRECON_FAILED ||
                    status == 429 ||
                    status == 449 ||
                    status == HttpURLConnection.HTTP_INTERNAL_ERROR ||
                    status == HttpURLConnection.HTTP_UNAVAILABLE ||
                    status == HttpURLConnection.HTTP_BAD_REQUEST ||
                    status == HttpURLConnection.HTTP_UNAUTHORIZED ||
                    status == HttpURLConnection.HTTP_FORBIDDEN ||
                    status == HttpURLConnection.HTTP_NOT_FOUND) {
                success = true;
                inputStream = decompressStream(urlConnection.getErrorStream());
            }

            if (success) {
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                while ((line = br.readLine()) != null) {
                    builder.append(line).append((char) 13);
                }

                br.close();
                if (!builder.toString().isEmpty()) {
                    if (UtilsGermanSecurityClients.isJSONValid(builder.toString())) {
                        return new JSONObject(builder.toString());
                    }
                    Log.v("error_json_invalid",builder.toString());
                    return new JSONObject("{\"error\":\"la respuesta no es un json valido\"}");
                }
                return new JSONObject("{\"error\":\"respuesta vacia\"}");
            }

            return new JSONObject("{error:\"código de error desconocido\"}");

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Last status read on this instance, or 0 if none has been read yet.
     */
    public int getRequest_code() {
        return request_code;
    }
}
