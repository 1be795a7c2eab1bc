/*
 * Base for activities that host fragments. It does the same jobs as the plain activity base:
 * ActivityHolder registration, an optional worker HandlerThread, and loading dialogs that are all
 * dismissed in onDestroy. Unlike that base, showMyDialog here keeps its first dialog instead of
 * rebuilding it.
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

import androidx.fragment.app.FragmentActivity;

import com.brinovio.epdriver.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicFragmentActivity extends FragmentActivity {
    protected Handler mMainHandler;
    protected Handler mWorkHandler;
    protected HandlerThread mWorkThread;

    /**
     * Holds all dialogs from the create methods, which are dismissed in onDestroy so that none
     * outlives the activity window.
     */
    protected List<Dialog> mDialogList = new ArrayList<>();
    protected Dialog mMyDialog;
    protected Dialog mWaiteDialog;

    /**
     * Returns only once mWorkHandler exists, so callers can post to it right away; an interrupted
     * wait is logged and may leave it null.
     */
    protected void createThreadAndHandler() {
        mMainHandler = new Handler(getMainLooper());
        final Object mWorkThreadLock = new Object();
        mWorkThread = new HandlerThread(getClass().getName()) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                // Runs on the worker thread, so this handler uses the worker's looper.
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
     * The quit request is queued behind pending work, which still runs; nothing happens if no
     * worker was started.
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
        // Taking from the head until the list is empty dismisses the dialogs in the order they
        // were created.
        while (mDialogList.size() > 0) {
            Dialog dialog = mDialogList.remove(0);
            dialog.dismiss();
        }
        super.onDestroy();
        // Popping after super.onDestroy pairs with the push in onCreate, so ActivityHolder no
        // longer returns this instance.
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
     * message is a string resource id, and the text line is hidden when it resolves to an empty
     * string; drawBleRes replaces the spinner unless it is the default loading animation, and the
     * delete icon cancels the dialog.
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
        // Only the first call builds the dialog; later calls show it again with its original
        // cancelability, message and drawable. For example, showMyDialog(true, A, d) followed by
        // showMyDialog(false, B, d) still shows A and stays cancelable.
        if (mMyDialog == null) mMyDialog = createMyDialog(cancelable, message, drawBleRes);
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
        // showWaiteView applies cancelability again each time it shows the dialog.
        mDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_loading, null));
        mDialog.setCancelable(cancelable);
        return mDialog;
    }

    public Dialog createAppWriteView() {
        return createAppWriteView(true);
    }

    /**
     * One waiting dialog is built lazily and reused; text visibility is applied again on each
     * show, and a null str leaves the last text in place.
     */
    public void showWaiteView(boolean cancelable, boolean showText, String str) {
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
     * The overloads default to hidden text and, with no arguments, to cancelable.
     */
    public void showWaiteView(boolean cancelable) {
        showWaiteView(cancelable, false, null);
    }

    public void showWaiteView() {
        showWaiteView(true);
    }
}
