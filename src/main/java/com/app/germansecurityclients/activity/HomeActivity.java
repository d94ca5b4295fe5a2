/*
 * Hosts the main screen: a bottom navigation bar swaps three fragments into content_frame, and a
 * broadcast can close the whole app. onCreate registers HomeReceiver for ACTION_CLOSE_APP before
 * the base setup, and onDestroy unregisters it. The navigation listener is attached in the first
 * onResume, which then selects the puestos tab so that fragment is loaded through the same
 * listener. onBackPressed asks for confirmation when one of the three tagged fragments is visible.
 * On yes or on cancel, the activity finishes and the process is killed.
 */
package com.app.germansecurityclients.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.fragments.EmergenciasFragment;
import com.app.germansecurityclients.fragments.PuestosFragment;
import com.app.germansecurityclients.fragments.SupervisorsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeActivity extends GermanSecurtiyClientsBaseActivity {
    /**
     * Action string that HomeReceiver listens for; a broadcast carrying it from this app ends the
     * process.
     */
    public static final String ACTION_CLOSE_APP = "home.ACTION_CLOSE_APP";

    BottomNavigationView bottomNavigationView;

    HomeReceiver homeReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Active Receiver to Close App

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE_APP);
        homeReceiver = new HomeReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the registration is
        // balanced by the unregisterReceiver call in onDestroy.
        ContextCompat.registerReceiver(this, homeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        baseCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        setActionbarTitle("");
        alignTitleStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so the null check binds the bar and
        // listener only once and keeps the tab from being reset to puestos each time.
        if (bottomNavigationView == null) {
            bottomNavigationView = findViewById(R.id.bottom_navigation);
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment newFragment;
                    int itemId = menuItem.getItemId();

                    if (itemId == R.id.btn_supervisor) {
                        newFragment = new SupervisorsFragment();

                        // Each tab replaces the current fragment under its TAG and pushes the
                        // change onto the back stack; commitAllowingStateLoss lets the commit go
                        // through even after state has been saved.
                        fragmentManager.beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .replace(R.id.content_frame, newFragment, SupervisorsFragment.TAG)
                                .addToBackStack(SupervisorsFragment.TAG)
                                .commitAllowingStateLoss();
                    } else if (itemId == R.id.btn_puestos) {
                        newFragment = PuestosFragment.newInstance();
                        fragmentManager.beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .replace(R.id.content_frame, newFragment, PuestosFragment.TAG)
                                .addToBackStack(PuestosFragment.TAG)
                                .commitAllowingStateLoss();
                    } else if (itemId == R.id.btn_emer_foot) {
                        newFragment = new EmergenciasFragment();

                        fragmentManager.beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .replace(R.id.content_frame, newFragment, EmergenciasFragment.TAG)
                                .addToBackStack(EmergenciasFragment.TAG)
                                .commitAllowingStateLoss();
                    }
                    // Returning true for every id marks the tapped item as selected, including ids
                    // not handled above.
                    return true;
                }
            });

            // Selecting the item from code fires the listener above, which loads PuestosFragment
            // as the first content.
            bottomNavigationView.setSelectedItemId(R.id.btn_puestos);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeReceiver);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tags given in the transactions are used to find the fragments; findFragmentByTag
        // returns null for a tab that was never opened.
        PuestosFragment puestosFragment = (PuestosFragment) fragmentManager.findFragmentByTag(PuestosFragment.TAG);
        EmergenciasFragment emergenciasFragment = (EmergenciasFragment) fragmentManager.findFragmentByTag(EmergenciasFragment.TAG);
        SupervisorsFragment supervisorsFragment = (SupervisorsFragment) fragmentManager.findFragmentByTag(SupervisorsFragment.TAG);

        Log.v("back_pressed", "home");
        // If none of the three is visible, normal back handling runs instead, which pops the back
        // stack or finishes the activity.
        if ((puestosFragment != null && puestosFragment.isVisible()) || (emergenciasFragment!=null && emergenciasFragment.isVisible() || (supervisorsFragment!=null && supervisorsFragment.isVisible()))) {
            // Dismissing the dialog with back or an outside tap counts as cancel and exits just
            // like the positive button; only NO keeps the app open.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    HomeActivity.this.finish();
                    // Killing the process after finish also ends anything else running in this
                    // process.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            };
            DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HomeActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            };
            DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            new AlertDialog.Builder(HomeActivity.this)
                    .setTitle("Salir")
                    .setMessage("¿Desea salir de la aplicación?")
                    .setOnCancelListener(cancelListener)
                    .setPositiveButton("SI", positiveButtonListener)
                    .setNegativeButton("NO", negativeButtonListener)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only ACTION_CLOSE_APP; on it the activity finishes and the
            // process ends the same way as from the exit dialog.
            if (intent.getAction().equals(ACTION_CLOSE_APP)) {
                HomeActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }
}
