/*
 * Shows a startup choice with two buttons. Run opens the SQLite database named after the tenant
 * saved under the "pos_tenant" preference. It then shows device registration when that database
 * has no branches, or starts the login screen otherwise. The other button starts ExitActivity in a
 * cleared task and opens the system Settings screen. While the dialog is shown, losing window
 * focus sends a broadcast that closes system dialogs.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorrenex.chefdesk.ExitActivity;
import com.lorrenex.chefdesk.HomeActivity;
import com.lorrenex.chefdesk.LoginScreen;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.StartupActivity;
import com.lorrenex.chefdesk.domain.Branch;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;

import java.util.List;

public class LaunchDialog extends Dialog {

	Context ctx;
	SharedPreferences sp;
	private StartupActivity startupActivity;
	Button okay, run;
	private HomeActivity homeActivity;
	/**
	 * Points at this same dialog, so dialog.dismiss() and LaunchDialog.this.dismiss() act on one
	 * object.
	 */
	Dialog dialog;

	public void showLaunch(StartupActivity startupActivity, Context ctx) {
		this.startupActivity = startupActivity;
		show();
	}

	public LaunchDialog(final Context context) {
		super(context);
		if (context instanceof Activity)
			setOwnerActivity((Activity) context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.launcher_dailog);
		dialog = this;
		ctx = context;

		okay = (Button) findViewById(R.id.ok_button);
		run = (Button) findViewById(R.id.run);
		
		// The default shared preferences hold the tenant name under the key "pos_tenant".
		sp =PreferenceManager.getDefaultSharedPreferences(context);

		run.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LaunchDialog.this.dismiss();
			
				
				System.err.println(sp.getString("pos_tenant", "")+"       sp tenant");
				// The database must be opened before isNewDevice, which reads branches through
				// LoadContext.
				openDatabaseByTenant(sp.getString("pos_tenant", ""));
				dialog.dismiss();
				
				// A tenant database with no branches is taken as an unregistered device, so
				// registration for that tenant runs instead of login.
				if(isNewDevice()){
					
					DeviceRegistrationDialog dd =new DeviceRegistrationDialog(context);
					dd.showDialog(sp.getString("pos_tenant", ""));
					
				}else{
				
				Intent dashboard = new Intent(context, LoginScreen.class);
				
				
	            context.startActivity(dashboard);
	            }
				

			}

		});

		okay.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LaunchDialog.this.dismiss();
				Intent exit = new Intent(context, ExitActivity.class);
				// These flags start ExitActivity as the root of a fresh task, clearing the
				// existing back stack.
				exit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            context.startActivity(exit);
				context.startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		});

	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// close any system dialog that takes focus away from this dialog
		if (!hasFocus) {
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			ctx.sendBroadcast(closeDialog);
		}

	}
	
	
	private void openDatabaseByTenant(String pos_tenant) {
		System.out.println("Opening Database");
		// The file name is the tenant plus ".sqlite", so tenant "main" opens "main.sqlite". The
		// context comes from CheckConnectivity, not from this dialog.
		LoadContext.init(CheckConnectivity.context, pos_tenant + ".sqlite");
		System.out.println("Database opened....");
	}
	
	private boolean isNewDevice(){
		
		try {
			 List<Branch> branchs = LoadContext.getBranchService().findAllBranchs();
			 if(branchs==null || branchs.size()==0){
				return true;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached on a non-empty list or after an exception, so a failed branch query
		// leads to the login screen rather than to registration.
		return false;
		
	}
	
	

	

}
