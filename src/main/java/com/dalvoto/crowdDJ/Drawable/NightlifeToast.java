/*
 * Shows a message in one of two ways chosen by App.mUseMessageBoard. Either it posts a toast event
 * to HDMSEventManager, or it builds a custom Toast from the custom_toast layout. Built toasts are
 * added to the shared static mToastList and removed by a timer 3 or 4 seconds later. show displays
 * only a built toast; in message-board mode the event was already posted by the constructor.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSToastEvent;
import com.dalvoto.crowdDJ.R;

import java.util.List;
import java.util.Vector;

public class NightlifeToast {

    /**
     * Shared by all instances; Vector synchronizes its methods, so the timer's remove and the add
     * from init each run as one locked call.
     */
    public static List<Toast> mToastList = new Vector<Toast>();

    private Toast   mToast  = null;



    /**
     * The context must be an AppCompatActivity, because it is cast to get the inflater and the
     * root view.
     */
    private void init(Context context, String text, int toastDuration, Callback callback)
    {
        AppCompatActivity activity = (AppCompatActivity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        NightlifeTextView textView = (NightlifeTextView) layout.findViewById(R.id.text);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);

        mToast = new Toast(context);
        mToast.setDuration(toastDuration);
        mToast.setView(layout);
        // Placed at the bottom centre, 140 px up from the edge.
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 140);

        // toastDuration 0 (Toast.LENGTH_SHORT) keeps the toast in the list for 3000 ms, and any
        // other value for 4000 ms.
        long duration = 3000;
        if ( toastDuration != 0 ) {
            duration = 4000;
        }
        new CountDownTimer(duration,duration) {
            public void onTick(long l) {
                // not used
            }

            public void onFinish() {
                mToastList.remove(mToast);
            }
        }.start();
        mToastList.add(mToast);

    }

    public NightlifeToast(Context context, String text, int toastDuration )
    {
        if ( App.mUseMessageBoard )
        {
            // Duration is scaled by 2.5, e.g. 1 becomes 2.5F.
            HDMSEventManager.getInstance().addEvent(new HDMSToastEvent(text, toastDuration*2.5F, null, null));
        }
        else {
            init(context, text, toastDuration, null );
        }
    }

    public NightlifeToast(Context context, String text, int toastDuration, String acceptButtonText, Callback callback )
    {
        if ( App.mUseMessageBoard )
        {
            HDMSEventManager.getInstance().addEvent(new HDMSToastEvent(text, toastDuration*2.5F, acceptButtonText, callback));
        }
        else {
            init(context, text, toastDuration, callback );
        }
    }

    public void show()
    {
        // Null in message-board mode, so show does nothing there.
        if ( mToast != null ) {
            mToast.show();
        }
    }

    /**
     * Given to HDMSToastEvent alongside the accept button text.
     */
    public interface Callback {
        public abstract
        void onOK();
    }
}
