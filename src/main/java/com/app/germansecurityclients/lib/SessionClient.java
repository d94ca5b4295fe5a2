/*
 * Keeps the logged-in Client in private SharedPreferences as Gson JSON next to a login flag,
 * writing through one editor made in the constructor. Saving and updating require a non-empty
 * token, and logout clears every stored key and the token cached by ApiGermanSecurityPrivate.
 */
package com.app.germansecurityclients.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.germansecurityclients.model.Client;
import com.google.gson.Gson;

public class SessionClient
{

    private static final String PREF_NAME = "GermanSecuritySessionPref";
    public static final String KEY_USER_DATA = "userData";
    private static final String IS_LOGIN = "IsLoggedIn";

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences
    SharedPreferences pref;

    // Constructor
    public SessionClient(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    //Create login session
    public boolean createLoginSession(Client user)
    {
        Gson gson = new Gson();
        String userJSON = gson.toJson(user);

        // A client without a token is refused with false, leaving any earlier session as it was.
        if (user != null && user.getData() != null && user.getData().getToken() != null && !user.getData().getToken().isEmpty()) {

            editor.putString(KEY_USER_DATA, userJSON);
            editor.putBoolean(IS_LOGIN, true);

            // commit changes
            editor.commit();
            return true;
        } else {
            return false;
        }
    }

    //Clear session details
    public void logoutUser()
    {

        logoutInApp();
        // Clearing the cached token makes the next ApiGermanSecurityPrivate read the next
        // session's token instead of reusing this one.
        ApiGermanSecurityPrivate.delete_token();
    }

    public void logoutInApp(){

        // Clearing all user data from Shared Preferences
        editor.clear();
        // Committing the clear removes every key in this preferences file, including the login
        // flag, so isLoggedIn turns false.
        editor.commit();
    }

    //Check login method will check user login status

    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    //Get stored session data
    public Client getUserInstance()
    {
        Gson gson = new Gson();
        // Returns null when no user has been stored, since the default is null and Gson yields
        // null for it.
        return gson.fromJson(pref.getString(KEY_USER_DATA, null), Client.class);
    }

    //Update stored session data
    public void updateUserData(Client user)
    {
        // Updates apply only to an open session and never change the login flag; a client without
        // a token is ignored.
        if (isLoggedIn())
        {
            Gson gson = new Gson();
            String userJSON = gson.toJson(user);
            if (user != null && user.getData() != null && user.getData().getToken() != null && !user.getData().getToken().isEmpty())
            {

                editor.putString(KEY_USER_DATA, userJSON);

                // commit changes
                editor.commit();
            }
        }
    }

}
