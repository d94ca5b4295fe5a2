/*
 * Shows one supervisor, passed in as JSON in the arguments: photo, name, list of posts, a call
 * button and a report button. onViewCreated parses "json_supervisor" with Gson and binds the
 * views. It fills them only when parsing produced a supervisor; otherwise they stay as the layout
 * defines them. The report button opens ReportFragment with type "supervisor" and this
 * supervisor's id. It replaces content_frame and pushes onto the back stack, so back returns here.
 */
package com.app.germansecurityclients.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.lib.UtilsGermanSecurityClients;
import com.app.germansecurityclients.model.Supervisores;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class SupervisorFragment extends FragmentGermanSecurity {

    public static String TAG = "SUPERVISOR_FRAGMENT";

    /**
     * Stays null when there are no arguments or the JSON string is empty, and then none of the
     * views below are filled.
     */
    Supervisores.Supervisor supervisor;

    RoundedImageView riv_supervisor;
    TextView tw_supervisor_name;
    Button btn_call_supervisor;
    Button btn_report_supervisor;

    LinearLayout ll_puestos;
    TextView tw_puestos_title;

    /**
     * Taken from the activity in onViewCreated and used to inflate one row per post.
     */
    LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supervisor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opened from the supervisors list, so a back arrow is shown.
        mActivity.backButtonEnabled();
        mActivity.shouldDisplayHomeUp();
        mActivity.setActionbarTitle("Supervisor de turno");

        //Recogiendo los argumentos
        if(getArguments()!=null){
            // The "" default means a missing key skips parsing.
            String json_supervisor = getArguments().getString("json_supervisor","");

            Gson gson = new Gson();

            if(json_supervisor!=null && !json_supervisor.isEmpty()){
                supervisor = gson.fromJson(json_supervisor, Supervisores.Supervisor.class);
            }

        }

        riv_supervisor = (RoundedImageView)view.findViewById(R.id.riv_supervisor);
        tw_supervisor_name = (TextView)view.findViewById(R.id.tw_supervisor_name);
        btn_call_supervisor = (Button)view.findViewById(R.id.btn_call_supervisor);
        btn_report_supervisor = (Button)view.findViewById(R.id.btn_report_supervisor);

        ll_puestos = (LinearLayout)view.findViewById(R.id.ll_puestos);
        tw_puestos_title = (TextView)view.findViewById(R.id.tw_puestos_title);

        inflater = mActivity.getLayoutInflater();

        if(supervisor!=null){
            // Picasso loads the photo asynchronously and shows the placeholder meanwhile. It
            // resizes to 300 by 300 and centre-crops so the image fills the round view without
            // distortion.
            Picasso.get()
                    .load(supervisor.getPhoto_url())
                    .placeholder(R.mipmap.ic_placeholder_supervisor)
                    .resize(300, 300)
                    .centerCrop()
                    .into(riv_supervisor);


            tw_supervisor_name.setText(supervisor.getSupervisor_name());

            //Puestos de supervisor
            if(supervisor.getPlaces_list()!=null && supervisor.getPlaces_list().length>0){

                //Agregando los puestos a la lista
                ll_puestos.removeAllViews();

                // Each row is inflated with ll_puestos as parent so it gets that container's
                // layout params, but not attached, then added explicitly; two posts give two
                // TextViews.
                for(Supervisores.SupervisorPuesto puesto: supervisor.getPlaces_list()){
                    TextView text_puesto = (TextView) inflater.inflate(R.layout.layout_puesto_zone, ll_puestos, false);
                    text_puesto.setText(puesto.getName());

                    ll_puestos.addView(text_puesto);
                }

                //Se muestra la lista y su titulo
                ll_puestos.setVisibility(View.VISIBLE);
                tw_puestos_title.setVisibility(View.VISIBLE);
            }else{
                //No mostramos la lista de puestos del supervisor
                ll_puestos.setVisibility(View.GONE);
                tw_puestos_title.setVisibility(View.GONE);
            }

            //Si el supervisor esta de turno se muestra  el boton de llamada
            if(supervisor.getPhone()!=null && !supervisor.getPhone().isEmpty() && supervisor.getShift_now()>0){
                //Escuchador de evento para el boton de llamada
                btn_call_supervisor.setOnClickListener(new OnclickCustom() {
                    // Reached only when the phone is non-empty and getShift_now() is above 0. With
                    // a shift value of 0 or a missing phone, the button is hidden and gets no
                    // listener.
                    @Override
                    public void onClickC(View v) {
                        //Llamar al supervisor
                        UtilsGermanSecurityClients.make_dial(mActivity,supervisor.getPhone());
                    }
                });

                //Mostramos el boton
                btn_call_supervisor.setVisibility(View.VISIBLE);
            }else{
                //No mostrar el boton
                btn_call_supervisor.setVisibility(View.GONE);
            }

            //Reportar al supervisor
            btn_report_supervisor.setOnClickListener(new OnclickCustom() {
                @Override
                public void onClickC(View v) {
                    FragmentManager fragmentManag = mActivity.getSupportFragmentManager();
                    // A new ReportFragment each time, configured only through its arguments.
                    Fragment fragment = new ReportFragment();

                    Bundle bundle = new Bundle();
                    // "supervisor" matches the case in ReportarTask that calls report_supervisor
                    // with the id below.
                    bundle.putString("type_report", "supervisor");
                    bundle.putInt("id_supervisor", supervisor.getSupervisor_id());
                    fragment.setArguments(bundle);

                    // commitAllowingStateLoss lets the transaction run even after the activity
                    // state was saved, at the cost that it may be dropped if the state is later
                    // restored.
                    fragmentManag.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .replace(R.id.content_frame, fragment,ReportFragment.TAG_S)
                            .addToBackStack(ReportFragment.TAG_S)
                            .commitAllowingStateLoss();
                }
            });
        }



    }
}
