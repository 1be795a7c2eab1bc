/*
 * Base fragment that inflates its layout once and reuses that root view each time the view is
 * recreated. It passes visibility hints on to the onVisible and onInvisible hooks and can run a
 * background HandlerThread. Subclasses call setContentView before onCreateView so that there is a
 * root to return, and a worker started by createThreadAndHandler is shut down in onDestroy.
 */
package com.brinovio.epdriver.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class BasicFragment extends Fragment {
    protected Handler mMainHandler;
    protected Handler mWorkHandler;
    protected HandlerThread mWorkThread;
    protected View mRootView;
    protected TextView tvTitle;
    protected String title;
    protected OnItemSelectedListener listener;
    /**
     * Mirrors the last visibility hint and is set before the matching hook runs.
     */
    protected boolean isVisible;

    public BasicFragment() {
        // Required empty public constructor
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    protected void setContentView(int root) {
        // Inflated with the application context and no parent; onCreateView returns this view.
        mRootView = View.inflate(MyApplication.mContext, root, null);
    }

    /**
     * Uses the same blocking setup as the activity base classes: it returns only after
     * mWorkHandler is bound to the worker's looper, unless the wait is interrupted, which can
     * leave the handler null.
     */
    protected void createThreadAndHandler() {
        mMainHandler = new Handler(getMainLooper());
        final Object mWorkThreadLock = new Object();
        mWorkThread = new HandlerThread(getClass().getName()) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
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

    public BasicFragmentActivity getFragmentActivity() {
        if (getActivity() != null) {
            // The cast assumes the host is a BasicFragmentActivity; the method returns null while
            // the fragment is detached.
            return (BasicFragmentActivity) getActivity();
        }
        return null;
    }

    /**
     * Lookups go through the cached root, so they return null before setContentView.
     */
    protected <T extends View> T findViewById(int res) {
        if (mRootView != null) {
            return mRootView.findViewById(res);
        }
        return null;
    }

    protected Looper getMainLooper() {
        return MyApplication.mContext.getMainLooper();
    }

    /**
     * Queues the quit behind pending work; does nothing when no worker exists.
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
    public void onDestroy() {
        postExitWorkThread();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            // A cached root may still sit in the container of an earlier view and must be
            // detached, because adding a view that already has a parent throws; returns null when
            // no root was inflated.
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }
        return mRootView;
    }

    protected void initView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    public boolean isInitView() {
        return mRootView != null;
    }

    public interface OnItemSelectedListener {
        public void OnItemSelected(Object o);
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the title even when no title view is bound yet, so it can be applied later.
     */
    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
