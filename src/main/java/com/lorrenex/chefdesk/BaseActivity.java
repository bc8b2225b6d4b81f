/*
 * Routes the content, lifecycle and title calls of a plain Activity through one AppCompatDelegate,
 * so screens get AppCompat widgets and a support action bar without extending AppCompatActivity.
 * The delegate is made on first use and is told of onCreate, onPostCreate, configuration changes,
 * resume, stop, destroy and title changes in step with the activity. All showProgressDialog
 * overloads share one ProgressDialog field: a show while one is visible only changes its message,
 * and hideProgressDialog dismisses it and clears the field, which onDestroy also does.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's screens: the AppCompat action bar and widgets (through AppCompatDelegate,
 * which keeps the typed findViewById of the platform Activity), one modal progress dialog, and
 * the last request and response text of a payment-terminal or server exchange.
 */
public class BaseActivity extends Activity implements AppCompatCallback {

    public String request;
    public String response;

    /**
     * Created lazily by getDelegate, with this activity as both the window owner and the
     * AppCompatCallback; every override below goes through it.
     */
    private AppCompatDelegate delegate;
    private ProgressDialog progressDialog;

    public AppCompatDelegate getDelegate() {
        if (delegate == null)
            delegate = AppCompatDelegate.create(this, this);
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory is installed before super.onCreate so that AppCompat can swap in its
        // widgets when layouts are inflated.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content goes into the delegate's decor, which is why findViewById below also asks the
        // delegate.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Unchecked cast to the caller's type, so a wrong type fails with ClassCastException where
        // the result is used.
        return (T) getDelegate().findViewById(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down so the dialog's window is not left attached
        // to a destroyed activity.
        hideProgressDialog();
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null lets AppCompat start the action mode itself.
        return null;
    }

    public void showProgressDialog() {
        showProgressDialog("Please wait...");
    }

    public void showProgressDialog(String message) {
        show(this, message);
    }

    /** Shows the dialog on the given context, for a screen that has no window of its own. */
    public void showProgressDialog(Context context) {
        show(context, "Please wait...");
    }

    private void show(Context context, String message) {
        try {
            // While the dialog is showing, a new call only replaces the message, so nested waits
            // share one dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setMessage(message);
                return;
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so Back cannot close it and only hideProgressDialog does.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            // Any exception from building or showing the dialog is only printed, so a failed show
            // never breaks the caller.
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss fails, so the next show builds a new dialog.
        progressDialog = null;
    }
}
