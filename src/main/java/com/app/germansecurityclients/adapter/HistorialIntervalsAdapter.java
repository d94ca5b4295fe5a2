/*
 * Lists the hour intervals of one day for one round, marks each as done or not, and opens the
 * point history for intervals that have a round record. The round id and name come from the
 * constructor and are shared by every row; each row adds its own record id to the intent. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.app.germansecurityclients.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.activity.GermanSecurtiyClientsBaseActivity;
import com.app.germansecurityclients.activity.HistoryPointsActivity;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.model.ResultHistoryIntervals;

public class HistorialIntervalsAdapter extends BaseAdapter {

    private GermanSecurtiyClientsBaseActivity mActivity;
    ResultHistoryIntervals.DayInterval[] intervals;
    /**
     * Same for all rows and forwarded unchanged with each click, along with nombre_ronda.
     */
    int id_ronda;
    String nombre_ronda;

    @Override
    public int getCount() {
        // A null array means an empty list.
        return intervals != null ? intervals.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return intervals[position];
    }

    public HistorialIntervalsAdapter(GermanSecurtiyClientsBaseActivity activity, ResultHistoryIntervals.DayInterval[] intervals, int id_ronda, String nombre_ronda) {
        this.mActivity = activity;
        this.intervals = intervals;
        this.id_ronda = id_ronda;
        this.nombre_ronda = nombre_ronda;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ResultHistoryIntervals.DayInterval interval = intervals[position];

        ViewHolder viewHolder;

        // Views are inflated and looked up only once per row; a recycled row takes its holder from
        // the tag.
        if (view == null) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

            view = layoutInflater.inflate(R.layout.layout_row_interval, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tw_interval = (TextView) view.findViewById(R.id.tw_interval);
            viewHolder.tw_ronda_status = (TextView) view.findViewById(R.id.tw_ronda_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tw_interval.setText(interval.getHour_format());

        // Any init_patrol above zero reads as done, in green; zero or less shows "--" in grey.
        // Text and color are both set on each bind so a recycled row does not keep old styling.
        if(interval.getInit_patrol() > 0){
            viewHolder.tw_ronda_status.setText("Realizada");
            viewHolder.tw_ronda_status.setTextColor(ContextCompat.getColor(mActivity, R.color.verde_jc));
        }else{
            viewHolder.tw_ronda_status.setText("--");
            viewHolder.tw_ronda_status.setTextColor(ContextCompat.getColor(mActivity, R.color.gris));
        }

        // Only intervals with a record id above zero get a listener. The else branch removes the
        // listener left from a previous bind; otherwise a recycled row showing an empty interval
        // would still open the record of the interval it showed before.
        if(interval.getId_reg_ronda() > 0){
            view.setOnClickListener(new OnclickCustom() {
                @Override
                public void onClickC(View view) {
                    Intent intent = new Intent(mActivity, HistoryPointsActivity.class);
                    // These keys are the same ones HistorialRondaAdapter fills for
                    // HistoryPointsActivity, so both lists open the same screen the same way.
                    intent.putExtra("id_reg_ronda", interval.getId_reg_ronda());
                    intent.putExtra("id_ronda", id_ronda);
                    intent.putExtra("nombre_ronda", nombre_ronda);
                    mActivity.startActivity(intent);
                }
            });
        }else{
            view.setOnClickListener(null);
        }

        return view;
    }

    static class ViewHolder {
        TextView tw_interval;
        TextView tw_ronda_status;
    }
}
