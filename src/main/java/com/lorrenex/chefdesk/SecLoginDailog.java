/*
 * Checks a user name and password against the stored logins and, when asked to, also requires a
 * manager or admin role. The result starts as cancelled and becomes RESULT_OK only after a login
 * that passes every check, so cancelling, backing out or any failure reports cancellation.
 * Failures keep the screen open with a toast so the user can try again.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.Login;
import com.lorrenex.chefdesk.service.LoadContext;

/**
 * Second login that authorises an action. Extras: "userName" (preset user), "disableUser" (user
 * field locked), "check_manager" (the user must hold a manager or admin role). On success the
 * result is RESULT_OK with the user in the "user" extra.
 */
public class SecLoginDailog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sec_login_dialog);
        // Outside touches do not close the dialog, so a stray tap cannot end the authorisation.
        setFinishOnTouchOutside(false);
        final EditText userTxt = (EditText) findViewById(R.id.txtUsername);
        final EditText pwdTxt = (EditText) findViewById(R.id.txtPassword);
        final boolean checkManager = getIntent().getBooleanExtra("check_manager", false);
        String userName = getIntent().getStringExtra("userName");
        // A missing userName extra leaves the field empty rather than null.
        userTxt.setText(userName == null ? "" : userName);
        userTxt.setEnabled(!getIntent().getBooleanExtra("disableUser", false));
        // Set before any click, so every path that finishes without success returns
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is passed as typed, and the trimmed
                // name is the one returned in "user".
                String user = userTxt.getText().toString().trim();
                try {
                    Login login = LoadContext.getLoginDao().getLoginByUserNPassword(user, pwdTxt.getText().toString());
                    if (login == null) {
                        Toast.makeText(SecLoginDailog.this, "Wrong user name or password", Toast.LENGTH_SHORT).show();
                    } else if (checkManager && !isManager(login)) {
                        Toast.makeText(SecLoginDailog.this, user + " is not authorised", Toast.LENGTH_SHORT).show();
                    } else {
                        setResult(RESULT_OK, new Intent().putExtra("user", user));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SecLoginDailog.this, "Login failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private boolean isManager(Login login) {
        // String.valueOf turns a null role into "null", which holds neither word. Matching looks
        // for substrings in the upper-cased role, so a role such as "Branch Manager" or
        // "SuperAdmin" passes.
        String role = String.valueOf(login.getUser_role()).toUpperCase();
        return role.contains("MANAGER") || role.contains("ADMIN");
    }
}
