/*
 * Wraps one indeterminate ProgressDialog in a singleton that counts nested show calls. A show call
 * acts only when preceded by the three-argument overload with force true, and it consumes that
 * flag. A second call for the same context reuses the dialog and increments the count, while a
 * different context replaces it. hide acts only while mForce is true, which hideNow and
 * clear(true) arrange around their own call. A user cancel, when allowed, resets everything and
 * notifies the listener once.
 */
package com.dalvoto.crowdDJ;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class ConnectionStatus {

    private static ConnectionStatus mInstance = null;

    private ProgressDialog mDialog = null;
    /**
     * Holds the context weakly so the dialog owner is not kept alive; it is compared by identity
     * to decide whether the existing dialog can be reused.
     */
    private WeakReference<Context> mContext = null;
    private boolean mForce = false;
    private boolean mCancelable = false;
    private ConnectionStatusInterface mListener = null;

    public void setListener(ConnectionStatusInterface pListener) {

        mListener = pListener;
    }
    public void setCancelable(boolean pCancelable) {

        mCancelable = pCancelable;
    }

    /**
     * Created lazily on first call.
     */
    static public ConnectionStatus getInstance() {

        if (mInstance == null) {
            mInstance = new ConnectionStatus();
        }
        return mInstance;
    }

    public void show(Context pContext, String pMessage, boolean pForce) {

        mForce = pForce;
        show(pContext, pMessage);
    }

    public void show(Context pContext, String pMessage) {

        if (!mForce)  return;
        mForce = false;
        // A new dialog is built when the count is zero, no context is stored, or the context
        // differs. For example, two shows on A give count 2; a show on B then dismisses A's
        // dialog, creates one for B, resets the count to 0 and increments it to 1.
        if (mCount == 0 || mContext == null || pContext != mContext.get()) {
            try {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the holding activity has already been shutdown,
                //  and was released by the app
            }
            if (pContext != null) {
                mDialog = new ProgressDialog(pContext);
                if (pMessage != null) {
                    mDialog.setMessage(pMessage);
                }
                mDialog.setCancelable(mCancelable);

                if (mCancelable) {
                    // Installed only when the dialog is cancelable, so a user cancel resets all
                    // state, notifies the listener once and then drops it.
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface pDialog) {

                            mDialog = null;
                            mCount = 0;
                            mContext = null;
                            if (mListener != null) {
                                mListener.onCSIDismiss();
                            }
                            mListener = null;
                            mCancelable = false;
                        }
                    });
                }
                mDialog.setIndeterminate(true);
                try {
                    mDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    mDialog = null;
                    mCount = 0;
                    mListener = null;
                    mCancelable = false;
                    mContext = null;
                    return;
                }
                mCount = 0;
            }
        }
        // Stored even when pContext is null, which means a later show with a non-null context
        // always rebuilds the dialog.
        mContext = new WeakReference<Context>(pContext);
        if (mDialog != null) {
            mDialog.setMessage(pMessage);
            mCount++;
        }
    }

    private int mCount = 0;

    public void hide() {

        if (!mForce)  return;

        // Once the count reaches zero or below, the dismiss listener is removed before dismissing,
        // so a programmatic hide never calls onCSIDismiss.
        mCount--;
        if (mCount <= 0) {
            if (mDialog != null) {
                try {
                    mContext = null;
                    mDialog.setOnDismissListener(null);
                    mDialog.dismiss();
                    mDialog = null;
                } catch (Exception e) {
                    // the holding activity has already been shutdown,
                    //  and was released by the app
                }
            }
            mCount = 0;
        }
    }

    public void hideNow() {

        Log.e("Connection Status", "hideNow");
        // With the count at 0, hide decrements it to -1, dismisses the dialog and resets the count
        // to 0.
        mCount = 0;
        mForce = true;
        hide();
        mForce = false;
    }

    public void clear(boolean pForce) {

        mListener = null;
        mCancelable = false;
        mCount = 0;
        // With pForce false, hide returns at once, so only the listener, cancelable flag and count
        // are reset and any dialog stays on screen while isVisible reports false.
        mForce = pForce;
        hide();
        mForce = false;
    }

    private ConnectionStatus() {
        super();
    }

    public void setMessage(String pMessage) {

        if (mDialog != null) {
            mDialog.setMessage(pMessage);
        }
    }

    public boolean  isVisible() {

        // Visibility is judged by the counter, not by the dialog's actual state.
        return (mCount > 0);
    }

    public interface ConnectionStatusInterface {

        void onCSIDismiss();
    }
}
