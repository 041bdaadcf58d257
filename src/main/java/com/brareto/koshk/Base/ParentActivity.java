/*
 * Shared setup for every activity, with a fixed order in onCreate. The context fields, both
 * preference managers and the toaster are set first. CommonUtil.setConfig then runs with the
 * stored language before setContentView. After that come the optional list-view lookups, and
 * initializeComponents is called last. Subclasses therefore find every helper and list field ready
 * when their own setup runs. A lazily created, non-cancelable progress dialog is shared by the
 * show and hide calls.
 */
package com.brareto.koshk.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brareto.koshk.Pereferences.LanguagePrefManager;
import com.brareto.koshk.Pereferences.SharedPrefManager;
import com.brareto.koshk.R;
import com.brareto.koshk.Uitls.CommonUtil;
import com.brareto.koshk.Uitls.Toaster;

/**
 * Base of every screen: applies the saved language, sets the layout, and calls
 * initializeComponents(). Screens whose isRecycle() is true get the list views of their layout
 * (swipeRefresh, rvRecycle, layNoItem, layNoInternet, tvNoContent).
 */
public abstract class ParentActivity extends AppCompatActivity {
    protected Context mContext;
    protected AppCompatActivity mActivity;
    /**
     * Kept because initializeComponents takes no arguments; subclasses read saved state from it
     * there, and it is null on a fresh start.
     */
    protected Bundle mSavedInstanceState;
    protected SharedPrefManager mSharedPrefManager;
    protected LanguagePrefManager mLanguagePrefManager;
    protected Toaster mToaster;

    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView rvRecycle;
    protected View layNoItem;
    protected View layNoInternet;
    protected TextView tvNoContent;

    private ProgressDialog mProgressDialog;

    protected abstract int getLayoutResource();

    protected abstract boolean isRecycle();

    protected abstract void initializeComponents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mSavedInstanceState = savedInstanceState;
        mSharedPrefManager = new SharedPrefManager(this);
        mLanguagePrefManager = new LanguagePrefManager(this);
        mToaster = new Toaster(this);
        // Called before setContentView, so whatever configuration it applies is already in effect
        // when the layout is inflated.
        CommonUtil.Companion.setConfig(mLanguagePrefManager.getAppLanguage(), this);
        setContentView(getLayoutResource());
        // These lookups need the content view, so they must follow setContentView; an id the
        // layout lacks leaves its field null.
        if (isRecycle()) {
            swipeRefresh = findViewById(R.id.swipeRefresh);
            rvRecycle = findViewById(R.id.rvRecycle);
            layNoItem = findViewById(R.id.layNoItem);
            layNoInternet = findViewById(R.id.layNoInternet);
            tvNoContent = findViewById(R.id.tvNoContent);
        }
        // Runs after every field above is set, so subclasses can rely on all of them.
        initializeComponents();
    }

    public void showMyProgressBar() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        // The dialog object is still created, but it is not shown while the activity is finishing,
        // so no dialog is attached to a window that is going away.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void hideMyProgressBar() {
        // A dialog that was never shown, or is already hidden, is left alone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
