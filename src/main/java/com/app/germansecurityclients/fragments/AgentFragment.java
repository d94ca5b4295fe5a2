/*
 * Shows one agent's photo, name, post and schedule, and offers call and report actions. The agent
 * arrives as a JSON string argument and is parsed with Gson in onViewCreated. An integer shift_now
 * argument decides whether the agent counts as on duty. That choice sets the title, the schedule's
 * visibility and whether calling is offered. The report button pushes a ReportFragment carrying
 * this agent's id onto the back stack.
 */
package com.app.germansecurityclients.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.lib.UtilsGermanSecurityClients;
import com.app.germansecurityclients.model.AgentesPuesto;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class AgentFragment extends FragmentGermanSecurity {

    public static String TAG="AGENT_FRAGMENT";
    RoundedImageView riv_agent;
    TextView tw_agent_name;
    TextView tw_agent_place;
    TextView tw_agent_horario;
    Button btn_call_agent;
    Button btn_report_agent;
    AgentesPuesto.Agente agente;
    String puesto_text;
    /**
     * Read from the "shift_now" argument, default 0; a value above 0 is treated as on duty
     * throughout this screen.
     */
    int shift_now;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agente,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //tell activity button padding back was enabled
        mActivity.backButtonEnabled();
        mActivity.shouldDisplayHomeUp();
        // Arguments are optional here. Without them, or with an empty "json_agent", agente stays
        // null and the screen shows the bare layout.
        if(getArguments()!=null){
            String json_agent=getArguments().getString("json_agent","");
            puesto_text=getArguments().getString("puesto_text","");
            shift_now=getArguments().getInt("shift_now",0);
            Gson gson=new Gson();
            if(json_agent!=null&&!json_agent.isEmpty()){
                agente=gson.fromJson(json_agent, AgentesPuesto.Agente.class);
            }
        }
        riv_agent=(RoundedImageView) view.findViewById(R.id.riv_agent);
        tw_agent_name=(TextView) view.findViewById(R.id.tw_agent_name);
        tw_agent_place=(TextView) view.findViewById(R.id.tw_agent_place);
        tw_agent_horario=(TextView) view.findViewById(R.id.tw_agent_horario);
        btn_call_agent=(Button) view.findViewById(R.id.btn_call_agent);
        btn_report_agent=(Button) view.findViewById(R.id.btn_report_agent);
        // When no agent was parsed, none of the views are filled and neither button gets a
        // listener.
        if(agente!=null){
            Picasso.get()
                    .load(agente.getPhoto_url())
                    .placeholder(R.mipmap.ic_placeholder_agent)
                    .resize(300,300).centerCrop()
                    .into(riv_agent);
            tw_agent_name.setText(agente.getAgent_name());
            tw_agent_place.setText(puesto_text);
            tw_agent_horario.setText(agente.getShift());
            // For example, shift_now 2 gives the title "Información" with the schedule shown,
            // while 0 gives "Agente en descanso" with the schedule hidden.
            if(shift_now>0){
                mActivity.setActionbarTitle("Información");
                tw_agent_horario.setVisibility(View.VISIBLE);
            }else{
                mActivity.setActionbarTitle("Agente en descanso");
                tw_agent_horario.setVisibility(View.GONE);
            }
            // The call button appears only when the phone is non-empty and the agent is on duty;
            // otherwise it is removed from layout with GONE.
            if(agente.getAgent_phone()!=null&&!agente.getAgent_phone().isEmpty() && shift_now>0){
                btn_call_agent.setOnClickListener(new OnclickCustom() {
                    @Override
                    public void onClickC(View v) {
                        UtilsGermanSecurityClients.make_dial(mActivity, agente.getAgent_phone());
                    }
                });
                btn_call_agent.setVisibility(View.VISIBLE);
            }else{
                btn_call_agent.setVisibility(View.GONE);
            }
            // The report screen is told the report type "agent" and the agent's id. It is pushed
            // with the ReportFragment.TAG_A tag so Back returns here.
            btn_report_agent.setOnClickListener(new OnclickCustom() {
                @Override
                public void onClickC(View v) {
                    FragmentManager mFragmentManager=mActivity.getSupportFragmentManager();
                    Fragment fragment=new ReportFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("type_report", "agent");
                    bundle.putInt("id_agent", agente.getAgent_id());
                    fragment.setArguments(bundle);
                    mFragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .replace(R.id.content_frame,fragment, ReportFragment.TAG_A)
                            .addToBackStack(ReportFragment.TAG_A)
                            .commitAllowingStateLoss();

                }
            });
        }

    }
}
