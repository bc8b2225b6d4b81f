/*
 * A password-confirmed logout dialog for the current cashier. Its constructor builds the
 * full-screen window and wires both buttons, and showLogoutDialog only clears the field and shows
 * it. On a correct password the owner activity is replaced by LoginScreen with the "login" extra
 * set to "false". Trial installs first get a licence prompt, while other installs also run
 * Constants.backupData before the owner activity finishes.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrenex.chefdesk.Constants;
import com.lorrenex.chefdesk.LoginScreen;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.RequestActivity;
import com.lorrenex.chefdesk.domain.Login;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

/**
 * The dialog keeps the Context it was built with, because the click handlers need it later to
 * start activities and show toasts.
 */
public class LogoutDialog extends Dialog {

	Button logoutbutton;
	Dialog dialog;
	EditText pwdtext;
	ImageView CancelButton ;
	Context ctx;
	DisplayMetrics metrics = new DisplayMetrics();
	
	int height;
	int width;
	public LogoutDialog(final Context context) {
		super(context);
		if(context instanceof Activity)
			this.setOwnerActivity((Activity)context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logout);
		dialog = this;
		ctx=context;
		pwdtext = (EditText)findViewById(R.id.pwd_text);
		// The hint and the password lookup both use the cashier code from DeviceUtil, so the
		// prompt names the account that is checked.
		pwdtext.setHint("Enter "+DeviceUtil.getInstance().getCashierCode()+" Password");
		logoutbutton = (Button)findViewById(R.id.logout_button);
		CancelButton = (ImageView)findViewById(R.id.cancel_button);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwdtext.setText("");
				dialog.dismiss();
			}
		});
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		// Back and outside taps cannot close the dialog, so the cancel image and a successful
		// logout are the only ways to dismiss it.
		dialog.setCancelable(false);
		// The window takes the full display size measured above, and the transparent background
		// lets the layout draw its own frame.
		dialog.getWindow().setLayout(width, height);		
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		logoutbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty field shows both a field error and a toast, and returns without looking
				// up the account.
				if(pwdtext.getText().toString().isEmpty() || ctx==null)
				{
					pwdtext.setError("This Field Can't be Empty");
					Toast.makeText(ctx, "Enter Password", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					Login c;
					// The stored password for the cashier's login must equal the typed text
					// exactly. A missing record or any mismatch gives "Wrong Password" and leaves
					// the dialog open.
					if((c=LoadContext.getLoginDao().getLoginByUser(DeviceUtil.getInstance().getCashierCode()))!=null&&c.getPassword().equals(pwdtext.getText().toString()))
					{
						dialog.dismiss();
						// In trial mode the owner activity is finished only by "Later". "Request
						// Licence" opens RequestActivity and leaves it running.
						if(Constants.isTrailVersion(context))
						{
							LayoutInflater li = getLayoutInflater();
							//Creating a LayoutInflater object for the dialog box
							View dialogView = li.inflate(R.layout.layout_custom_dialog_new, null);
							//Creating an alertdialog builder
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setView(dialogView);
							builder.setCancelable(false);			
							builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();

									Intent i=new Intent(ctx,LoginScreen.class);
									i.putExtra("login", "false");
									ctx.startActivity(i);

									getOwnerActivity().finish();
								}
							});
							builder.setPositiveButton("Request Licence", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
									Intent requestActivity = new Intent(context, RequestActivity.class);
									context.startActivity(requestActivity);
								}
							});
							//Creating the alert dialog
							AlertDialog alertDialog = builder.create();
							alertDialog.show();
						}
						else
						{
							// The finally block finishes the owner activity even if starting
							// LoginScreen or the backup throws. In that case the exception message
							// is shown as a long toast.
							try{
								Intent i=new Intent(ctx,LoginScreen.class);
								i.putExtra("login", "false");
								ctx.startActivity(i);
								Constants.backupData(context);
							}catch(Exception e)
							{
								Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();
							}
							finally
							{
								getOwnerActivity().finish();
							}
						}
					}
					else
						Toast.makeText(ctx, "Wrong Password", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// Exceptions from the lookup are only printed, so the user sees no message and
					// the dialog stays as it was.
					e.printStackTrace();
				}
			}
		});
	}

	public void showLogoutDialog(Context contaxt)
	{
		// Clearing the field stops a password typed earlier from still showing when the dialog
		// opens again.
		pwdtext.setText("");
		show();
	}
}
