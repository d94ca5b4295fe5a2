/*
 * Lists past runs of rounds with name, start date and optional end date, and opens the point
 * history of a run when its row's listener fires. Each row's listener captures that row's record
 * and passes its id, round id and round name as intent extras. Rows are recycled through a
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
import com.app.germansecurityclients.activity.HistoryPointsActivity;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.model.ResultHistoryRonda;

public class HistorialRondaAdapter extends BaseAdapter {

    private GermanSecurtiyClientsBaseActivity mActivity;
    ResultHistoryRonda.RondaHistory[] rondaHistories;

    @Override
    public int getCount() {
        // A null array means an empty list, so getView never indexes it.
        return rondaHistories != null ? rondaHistories.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return rondaHistories[position];
    }

    public HistorialRondaAdapter(GermanSecurtiyClientsBaseActivity activity, ResultHistoryRonda.RondaHistory[] rondaHistories) {
        this.mActivity = activity;
        this.rondaHistories = rondaHistories;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions, not record ids.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ResultHistoryRonda.RondaHistory rondaHistory = rondaHistories[position];

        ViewHolder viewHolder;

        // Views are inflated and cached only for a new row; recycled rows reuse the holder from
        // the tag.
        if (view == null) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

            view = layoutInflater.inflate(R.layout.layout_row_historial_ronda, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tw_ronda_name = (TextView) view.findViewById(R.id.tw_ronda_name);
            viewHolder.tw_fecha_ini = (TextView) view.findViewById(R.id.tw_fecha_ini);
            viewHolder.tw_fecha_fin = (TextView) view.findViewById(R.id.tw_fecha_fin);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tw_ronda_name.setText(rondaHistory.getNombre_ronda());
        // The start line is always shown with its prefix; only the end line depends on the data.
        viewHolder.tw_fecha_ini.setText("Inicio: " + rondaHistory.getFecha_ini());
        // Visibility is set in both branches because rows are recycled. A row hidden for an
        // unfinished run must become visible again for a finished one. An end of "18:00" gives
        // "Fin: 18:00"; null or "" hides the line.
        if(rondaHistory.getFecha_fin() != null && !rondaHistory.getFecha_fin().isEmpty()){
            viewHolder.tw_fecha_fin.setText("Fin: " + rondaHistory.getFecha_fin());
            viewHolder.tw_fecha_fin.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tw_fecha_fin.setVisibility(View.GONE);
        }

        // The listener is rebuilt on every bind so a recycled row opens the record it now shows.
        view.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View view) {
                Intent intent = new Intent(mActivity, HistoryPointsActivity.class);
                // The record's own id goes under id_reg_ronda, the same key
                // HistorialIntervalsAdapter fills from an interval.
                intent.putExtra("id_reg_ronda", rondaHistory.getId());
                intent.putExtra("id_ronda", rondaHistory.getId_ronda());
                intent.putExtra("nombre_ronda", rondaHistory.getNombre_ronda());
                mActivity.startActivity(intent);
            }
        });

        return view;
    }

    static class ViewHolder {
        TextView tw_ronda_name;
        TextView tw_fecha_ini;
        TextView tw_fecha_fin;
    }
}
