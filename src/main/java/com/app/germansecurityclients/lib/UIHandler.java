package com.app.germansecurityclients.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the texts that mostrar_user_msg posts as a toast. Message 1 carries the text in obj;
 * arg1 20 means a long toast.
 */
public class UIHandler extends Handler {

    private Context context;

    public UIHandler(Looper looper) {
        super(looper);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            int duration = (msg.arg1 == 20) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast.makeText(context, (String) msg.obj, duration).show();
        }
    }

}
