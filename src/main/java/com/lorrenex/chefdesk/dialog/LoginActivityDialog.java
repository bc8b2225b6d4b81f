/*
 * Asks for a username and password and, on success, replaces the current activity with
 * HomeActivity. Credentials are checked first against the local login table. If nothing matches
 * and the device is online, a LoginTask sends them, with the shift, tenant, terminal and branch
 * from DeviceUtil, to the inventory service on a background thread. That thread reports back
 * through the Handler built in the constructor, which clears the fields, opens the home screen or
 * shows the server's message as a toast. The exit button starts ExitActivity in a new task and
 * finishes the owning activity.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.ExitActivity;
import com.lorrenex.chefdesk.HomeActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.Login;
import com.lorrenex.chefdesk.service.InventoryService;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;

public class LoginActivityDialog extends Dialog {
	/**
	 * This is set only when the constructor's context is an Activity. showOrdersScreen and the
	 * exit button both finish it, so those paths need an Activity context.
	 */
	private Activity startupActivity;
	private Context context;

	private EditText userTxt;
	private EditText pwdTxt;

	private Dialog dialog;
	private InventoryService inventoryService;
	private Button imageView;
	private Handler handler;

	public LoginActivityDialog(final Context context) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display awake while this dialog's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_relogin_dialog);
		dialog = this;

		DeviceUtil.getInstance().setDevice(context);

		inventoryService = new InventoryServiceImpl();

		if (context instanceof Activity) {
			startupActivity = (Activity) context;
		}
		this.context = context;
		this.startupActivity = startupActivity;

		setTitle("Login");

		Button login = (Button) findViewById(R.id.btnLogin);
		Button cancel = (Button) findViewById(R.id.btnCancel);
		userTxt = (EditText) findViewById(R.id.txtUsername);
		pwdTxt = (EditText) findViewById(R.id.txtPassword);
		imageView =(Button) findViewById(R.id.exit);

		// The handler is bound to the constructor's thread, so LoginTask's messages are handled
		// there. The dialog must therefore be built on a thread with a Looper, normally the UI
		// thread, where these view and toast calls belong.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Any message that carries a "message" string is toasted first, whatever its what
				// code. LoginTask's failure messages come from obtainMessage() with what 0, so
				// this toast is the only action for them.
				String message = msg.getData().getString("message");
				if (message != null)
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				switch (msg.what) {
				// what 1 is sent as soon as the background login starts, so the fields are cleared
				// before the server answers.
				case 1:
					clearFields();
					break;
				case 2:
					showOrdersScreen(context);
					break;
				case 3:
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					break;
				}
				return false;
			}
		});

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginAction();
			}
		});

		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userTxt.setText("");
				pwdTxt.setText("");
			}
		});

		// Enter on a hardware keyboard or the soft keyboard's Done action submits like the login
		// button. Returning false leaves the editor's default handling in place.
		pwdTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					onLoginAction();
				}
				return false;
			}
		});

		imageView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("ONCLICK EXIT");
				Intent exit = new Intent(context, ExitActivity.class);
				exit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            context.startActivity(exit);
	            startupActivity.finish();
			}
		});

		// The back key cannot dismiss the dialog. Leaving requires a successful login or the exit
		// button.
		setCancelable(false);
	}

	private void onLoginAction() {
		// Does nothing unless both fields are non-empty. Spaces count as text, since nothing is
		// trimmed.
		if (!userTxt.getText().toString().isEmpty() && !pwdTxt.getText().toString().isEmpty()) {
			try {
				// Checking locally first lets stored credentials work offline. The server is asked
				// only when nothing local matches.
				Login loginObject = LoadContext.getLoginDao().getLoginByUserNPassword(userTxt.getText().toString(), pwdTxt.getText().toString());
				if (loginObject == null) {
					if (CheckConnectivity.isConnectingToInternet()) {
						Toast.makeText(context, "Verifying details please wait", Toast.LENGTH_LONG).show();
						// Arguments follow LoginTask's parameter order: user, password, shift,
						// tenant, terminal, branch.
						LoginTask loginTask = new LoginTask(userTxt.getText().toString(), pwdTxt.getText().toString(),DeviceUtil.getInstance().getShift(),DeviceUtil.getInstance().getTenant(),DeviceUtil.getInstance().getTerminal(),DeviceUtil.getInstance().getBranchCode());
						new Thread(loginTask).start();

					} else {
						Toast.makeText(context, "Details not found and no internet connection, please try again when online", Toast.LENGTH_LONG).show();
					}
				} else {
					System.out.println("details from database ->> " + loginObject.getUserId());
					DeviceUtil.getInstance().setCashierCode(userTxt.getText().toString());
					showOrdersScreen(context);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	private void clearFields() {
		userTxt.setText("");
		pwdTxt.setText("");
		userTxt.setFocusable(true);

	}

	/**
	 * Dismisses the dialog before starting HomeActivity, then finishes the owning activity so it
	 * leaves the back stack.
	 */
	private void showOrdersScreen(Context context) {
		dialog.dismiss();
		Intent dashboard = new Intent(startupActivity, HomeActivity.class);
		context.startActivity(dashboard);
		startupActivity.finish();

	}

	public void showDialog() {
		userTxt.setText("");
		pwdTxt.setText("");
		dialog.show();
	}

	/**
	 * Runs the server login off the UI thread and reaches the UI only through handler messages.
	 */
	class LoginTask implements Runnable {
		String user;
		String pwd;
		String tenant;
		String shift;
		String branch;
		String terminal;

		public LoginTask(String user, String pwd,String shift,String tenant,String terminal,String branch) {
			this.user = user;
			this.pwd = pwd;
			this.branch=branch;
			this.terminal=terminal;
			this.shift=shift;
			this.tenant=tenant;
		}

		@Override
		public void run() {
			try {
				handler.sendEmptyMessage(1);
				Message clearMsg = handler.obtainMessage();
				Bundle data = new Bundle();
				System.out.println("Connecting to Server....");
				
				// This call blocks. Only the exact text "OK" counts as success, and any other
				// status is shown as a toast. A null status throws at equals and ends in the
				// generic failure message below.
				String status = inventoryService.doLogin(user, pwd,shift,tenant,terminal,branch);
				System.out.println(status + "   for Login");
				if (status.equals("OK")) {
					System.out.println("details from server ->> " + user);
					handler.sendEmptyMessage(2);
				} else {
					data.putString("message", status);
					clearMsg.setData(data);
					handler.sendMessage(clearMsg);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, a network failure included, is reported as "Login failed, please
				// try again" through the same toast path.
				Message errorMsg = handler.obtainMessage();
				Bundle errorData = new Bundle();
				errorData.putString("message", "Login failed, please try again");
				errorMsg.setData(errorData);
				handler.sendMessage(errorMsg);
			}
		}
	};
}
