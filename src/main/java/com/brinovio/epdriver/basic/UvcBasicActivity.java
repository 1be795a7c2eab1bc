/*
 * Base activity for camera screens that gives subclasses a background looper thread, keeps track
 * of their dialogs, and registers itself with ActivityHolder. createThreadAndHandler starts the
 * worker and blocks until its handler exists, and onDestroy later posts a quit to that worker.
 * Every dialog built through registerDialog is dismissed in onDestroy. The activity is pushed onto
 * ActivityHolder in onCreate and popped in onDestroy. Two reusable dialogs are offered: a loading
 * dialog that is rebuilt on each show, and a wait dialog that is built once and reused.
 */
package com.brinovio.epdriver.basic;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinovio.epdriver.R;
import com.jiangdg.ausbc.base.CameraActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class UvcBasicActivity extends CameraActivity {
    protected Handler mMainHandler;
    protected List<Dialog> mDialogList = new ArrayList<Dialog>();
    protected Handler mWorkHandler;
    protected HandlerThread mWorkThread;

    /**
     * Call this before using mWorkHandler. It blocks the calling thread until the worker's looper
     * is prepared, so on a normal return mWorkHandler is non-null.
     */
    protected void createThreadAndHandler() {
        mMainHandler = new Handler(this.getMainLooper());
        final Object mWorkThreadLock = new Object();
        // The thread is named after the runtime class, so each subclass's worker can be told
        // apart.
        mWorkThread = new HandlerThread(getClass().getName()) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                // A Handler with no arguments binds to the current thread's looper, which here is
                // the worker's, because onLooperPrepared runs on the worker after its looper is
                // prepared.
                mWorkHandler = new Handler();
                synchronized (mWorkThreadLock) {
                    mWorkThreadLock.notifyAll();
                }
            }
        };
        mWorkThread.start();

        try {
            synchronized (mWorkThreadLock) {
                // the worker may already have signalled before we got the lock
                while (mWorkHandler == null) {
                    // wait() releases the lock while sleeping, so the worker can enter its
                    // synchronized block and notify.
                    mWorkThreadLock.wait();
                }
            }
        } catch (InterruptedException e) {
            // If the wait is interrupted, the method returns after logging, and mWorkHandler may
            // still be null.
            Log.e(getClass().getName(), "", e);
        }
    }

    /**
     * Quitting through a posted runnable lets tasks already queued ahead of it run first. The
     * method does nothing if the worker was never created.
     */
    private void postExitWorkThread() {
        if (mWorkHandler == null) {
            return;
        }
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mWorkHandler.getLooper().quit();
                mWorkThread.interrupt();
            }
        });
    }

    @Override
    protected void onDestroy() {
        postExitWorkThread();
        // Removing from the front until the list is empty dismisses every dialog registered
        // through this class, including mMyDialog and mWaiteDialog.
        while (mDialogList.size() > 0) {
            mDialogList.remove(0).dismiss();
        }
        super.onDestroy();
        // ActivityHolder.popActivity pairs with the pushActivity call in onCreate.
        ActivityHolder.popActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.pushActivity(this);
    }


    /**
     * Dialogs stay in this list until onDestroy, so each showMyDialog call adds one entry.
     */
    protected void registerDialog(Dialog dialog) {
        mDialogList.add(dialog);
    }

    protected Dialog mMyDialog;

    /**
     * Any icon other than R.drawable.amin_loading replaces the spinner's indeterminate drawable.
     * The replacement is loaded through MyApplication.mContext resources.
     */
    public Dialog createMyDialog(boolean needCancel, int strRes, int iconDrawable) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        registerDialog(dialog);
        dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_loading_custom, null));
        dialog.setCancelable(needCancel);

        TextView loadingtext = dialog.findViewById(R.id.tv_loading);
        ProgressBar loadingPb = dialog.findViewById(R.id.pb_loading);
        ImageView ivDel = dialog.findViewById(R.id.iv_delete);

        loadingtext.setText(strRes);
        // Visibility follows the resolved text, so a string resource that resolves to empty text
        // (length 0) hides the label.
        if (loadingtext.length() > 0) {
            loadingtext.setVisibility(View.VISIBLE);
        } else {
            loadingtext.setVisibility(View.GONE);
        }
        if (iconDrawable != R.drawable.amin_loading) {
            loadingPb.setIndeterminateDrawable(MyApplication.mContext.getResources().getDrawable(iconDrawable));
        }
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is used rather than dismiss(), so any cancel listener set on the dialog
                // also fires.
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * The previous dialog is dismissed before the new one is created, so only one of these is
     * showing at a time.
     */
    public void showMyDialog(boolean needCancel, int strRes, int iconDrawable) {

        if (mMyDialog != null) {
            mMyDialog.dismiss();
        }
        mMyDialog = createMyDialog(needCancel, strRes, iconDrawable);
        mMyDialog.show();
    }

    public void cancelMyDialog() {
        if (mMyDialog == null) {
            return;
        }
        mMyDialog.cancel();
    }

    public Dialog createAppWriteView(boolean needCancel) {
        Dialog dialog = new Dialog(this, R.style.Dialog);
        registerDialog(dialog);
        dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_loading, null));
        dialog.setCancelable(needCancel);
        return dialog;
    }

    public Dialog createAppWriteView() {
        return createAppWriteView(true);
    }

    protected Dialog mWaiteDialog;

    /**
     * The dialog is built lazily on the first call and reused after that. Cancelability and label
     * visibility are reapplied on every call, but a null text keeps the old label. For example,
     * showWaiteView(false, true, "Saving") followed by showWaiteView(true, true) still shows
     * "Saving".
     */
    public void showWaiteView(boolean needCancel, boolean showText, String text) {
        if (mWaiteDialog == null) {
            // createAppWriteView() builds the dialog as cancelable, which is overridden on the
            // next line.
            mWaiteDialog = createAppWriteView();
        }
        mWaiteDialog.setCancelable(needCancel);
        TextView loadingtext = mWaiteDialog.findViewById(R.id.tv_loading);
        loadingtext.setVisibility(showText ? View.VISIBLE : View.GONE);
        if (text != null) {
            loadingtext.setText(text);
        }
        mWaiteDialog.show();
    }

    public void cancelWaiteView() {
        if (mWaiteDialog == null) {
            return;
        }
        mWaiteDialog.cancel();
    }

    public void showWaiteView(boolean needCancel, boolean showText) {
        showWaiteView(needCancel, showText, null);
    }

    public void showWaiteView(boolean needCancel) {
        showWaiteView(needCancel, false, null);
    }

    public void showWaiteView() {
        showWaiteView(true);
    }
}
