/*
 * Lists a client's places with the same row layout as PuestosAdapter, but a row's listener starts
 * RondasActivity for that place instead of showing a fragment. Each bind attaches a listener
 * capturing the row's place, whose id and name go into the intent. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.app.germansecurityclients.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.activity.GermanSecurtiyClientsBaseActivity;
import com.app.germansecurityclients.activity.RondasActivity;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.model.ClientPuestos;

public class PuestosRondaAdapter extends BaseAdapter {

    private GermanSecurtiyClientsBaseActivity mActivity;
    ClientPuestos.Data.ClientPlace[] puestos;

    @Override
    public int getCount() {
        // A null array gives zero rows.
        return puestos != null ? puestos.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return puestos[position];
    }

    public PuestosRondaAdapter(GermanSecurtiyClientsBaseActivity activity, ClientPuestos.Data.ClientPlace[] puestos) {
        this.mActivity = activity;
        this.puestos = puestos;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ClientPuestos.Data.ClientPlace puesto = puestos[position];

        ViewHolder viewHolder;

        if (view == null) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

            // Same layout and view ids as PuestosAdapter; only the click target differs.
            view = layoutInflater.inflate(R.layout.layout_row_puesto, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tw_puesto_name = view.findViewById(R.id.tw_puesto_name);
            viewHolder.tw_puesto_desc = view.findViewById(R.id.tw_puesto_desc);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tw_puesto_name.setText(puesto.getName());
        viewHolder.tw_puesto_desc.setText(puesto.getAddress());

        // Rebuilt on each bind so a recycled row starts the activity for its current place.
        view.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View view) {
                Intent intent = new Intent(mActivity, RondasActivity.class);
                intent.putExtra("id_place", puesto.getId());
                // The key is name_place here, not the place_name used in PuestosAdapter's fragment
                // arguments.
                intent.putExtra("name_place", puesto.getName());
                mActivity.startActivity(intent);
            }
        });

        return view;
    }

    static class ViewHolder {
        TextView tw_puesto_name;
        TextView tw_puesto_desc;
    }
}
