/*
 * Base for plain activities. It registers each instance with ActivityHolder, offers an optional
 * background HandlerThread with its handler, and builds loading dialogs. Each dialog is recorded
 * in mDialogList when it is created, and all of them are dismissed in onDestroy, where the worker
 * thread, if one was started, is also told to quit.
 */
package com.brinovio.epdriver.basic;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

public abstract class BasicActivity extends Activity {
    protected Handler mMainHandler;
    protected Handler mWorkHandler;
    protected HandlerThread mWorkThread;

    /**
     * Holds every dialog built by the create methods so onDestroy can dismiss them; nothing
     * removes entries before then.
     */
    protected List<Dialog> mDialogList = new ArrayList<>();
    protected Dialog mMyDialog;
    protected Dialog mWaiteDialog;

    /**
     * Blocks the caller until the worker's handler exists, so callers can post to mWorkHandler as
     * soon as this returns; if the wait is interrupted, the error is only logged and mWorkHandler
     * may still be null.
     */
    protected void createThreadAndHandler() {
        mMainHandler = new Handler(getMainLooper());
        final Object mWorkThreadLock = new Object();
        mWorkThread = new HandlerThread(getClass().getName()) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                // onLooperPrepared runs on the worker thread, so this no-argument Handler binds to
                // the worker's looper and not the main one.
                mWorkHandler = new Handler();

                synchronized (mWorkThreadLock) {
                    mWorkThreadLock.notifyAll();
                }
            }
        };
        mWorkThread.start();
        try {
            synchronized (mWorkThreadLock) {
                // the work thread may already have notified before we got here
                while (mWorkHandler == null) {
                    mWorkThreadLock.wait();
                }
            }
        } catch (InterruptedException e) {
            Log.e(getClass().getName(), "", e);
        }
    }

    /**
     * Posting the quit instead of quitting directly lets tasks already queued on the worker run
     * first; does nothing when no worker was created.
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
        // Dismissing here keeps dialog windows from outliving the activity being destroyed.
        while (mDialogList.size() > 0) {
            Dialog dialog = mDialogList.remove(0);
            dialog.dismiss();
        }
        super.onDestroy();
        ActivityHolder.popActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.pushActivity(this);
    }

    protected void registerDialog(Dialog dialog) {
        mDialogList.add(dialog);
    }

    /**
     * message is a string resource id, and the text line is hidden when that string is empty; the
     * spinner drawable is replaced only when drawBleRes differs from the default loading
     * animation, and the delete icon cancels the dialog.
     */
    public Dialog createMyDialog(boolean cancelable, int message, int drawBleRes) {
        final Dialog mDialog = new Dialog(this, R.style.Dialog);
        registerDialog(mDialog);
        mDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_loading_custom, null));
        mDialog.setCancelable(cancelable);
        TextView tvLoading = mDialog.findViewById(R.id.tv_loading);
        ProgressBar pbLoading = mDialog.findViewById(R.id.pb_loading);
        ImageView ivDelete = mDialog.findViewById(R.id.iv_delete);
        tvLoading.setText(message);
        tvLoading.setVisibility(tvLoading.length() > 0 ? View.VISIBLE : View.GONE);
        if (drawBleRes != R.drawable.amin_loading) {
            pbLoading.setIndeterminateDrawable(MyApplication.mContext.getResources().getDrawable(drawBleRes));
        }
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        return mDialog;
    }

    public void showMyDialog(boolean cancelable, int message, int drawBleRes) {
        // Each call dismisses the previous dialog and builds a new one with the latest arguments;
        // every dialog built this way also stays in mDialogList.
        if (mMyDialog != null) mMyDialog.dismiss();
        mMyDialog = createMyDialog(cancelable, message, drawBleRes);
        mMyDialog.show();
    }

    public void cancelMyDialog() {
        if (mMyDialog != null) {
            mMyDialog.cancel();
        }
    }

    public Dialog createAppWriteView(boolean cancelable) {
        final Dialog mDialog = new Dialog(this, R.style.Dialog);
        registerDialog(mDialog);
        mDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_loading, null));
        mDialog.setCancelable(cancelable);
        return mDialog;
    }

    public Dialog createAppWriteView() {
        return createAppWriteView(true);
    }

    public void showWaiteView(boolean cancelable, boolean showText, String str) {
        // The waiting dialog is created once, as cancelable, and then reused; cancelability, text
        // visibility and text are applied again on every show, and a null str keeps the previous
        // text.
        if (mWaiteDialog == null) {
            mWaiteDialog = createAppWriteView();
        }
        mWaiteDialog.setCancelable(cancelable);
        TextView tvLog = mWaiteDialog.findViewById(R.id.tv_loading);
        tvLog.setVisibility(showText ? View.VISIBLE : View.GONE);
        if (str != null) {
            tvLog.setText(str);
        }
        mWaiteDialog.show();
    }

    public void cancelWaiteView() {
        if (mWaiteDialog != null) {
            mWaiteDialog.cancel();
        }
    }

    public void showWaiteView(boolean cancelable, boolean showText) {
        showWaiteView(cancelable, showText, null);
    }

    /**
     * The shorter overloads default to hidden text, and the no-argument form defaults to
     * cancelable.
     */
    public void showWaiteView(boolean cancelable) {
        showWaiteView(cancelable, false, null);
    }

    public void showWaiteView() {
        showWaiteView(true);
    }
}
