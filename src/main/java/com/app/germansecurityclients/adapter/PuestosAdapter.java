/*
 * Lists a client's places by name and address. When a row's listener fires, it shows a place
 * fragment in the activity's content frame. Each bind attaches a listener that captures the row's
 * place and passes its id and name in the fragment arguments. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.app.germansecurityclients.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.germansecurityclients.R;
import com.app.germansecurityclients.activity.GermanSecurtiyClientsBaseActivity;
import com.app.germansecurityclients.fragments.PuestoFragment;
import com.app.germansecurityclients.lib.OnclickCustom;
import com.app.germansecurityclients.model.ClientPuestos;

public class PuestosAdapter extends BaseAdapter {

    private GermanSecurtiyClientsBaseActivity mActivity;
    ClientPuestos.Data.ClientPlace[] puestos;

    @Override
    public int getCount() {
        // A null array gives zero rows, so getView is never called with it.
        return puestos != null ? puestos.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return puestos[position];
    }

    public PuestosAdapter(GermanSecurtiyClientsBaseActivity activity, ClientPuestos.Data.ClientPlace[] puestos) {
        this.mActivity = activity;
        this.puestos = puestos;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not place ids.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ClientPuestos.Data.ClientPlace puesto = puestos[position];

        ViewHolder viewHolder;

        // Only a new row is inflated and its two text views looked up; recycled rows get the
        // holder back from the tag.
        if (view == null) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();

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

        // Set on each bind so a recycled row opens the place now at this position.
        view.setOnClickListener(new OnclickCustom() {
            @Override
            public void onClickC(View view) {
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();

                Fragment fragment = new PuestoFragment();
                Bundle bundle = new Bundle();
                // The fragment has to read the same keys, id_place and place_name.
                bundle.putInt("id_place", puesto.getId());
                bundle.putString("place_name", puesto.getName());
                fragment.setArguments(bundle);
                // replace swaps the content frame and addToBackStack lets back return to this
                // list. commitAllowingStateLoss still commits after the activity saved its state,
                // but the change can be lost if that state is restored.
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.content_frame, fragment, PuestoFragment.TAG).addToBackStack(PuestoFragment.TAG).commitAllowingStateLoss();
            }
        });

        return view;
    }

    static class ViewHolder {
        TextView tw_puesto_name;
        TextView tw_puesto_desc;
    }
}
