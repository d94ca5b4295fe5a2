/*
 * Base for the app's screen fragments: it keeps the host activity as mActivity from onAttach on
 * and resets the shared click time on each creation.
 */
package com.app.germansecurityclients.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.germansecurityclients.activity.GermanSecurtiyClientsBaseActivity;
import com.app.germansecurityclients.lib.UtilsGermanSecurityClients;

public class FragmentGermanSecurity extends Fragment {

    GermanSecurtiyClientsBaseActivity mActivity;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a GermanSecurtiyClientsBaseActivity, or this cast throws
        // ClassCastException.
        mActivity = (GermanSecurtiyClientsBaseActivity) getActivity();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsGermanSecurityClients.reset_click_time();
    }
}
