/*
 * Binds an array of agents from one post to list rows and opens an agent detail fragment when a
 * row's listener fires. The constructor builds the post label once from the client and place
 * names. getView reuses rows through a ViewHolder kept in the view tag and fills in the photo,
 * name, phone, shift and status. It also attaches a fresh listener that captures the row's agent.
 * That listener serializes the agent with the shared Gson instance and swaps the detail fragment
 * into the activity's content frame, keeping the list on the back stack.
 */
package com.app.germansecurityclients.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.activity.GermanSecurtiyClientsBaseActivity;
import com.app.germansecurityclients.fragments.AgentFragment;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.model.AgentesPuesto;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class AgentsAdapter extends BaseAdapter {

    private GermanSecurtiyClientsBaseActivity mActivity;
    AgentesPuesto.Agente[] agentes;
    AgentesPuesto.Puesto puesto;
    Gson gson;
    /**
     * Label handed to the detail fragment. It is computed once in the constructor, so later
     * changes to puesto are not reflected.
     */
    String puesto_text = "";

    /**
     * puesto must be non-null because its names are read right away. With client name "Client A"
     * and place name "Lobby", the label becomes "Client A (Lobby)"; a null name is concatenated as
     * the text "null".
     */
    public AgentsAdapter(GermanSecurtiyClientsBaseActivity activity, AgentesPuesto.Agente[] agentes, AgentesPuesto.Puesto puesto) {
        this.mActivity = activity;
        this.agentes = agentes;
        this.puesto = puesto;
        this.gson = new Gson();
        this.puesto_text = puesto.getClient_name() + " (" + puesto.getPlace_name() + ")";
    }

    @Override
    public int getCount() {
        // A null array yields zero rows, so the list never asks getView or getItem for a position.
        return agentes != null ? agentes.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..length-1 throw ArrayIndexOutOfBoundsException.
        return agentes[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not agent ids, so they change when the array order changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final AgentesPuesto.Agente agente = agentes[position];

        ViewHolder viewHolder;

        // Only a fresh row is inflated and its child views looked up. A recycled row gets its
        // holder back from the tag set here, so every view below must be overwritten for each
        // position.
        if (view == null) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

            view = layoutInflater.inflate(R.layout.layout_row_agent, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.riv_agent = (RoundedImageView) view.findViewById(R.id.riv_agent);
            viewHolder.tw_agent_name = (TextView) view.findViewById(R.id.tw_agent_name);
            viewHolder.tw_agent_phone = (TextView) view.findViewById(R.id.tw_agent_phone);
            viewHolder.tw_turno = (TextView) view.findViewById(R.id.tw_turno);
            viewHolder.tw_turno_status = (TextView) view.findViewById(R.id.tw_turno_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The image request runs only when a non-empty URL is present. Picasso resizes to 200x200
        // and crops to fill the rounded view. Without a URL, a recycled row drops the request and
        // photo of the agent it showed before and shows the placeholder.
        if(agente.getPhoto_url() != null && !agente.getPhoto_url().isEmpty()){
            Picasso.get().load(agente.getPhoto_url()).resize(200, 200).centerCrop().placeholder(R.mipmap.ic_placeholder_agent).into(viewHolder.riv_agent);
        }else{
            Picasso.get().cancelRequest(viewHolder.riv_agent);
            viewHolder.riv_agent.setImageResource(R.mipmap.ic_placeholder_agent);
        }

        viewHolder.tw_agent_name.setText(agente.getAgent_name());
        viewHolder.tw_agent_phone.setText(agente.getAgent_phone());
        viewHolder.tw_turno.setText(agente.getShift());

        // Any value above zero counts as active; zero or negative shows inactive. Both branches
        // set the text and the color, so a recycled row never keeps the previous agent's color.
        if(agente.getShift_now() > 0){
            viewHolder.tw_turno_status.setText("• Activo");
            viewHolder.tw_turno_status.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
        }else{
            viewHolder.tw_turno_status.setText("• Inactivo");
            viewHolder.tw_turno_status.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
        }

        // A new listener is set on every bind, so a recycled row opens the agent now at this
        // position and not the one captured when the row was first built.
        view.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View view) {
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();

                Fragment fragment = new AgentFragment();
                Bundle bundle = new Bundle();
                // The agent travels as a JSON snapshot taken at click time, together with the
                // label and the shift value under these keys. The fragment has to read the same
                // key names.
                bundle.putString("json_agent", gson.toJson(agente));
                bundle.putString("puesto_text", puesto_text);
                bundle.putInt("shift_now", agente.getShift_now());

                fragment.setArguments(bundle);
                // replace swaps out whatever sits in content_frame, and addToBackStack lets back
                // return to the list. commitAllowingStateLoss commits even after the activity has
                // saved its state, at the cost that the transaction can be lost if that saved
                // state is later restored.
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.content_frame, fragment, AgentFragment.TAG).addToBackStack(AgentFragment.TAG).commitAllowingStateLoss();
            }
        });

        return view;
    }

    static class ViewHolder {
        RoundedImageView riv_agent;
        TextView tw_agent_name;
        TextView tw_agent_phone;
        TextView tw_turno;
        TextView tw_turno_status;
    }
}
