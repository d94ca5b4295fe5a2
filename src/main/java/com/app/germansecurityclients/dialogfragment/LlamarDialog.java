/*
 * Asks the user to confirm a call to the phone number passed in the "phone" argument. The number
 * is shown as the dialog message. "Llamar" dials it through the shared utility and closes the
 * dialog, and "Cancelar" only closes it.
 */
package com.app.germansecurityclients.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.app.germansecurityclients.activity.GermanSecurtiyClientsBaseActivity;
import com.app.germansecurityclients.lib.UtilsGermanSecurityClients;

public class LlamarDialog extends DialogFragment {

    GermanSecurtiyClientsBaseActivity mActivity;
    String phone;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder mBuilder=new AlertDialog.Builder(getActivity());
        mActivity=(GermanSecurtiyClientsBaseActivity) getActivity();
        // Missing arguments or a missing "phone" key fall back to an empty string, so both the
        // message and the dial receive "" and never null.
        this.phone=getArguments()!=null&&getArguments().getString("phone")!=null?getArguments().getString("phone"):"";
        mBuilder.setMessage(phone);
        mBuilder.setPositiveButton("Llamar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click listener holds the phone field read at creation, so the number dialed
                // always matches the number shown.
                UtilsGermanSecurityClients.make_dial(getActivity(), phone);
                dialog.dismiss();
            }
        });
        mBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return mBuilder.create();
    }
}
