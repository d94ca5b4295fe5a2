/*
 * Static helpers shared across screens: a JSON syntax check, a time-based guard against repeated
 * taps, one shared loading dialog the user cannot cancel, an acknowledge dialog and a dial intent.
 * The tap guard and the loading dialog keep their state in static fields, so every caller in the
 * process shares them. Showing a new loading dialog closes the previous one first, and only
 * hide_loading_dialog closes it otherwise.
 */
package com.app.germansecurityclients.lib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers: JSON check, double-tap guard, loading and message dialogs, dialer.
 */
public class UtilsGermanSecurityClients {

    /**
     * In milliseconds: a tap closer than this to the last accepted tap is rejected.
     */
    private static final long CLICK_INTERVAL = 1000;
    private static long last_click_time = 0;

    /**
     * Only one loading dialog is kept; hide_loading_dialog closes it.
     */
    private static AlertDialog loading_dialog;

    /**
     * Tries to parse the text as an object first, then as an array, and returns true if either
     * works. Text that is neither, such as a bare number, returns false.
     */
    public static boolean isJSONValid(String text) {
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }

    /**
     * False for a tap that comes less than CLICK_INTERVAL ms after the last accepted one.
     */
    public static boolean isFirstClick() {
        long now = System.currentTimeMillis();
        // Example: the last tap was accepted at 5000 and a new tap comes at 5600, so 600 < 1000
        // and it is rejected without moving last_click_time; a tap at 6000 is accepted. The
        // starting value of 0 lets the first tap through.
        if (now - last_click_time < CLICK_INTERVAL) {
            return false;
        }
        last_click_time = now;
        return true;
    }

    /**
     * Setting this to zero makes the next isFirstClick pass whatever the timing.
     */
    public static void reset_click_time() {
        last_click_time = 0;
    }

    public static void show_loading_dialog(Activity activity, String text) {
        // Closes any earlier dialog so that only one is ever referenced.
        hide_loading_dialog();
        loading_dialog = new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .show();
    }

    public static void hide_loading_dialog() {
        if (loading_dialog != null && loading_dialog.isShowing()) {
            loading_dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second call does nothing.
        loading_dialog = null;
    }

    public static void show_accept_msg(Activity activity, String text) {
        show_accept_msg(activity, text, null);
    }

    public static void show_accept_msg(Activity activity, String text, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton("Aceptar", listener)
                .show();
    }

    public static void make_dial(Context context, String number) {
        // Opens the dialer with the number filled in instead of calling. The number is appended to
        // "tel:" as given.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

}
