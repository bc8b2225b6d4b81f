/*
 * Full-screen dialog that back and outside taps cannot close, asking for a PIN before the
 * application exits. The logout button compares the typed text, ignoring case, with the exit_pin
 * preference, or with a built-in default when none is stored. On a match it dismisses itself,
 * starts ExitActivity in a fresh task and kills the current process; otherwise it shows a toast.
 * Both the cancel image and showExitDialog clear the field, so an earlier entry is not shown
 * again.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrenex.chefdesk.ExitActivity;
import com.lorrenex.chefdesk.HomeActivity;
import com.lorrenex.chefdesk.R;

/**
 * This dialog asks for a pin and, if it is correct, opens the exit
 * activity and kills the process.
 * This will let you quit the application.
 */
public class ExitDialog extends Dialog{
	
	private HomeActivity homeActivity;
	Button logoutbutton;
	ImageView CancelButton;
	EditText pwdtext;
	Dialog dialog;
	DisplayMetrics metrics = new DisplayMetrics();
	int height;
    int width;
    Context ctx;
	
	/**
	 * context must be an Activity: the display metrics are read through a cast to Activity, which
	 * throws for any other context.
	 */
	public ExitDialog(Context context){
		super(context);
		if (context instanceof Activity) {
			this.setOwnerActivity((Activity) context);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_dialog);
		dialog=this;
		ctx=context;

		/*initialize the layout*/
		 pwdtext = (EditText) findViewById(R.id.pwd_text);
		 logoutbutton = (Button) findViewById(R.id.logout_button);	
		 CancelButton = (ImageView) findViewById(R.id.cancel_button);

		 CancelButton.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {  
	        	 pwdtext.setText("");
	        	 dialog.dismiss();
	         }
	     });
		
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		
		dialog.setCancelable(false);
		
		// Sizing the window to the display and clearing its background makes the layout fill the
		// screen with no default dialog frame.
		dialog.getWindow().setLayout(width, height);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
				
			 logoutbutton.setOnClickListener(new View.OnClickListener() {
		         @Override
		         public void onClick(View v) {  
		           
		        	 
		           // An empty field never matches, even when the stored PIN is empty.
		           if(!pwdtext.getText().toString().isEmpty() && pwdtext.getText().toString().equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(ctx).getString("exit_pin", "1515"))  && ctx!=null){
						
	         		 	 dialog.dismiss();
	         		 try {

			 Intent intent = new Intent(context,
						ExitActivity.class);
				// NEW_TASK with CLEAR_TASK clears any existing task for ExitActivity before it
				// starts, and the process is killed right after the start request.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);

		android.os.Process.killProcess(android.os.Process.myPid());
		
	         		 } catch (Exception e) {
					e.printStackTrace();
	         		 }
				
		}
		
	else{
		Toast.makeText(ctx, "Wrong Password",Toast.LENGTH_SHORT).show();
		}		
		        	 
		         }
		     });
		
		
	}
	

	public void showExitDialog(Context context){
		
		pwdtext.setText("");
		this.show();
		
	}

}
