/*
 * Base for the app's screens. It reports foreground changes to the application object, restores
 * whether the toolbar up arrow is shown, installs the custom toolbar, and builds a side drawer
 * from a string array of option keys. Subclasses call setContentView, then baseCreate, then the
 * title and back-arrow helpers. onResume reapplies the arrow from backButtonActive each time the
 * screen returns. onDestroy deregisters the screen by its simple class name and strips bitmaps and
 * child views from the window tree. onBackPressed pops fragments first, and flagSuperBack decides
 * whether the whole stack goes at once and whether the activity may close.
 */
package com.app.germansecurityclients.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.lib.GermanSecurityApplication;
import com.app.germansecurityclients.lib.SessionClient;
import com.app.germansecurityclients.lib.UtilsGermanSecurityClients;

public class GermanSecurtiyClientsBaseActivity extends AppCompatActivity {

    /**
     * Read by onResume to choose between shouldDisplayHomeUp and offBackButton. baseCreate
     * restores it from KEY_SAVED_BACK in the saved state and defaults it to false.
     */
    public boolean backButtonActive;
    /**
     * True only between onResume and onPause.
     */
    private boolean isInFront;

    public static final String KEY_SAVED_BACK = "back_flag";

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        // Paired with activityPaused in onPause, so the application object is told each time any
        // screen enters and leaves the foreground.
        GermanSecurityApplication.activityResumed();

        // onResume runs after onCreate and again after each return to the screen, so the arrow
        // state held in backButtonActive is reapplied every time.
        if (backButtonActive)
        shouldDisplayHomeUp();
        else
        offBackButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        GermanSecurityApplication.activityPaused();
    }

    public String[] mConfigList = null;
    public LinearLayout mDrawerList = null;
    public DrawerLayout mDrawerLayout = null;
    public ActionBarDrawerToggle mToggle = null;
    public ActionBar mActionBar = null;
    public Toolbar mToolbar = null;

    /**
     * Set per instance from the runtime class, for example "HistoryRondaActivity" for that
     * subclass. onDestroy passes it to remove_closed_action.
     */
    String activity_id = getClass().getSimpleName();

    public String getActivity_id() {
        return activity_id;
    }

    public void baseCreate(Bundle savedInstanceState){

        // Resets the shared click timer in UtilsGermanSecurityClients each time a screen is
        // created. The drawer handlers gate their actions on isFirstClick from the same class.
        UtilsGermanSecurityClients.reset_click_time();

        // On a first launch there is no saved state, so the arrow starts hidden. After recreation
        // the stored flag is used.
        if (savedInstanceState != null)
            backButtonActive = savedInstanceState.getBoolean(KEY_SAVED_BACK);
        else
            backButtonActive = false;

        init_views();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GermanSecurityApplication)getApplicationContext()).remove_closed_action(activity_id);
        // Runs after the application object has been told this screen is gone. It walks the whole
        // window tree from the decor view's root.
        unbindDrawables(getWindow().getDecorView().getRootView());
        System.gc();
    }

    /**
     * When true, onBackPressed clears the whole fragment back stack in one step and never lets the
     * activity itself close.
     */
    public boolean flagSuperBack = false;

    public void init_views(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar_gsecurity);
        if (mToolbar!=null)
        try{
            // Any Throwable is swallowed and leaves the activity without a support action bar, so
            // getSupportActionBar can return null afterwards.
            setSupportActionBar(mToolbar);
        }catch (Throwable e){
        }
    }

    /**
     * Puts the text into the toolbar's own TextView and hides the title image, so the text
     * replaces the logo. It does nothing when the layout has no toolbar_gsecurity.
     */
    public void setActionbarTitle(String actionbar_title){

        Toolbar toolbar_g = (Toolbar)findViewById(R.id.toolbar_gsecurity);
        if (toolbar_g != null) {
            final TextView tv = ((TextView)toolbar_g.findViewById(R.id.toolbar_title));
            if (tv != null){
                tv.setText(actionbar_title);
                tv.setVisibility(View.VISIBLE);
            }

            final ImageView gs_img = (ImageView)toolbar_g.findViewById(R.id.title_image);
            if (gs_img != null)
                gs_img.setVisibility(View.GONE);

        }

    }

    public void alignTitleStart(){

        Toolbar toolbar_g = (Toolbar)findViewById(R.id.toolbar_gsecurity);
        if (toolbar_g != null){
            TextView tv = ((TextView)toolbar_g.findViewById(R.id.toolbar_title));
            if (tv!=null && tv.getGravity() != Gravity.START) {
                // The new params make the title fill the toolbar row with weight 1 and no left
                // margin.
                LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                paramsTxt.weight = 1;
                paramsTxt.leftMargin = 0;
                tv.setGravity(Gravity.START);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setLayoutParams(paramsTxt);
            }
        }
    }

    /**
     * Shows the up arrow and routes the toolbar navigation click to onBackPressed, so the arrow
     * acts like the back key. Unlike shouldDisplayHomeUp, it leaves backButtonActive unchanged.
     */
    public void activeDisplayBack(){

        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);

        }
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_gsecurity);
        if (toolbar != null)
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
    }

    /**
     * Setting backButtonActive makes the next onResume keep the arrow. Each action-bar setting is
     * written false and then true.
     */
    public void shouldDisplayHomeUp(){
        backButtonActive = true;
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    /**
     * Requires toolbar_gsecurity in the layout. Without it the cast yields null and the listener
     * call throws NullPointerException.
     */
    public void backButtonEnabled(){
        ((Toolbar)findViewById(R.id.toolbar_gsecurity)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Mirror of shouldDisplayHomeUp. It clears backButtonActive and hides the arrow by writing
     * each setting true and then false.
     */
    public void offBackButton(){
        backButtonActive = false;
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }
    }
    /**
     * Works depth-first. ImageViews lose their bitmap, and a ViewGroup first has each child
     * processed and is then emptied. A null view is ignored.
     */
    public static void unbindDrawables(View view) {
        if (view!=null){
            if (view instanceof ImageView) {
                ((ImageView)view).setImageBitmap(null);
            } else if (view instanceof ViewGroup) {

                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }

                // AdapterView throws UnsupportedOperationException from removeAllViews, so its
                // children are only visited, never detached.
                if (!(view instanceof AdapterView))
                    ((ViewGroup) view).removeAllViews();
            }
        }

    }


    public void hideSoftKeyboard() {
        // Hides the keyboard only when some view has focus, because the window token is taken from
        // that view.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        try {
            // Fragments are popped before the activity may close. With two entries and
            // flagSuperBack false, one press pops one entry. With flagSuperBack true, the null
            // name and POP_BACK_STACK_INCLUSIVE pop both at once.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (flagSuperBack)
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                else
                    getSupportFragmentManager().popBackStack();
            } else {
                // With an empty stack and flagSuperBack set, the back press does nothing.
                if (!flagSuperBack)
                    super.onBackPressed();
            }
        }catch (IllegalStateException ilStExc){
            // popBackStack throws IllegalStateException after the state has been saved. Catching
            // it keeps the back press from crashing the app.
            ilStExc.printStackTrace();
        }
    }
    /*
     *
     * PANEL DE OPCIONES
     *
     * */
    public void populate_panel(){
        // Fields left null are filled lazily, so this method can be called on its own or again
        // later to rebuild the rows. It requires left_drawer_lista in the layout.
        if (mActionBar == null)
            mActionBar = getSupportActionBar();
        if (mConfigList == null)
            mConfigList = getResources().getStringArray(R.array.lista_opts_panel);
        if (mDrawerList == null)
            mDrawerList = (LinearLayout) findViewById(R.id.left_drawer_lista);

        // Clearing first keeps repeated calls from duplicating rows.
        mDrawerList.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(GermanSecurtiyClientsBaseActivity.this);

        // Each key in lista_opts_panel produces one inflated row. The keys "logout" and
        // "patrols_history" get a label and a handler. Any other key gets a row with the layout's
        // default text and no click handler.
        for (final String config_field : mConfigList){
            View convertView = inflater.inflate(R.layout.layout_list_item_panel,mDrawerList,false);
            TextView nombre = (TextView)convertView.findViewById(R.id.buttonlista);
            RelativeLayout button_lista_holder = (RelativeLayout)convertView.findViewById(R.id.button_lista_holder);
            switch (config_field){
                case "logout":
                    nombre.setText("Cerrar sesión");
                    button_lista_holder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // NEW_TASK together with CLEAR_TASK starts LoginActivity in an emptied
                            // task, removing every existing activity of the task. mDrawerLayout is
                            // set only by crearPanel, so this handler needs crearPanel to have
                            // run.
                            if (UtilsGermanSecurityClients.isFirstClick()){
                                mDrawerLayout.closeDrawers();
                                new SessionClient(GermanSecurtiyClientsBaseActivity.this).logoutUser();
                                Intent intent = new Intent(GermanSecurtiyClientsBaseActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                GermanSecurtiyClientsBaseActivity.this.finish();
                            }
                        }
                    });
                    break;
                case "patrols_history":
                    nombre.setText("Historial de rondas");
                    button_lista_holder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The drawer is closed after the history screen has been started.
                            if (UtilsGermanSecurityClients.isFirstClick()){
                                Intent intent = new Intent(GermanSecurtiyClientsBaseActivity.this, PuestosRondaActivity.class);
                                startActivity(intent);
                                mDrawerLayout.closeDrawers();
                            }
                        }
                    });
                    break;

            }
            mDrawerList.addView(convertView);
        }
    }

    /**
     * Must be called after setContentView with a layout that contains drawer_layout and
     * left_drawer_lista, and with a support action bar installed. A null mActionBar throws at the
     * setDisplayHomeAsUpEnabled call.
     */
    public void crearPanel(){
        mActionBar = getSupportActionBar();
        mConfigList = getResources().getStringArray(R.array.lista_opts_panel);
        mDrawerList = (LinearLayout) findViewById(R.id.left_drawer_lista);
        populate_panel();

        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

        // The toggle is bound to the mToolbar that init_views found. syncState after registration
        // makes the icon match the drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(GermanSecurtiyClientsBaseActivity.this, mDrawerLayout,mToolbar,R.string.panel_open,
                R.string.panel_close){
            public void onDrawerClosed(View view){
            }
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }
            public void onDrawerOpened(View view){

                super.onDrawerOpened(view);
                // Each time the drawer finishes opening, a layout pass is requested on the
                // drawer's parent.
                mDrawerLayout.getParent().requestLayout();
            }
        };

        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        // Cleared so that the next onResume calls offBackButton instead of shouldDisplayHomeUp.
        backButtonActive = false;
    }
}
