/*
 * Shows the points of one round record as rows: the point name, an optional marking date and an
 * HTML-formatted marking text. Rows are recycled through a ViewHolder kept in the view tag, and no
 * click handling is attached.
 */
package com.app.germansecurityclients.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.activity.GermanSecurtiyClientsBaseActivity;
import com.app.germansecurityclients.model.ResultHistoryPoints;

public class HistoralPointsAdapter extends BaseAdapter {

    private GermanSecurtiyClientsBaseActivity mActivity;
    ResultHistoryPoints.Point[] points;

    @Override
    public int getCount() {
        // A null array gives zero rows, so getView and getItem are never reached for it.
        return points != null ? points.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return points[position];
    }

    public HistoralPointsAdapter(GermanSecurtiyClientsBaseActivity activity, ResultHistoryPoints.Point[] points) {
        this.mActivity = activity;
        this.points = points;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ResultHistoryPoints.Point point = points[position];

        ViewHolder viewHolder;

        // The three text views are inflated and looked up only for a new row; recycled rows reuse
        // the cached holder from the tag.
        if (view == null) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

            view = layoutInflater.inflate(R.layout.layout_row_historial_point, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tw_point_name = (TextView) view.findViewById(R.id.tw_point_name);
            viewHolder.tw_fecha_marcado = (TextView) view.findViewById(R.id.tw_fecha_marcado);
            viewHolder.tw_marcado = (TextView) view.findViewById(R.id.tw_marcado);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tw_point_name.setText(point.getNombre());
        // Visibility is set in both branches because rows are recycled. A row hidden for a point
        // without a date would otherwise stay hidden when reused for a point that has one. A date
        // of "10:30" shows "Marcado: 10:30"; null or "" hides the line.
        if(point.getFecha_marcado() != null && !point.getFecha_marcado().isEmpty()){
            viewHolder.tw_fecha_marcado.setText("Marcado: " + point.getFecha_marcado());
            viewHolder.tw_fecha_marcado.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tw_fecha_marcado.setVisibility(View.GONE);
        }

        // The marking text is HTML markup, parsed into styled text by Html.fromHtml.
        viewHolder.tw_marcado.setText(Html.fromHtml(point.getMarcado_app()));

        return view;
    }

    static class ViewHolder {
        TextView tw_point_name;
        TextView tw_fecha_marcado;
        TextView tw_marcado;
    }
}
