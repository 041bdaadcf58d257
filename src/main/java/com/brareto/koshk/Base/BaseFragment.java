/*
 * Shared setup for tab fragments. onCreateView sets mContext from the hosting activity, builds
 * both preference managers and inflates the subclass layout without attaching it. onViewCreated
 * then looks up the optional list views and only after that calls initializeComponents, so
 * subclasses can use the context, the managers and the list fields there. A single non-cancelable
 * progress dialog is created on first use and reused by the show and hide calls.
 */
package com.brareto.koshk.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brareto.koshk.Pereferences.LanguagePrefManager;
import com.brareto.koshk.Pereferences.SharedPrefManager;
import com.brareto.koshk.R;

/**
 * Base of the tab fragments: inflates the layout and calls initializeComponents(view) once the
 * view exists. Fragments whose isRecycle() is true get the list views of their layout.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set from getActivity() in onCreateView, so it is null until the view is first created.
     */
    protected Context mContext;
    protected SharedPrefManager mSharedPrefManager;
    protected LanguagePrefManager mLanguagePrefManager;

    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView rvRecycle;
    protected View layNoItem;
    protected View layNoInternet;
    protected TextView tvNoContent;

    /**
     * Built on the first showMyProgressBar call and reused afterwards; because it is not
     * cancelable, the back key does not close it and only hideMyProgressBar dismisses it.
     */
    private ProgressDialog mProgressDialog;

    protected abstract int getLayoutResource();

    protected abstract boolean isRecycle();

    protected abstract void initializeComponents(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The managers are rebuilt on every view creation, so they are bound to the activity the
        // fragment is attached to at that moment.
        mSharedPrefManager = new SharedPrefManager(mContext);
        mLanguagePrefManager = new LanguagePrefManager(mContext);
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When this is true, findViewById returns null for any of these ids missing from the
        // layout, and that field stays null.
        if (isRecycle()) {
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            rvRecycle = view.findViewById(R.id.rvRecycle);
            layNoItem = view.findViewById(R.id.layNoItem);
            layNoInternet = view.findViewById(R.id.layNoInternet);
            tvNoContent = view.findViewById(R.id.tvNoContent);
        }
        // Runs last, so subclasses find the list fields already bound.
        initializeComponents(view);
    }

    public void showMyProgressBar() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    public void hideMyProgressBar() {
        // Dismisses only a dialog that is showing, so a call before any show, or a second call,
        // does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
