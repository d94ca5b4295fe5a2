/*
 * Click listener that forwards a click to the subclass's onClickC only when
 * UtilsGermanSecurityClients.isFirstClick() returns true.
 */
package com.app.germansecurityclients.lib;

import android.view.View;

public abstract class OnclickCustom implements View.OnClickListener
{

    public OnclickCustom()
    {

    }
    @Override
    public void onClick(View v)
    {

        if (UtilsGermanSecurityClients.isFirstClick())
        {
            onClickC(v);
        }
    }

    public abstract void onClickC(View v);


}
