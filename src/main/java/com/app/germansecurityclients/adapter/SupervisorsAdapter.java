/*
 * Shows a list of supervisors, one row each with a photo, name, phone and shift, and opens a
 * detail screen when a row is tapped. The list calls getCount and getView. getView reuses a
 * recycled row through its ViewHolder or inflates a new one, then fills it from the array entry at
 * that position. A row tap serializes that entry to JSON with the shared Gson instance. It then
 * swaps a SupervisorFragment into the activity's content frame.
 */
package com.app.germansecurityclients.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.activity.GermanSecurtiyClientsBaseActivity;
import com.app.germansecurityclients.fragments.SupervisorFragment;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.model.Supervisores;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class SupervisorsAdapter extends BaseAdapter {

    private GermanSecurtiyClientsBaseActivity mActivity;
    /**
     * May be null; getCount then reports 0 rows, so getView and getItem are never reached for an
     * empty list.
     */
    Supervisores.Supervisor[] supervisores;
    Gson gson;
    @Override
    public int getCount() {
        return supervisores!=null?supervisores.length:0;
    }

    @Override
    public Object getItem(int i) {
        // No bounds check: positions must stay below getCount, as the list's own calls do.
        return supervisores[i];
    }

    public SupervisorsAdapter(GermanSecurtiyClientsBaseActivity activity, Supervisores.Supervisor[] supervisores){
        this.mActivity=activity;
        this.supervisores=supervisores;
        // One Gson instance is built here and reused by every row's click listener.
        this.gson=new Gson();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are only stable while the array order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final Supervisores.Supervisor supervisor=supervisores[i];
        // A new row is inflated and its child views looked up only once; the holder rides in the
        // view's tag so recycled rows skip findViewById.
        if(convertView==null){
            convertView= mActivity.getLayoutInflater().inflate(R.layout.layout_row_supervisor,viewGroup,false);
            viewHolder=new ViewHolder();
            viewHolder.riv_supervisor=(RoundedImageView)convertView.findViewById(R.id.riv_supervisor);
            viewHolder.tw_supervisor_name=(TextView)convertView.findViewById(R.id.tw_supervisor_name);
            viewHolder.tw_supervisor_phone=(TextView)convertView.findViewById(R.id.tw_supervisor_phone);
            viewHolder.tw_turno=(TextView)convertView.findViewById(R.id.tw_turno);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The photo is scaled to 200x200 and center-cropped; the placeholder shows until the image
        // arrives.
        Picasso.get()
                .load(supervisor.getPhoto_url())
                .resize(200,200)
                .centerCrop()
                .placeholder(R.mipmap.ic_placeholder_supervisor)
                .into(viewHolder.riv_supervisor);
        viewHolder.tw_supervisor_name.setText(supervisor.getSupervisor_name());
        viewHolder.tw_supervisor_phone.setText(supervisor.getPhone());
        viewHolder.tw_turno.setText(supervisor.getShift());
        // The listener is reset on every bind, so a recycled row opens the supervisor it now shows
        // and not the one it was first built for.
        convertView.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View v) {
                FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new SupervisorFragment();
                Bundle bundle = new Bundle();
                bundle.putString("json_supervisor", gson.toJson(supervisor));
                fragment.setArguments(bundle);
                // replace plus addToBackStack lets Back return to this list;
                // commitAllowingStateLoss still commits if the activity state was already saved.
                mFragmentManager.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.content_frame, fragment, SupervisorFragment.TAG)
                        .addToBackStack(SupervisorFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });
        return convertView;
    }


    /**
     * Holds the four child views of one row, found once per inflated row.
     */
    static class ViewHolder{
        RoundedImageView riv_supervisor;
        TextView tw_supervisor_name;
        TextView tw_supervisor_phone;
        TextView tw_turno;
    }


}
