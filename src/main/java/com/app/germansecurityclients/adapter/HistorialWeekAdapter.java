/*
 * Lists the days of a week for one round and opens the interval history of the chosen day. Round
 * id, place id and round name are fixed per adapter and copied into every intent, while each row
 * adds its own day name and date. Rows are recycled through a ViewHolder kept in the view tag.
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
import com.app.germansecurityclients.activity.HistoryRondaIntervalsAcivity;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.model.ResultHistoryWeek;

public class HistorialWeekAdapter extends BaseAdapter {

    private GermanSecurtiyClientsBaseActivity mActivity;
    private ResultHistoryWeek.Day[] dias;
    private int id_ronda;
    private int id_place;
    private String nombre_ronda;

    @Override
    public int getCount() {
        // A null array gives zero rows.
        return dias != null ? dias.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return dias[position];
    }

    public HistorialWeekAdapter(GermanSecurtiyClientsBaseActivity activity, ResultHistoryWeek.Day[] dias, int id_ronda, int id_place, String nombre_ronda) {
        this.mActivity = activity;
        this.dias = dias;
        this.id_ronda = id_ronda;
        this.id_place = id_place;
        this.nombre_ronda = nombre_ronda;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ResultHistoryWeek.Day dia = dias[position];

        ViewHolder viewHolder;

        // Views are inflated and looked up once per row; recycled rows reuse the holder stored in
        // the tag.
        if (view == null) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

            view = layoutInflater.inflate(R.layout.layout_row_week_day, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tw_day = (TextView) view.findViewById(R.id.tw_day);
            viewHolder.tw_month = (TextView) view.findViewById(R.id.tw_month);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tw_day.setText(dia.getDay_spanish());
        // The day number, a space and the short month name: a day number of 5 and "Mar" give "5
        // Mar".
        viewHolder.tw_month.setText(dia.getDay_number() + " " + dia.getMonth_spanish_short());

        // A new listener on every bind makes a recycled row open the day it now shows.
        view.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View view) {
                Intent intent = new Intent(mActivity, HistoryRondaIntervalsAcivity.class);
                intent.putExtra("id_ronda", id_ronda);
                intent.putExtra("id_place", id_place);
                intent.putExtra("nombre_ronda", nombre_ronda);
                // The day name and date are the only per-row extras; the other three come from the
                // constructor and are the same for every day.
                intent.putExtra("day", dia.getDay_spanish());
                intent.putExtra("date", dia.getDate());
                mActivity.startActivity(intent);
            }
        });

        return view;
    }

    static class ViewHolder {
        TextView tw_day;
        TextView tw_month;
    }
}
