/*
 * Lists the rounds of a place by name and, when a row's listener fires, starts
 * HistoryWeekRondaActivity for that round. Each bind attaches a listener capturing the row's
 * round, whose id, place id and name go into the intent. Rows are recycled through a ViewHolder
 * kept in the view tag.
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
import com.app.germansecurityclients.activity.HistoryWeekRondaActivity;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.model.RondaPuesto;

public class RondasAdapter extends BaseAdapter {

    private GermanSecurtiyClientsBaseActivity mActivity;
    RondaPuesto[] rondas;

    @Override
    public int getCount() {
        // A null array gives zero rows, so getView is never called with it.
        return rondas != null ? rondas.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return rondas[position];
    }

    public RondasAdapter(GermanSecurtiyClientsBaseActivity activity, RondaPuesto[] rondas) {
        this.mActivity = activity;
        this.rondas = rondas;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not round ids.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final RondaPuesto ronda = rondas[position];

        ViewHolder viewHolder;

        // Only a new row is inflated and its single text view looked up; recycled rows reuse the
        // holder from the tag.
        if (view == null) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

            view = layoutInflater.inflate(R.layout.layout_row_ronda, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tw_ronda_name = (TextView) view.findViewById(R.id.tw_ronda_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tw_ronda_name.setText(ronda.getNombre());

        // A new listener per bind so a recycled row opens the round it now shows.
        view.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View view) {
                Intent intent = new Intent(mActivity, HistoryWeekRondaActivity.class);
                // The place id comes from the round itself, not from the adapter, so each row
                // carries its own.
                intent.putExtra("id_ronda", ronda.getId());
                intent.putExtra("id_place", ronda.getId_place());
                intent.putExtra("nombre_ronda", ronda.getNombre());
                mActivity.startActivity(intent);
            }
        });

        return view;
    }

    static class ViewHolder {
        TextView tw_ronda_name;
    }
}
