/*
 * Lets the user choose which actions are enabled by ticking check boxes, and stores each choice as
 * a boolean in the app's default SharedPreferences. onCreate binds the boxes and restores their
 * state from the preference keys through the private runOnUiThread() helper. It then installs a
 * submit listener that writes every key back, applies the edit, shows a toast and finishes the
 * activity. Restore and save must use identical key strings, or a choice will not survive
 * reopening the screen.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lorrenex.chefdesk.R;

public class SelectActionMenu extends Activity{
	
	/**
	 * Each box that is saved and restored uses a key spelled like its field name, not its layout
	 * id, for example open_tickets is R.id.OpenTickets and Card_Balance is R.id.card_bal.
	 */
	CheckBox NewTicket, DesignDiningArea, Statistics, CloudSync, Settings, BackupData, Logout, SaleReport, 
	open_tickets, Expenses, Custom_menu, Card_Balance;
	SharedPreferences sp;
	Context context;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_selection);
		context=this;
		NewTicket = (CheckBox)findViewById(R.id.NewTicket);
		open_tickets = (CheckBox)findViewById(R.id.OpenTickets);
		DesignDiningArea = (CheckBox)findViewById(R.id.DesignDiningArea);
		Statistics = (CheckBox)findViewById(R.id.Statistics);
		CloudSync = (CheckBox)findViewById(R.id.CloudSync);
		Settings = (CheckBox)findViewById(R.id.Settings);
		BackupData = (CheckBox)findViewById(R.id.BackupData);
		Logout = (CheckBox)findViewById(R.id.Logout);
		SaleReport = (CheckBox)findViewById(R.id.SaleReport);
		Custom_menu = (CheckBox)findViewById(R.id.Custom_menu);
		Expenses = (CheckBox)findViewById(R.id.Expenses);
		Card_Balance = (CheckBox)findViewById(R.id.card_bal);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// One editor is created here and captured by the listener, so every click reuses it, and
		// the puts stay pending until apply().
		final SharedPreferences.Editor editor = sp.edit();
		
        Button submit = (Button)findViewById(R.id.submit);
        
        // Resolves to the private no-argument method below, not Activity.runOnUiThread(Runnable),
        // so the restore runs synchronously here, after the boxes are bound and before any click
        // can save.
        runOnUiThread();
        
        submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
				
				// A box absent from the layout is saved as false rather than throwing. Every key
				// is written on each click, so an unchecked box overwrites an earlier true.
				if(NewTicket!=null  && NewTicket.isChecked()){
					editor.putBoolean("NewTicket", true);
				}else{
					editor.putBoolean("NewTicket", false);
				}
				
				if(Card_Balance!=null  && Card_Balance.isChecked()){
					editor.putBoolean("Card_Balance", true);
				}else{
					editor.putBoolean("Card_Balance", false);
				}
				
				if(open_tickets!=null  && open_tickets.isChecked()){
					editor.putBoolean("open_tickets", true);
				}else{
					editor.putBoolean("open_tickets", false);
				}
				
				
				if(Expenses!=null  && Expenses.isChecked()){
					editor.putBoolean("Expenses", true);
				}else{
					editor.putBoolean("Expenses", false);
				}
				
				if(DesignDiningArea!=null  && DesignDiningArea.isChecked()){
					editor.putBoolean("DesignDiningArea", true);
				}else{
					editor.putBoolean("DesignDiningArea", false);
				}
				
				
				if(Statistics!=null  && Statistics.isChecked()){
					editor.putBoolean("Statistics", true);
				}else{
					editor.putBoolean("Statistics", false);
				}
				
				if(CloudSync!=null  && CloudSync.isChecked()){
					editor.putBoolean("CloudSync", true);
				}else{
					editor.putBoolean("CloudSync", false);
				}
				
				if(BackupData!=null  && BackupData.isChecked()){
					editor.putBoolean("BackupData", true);
				}else{
					editor.putBoolean("BackupData", false);
				}
				
				if(Logout!=null  && Logout.isChecked()){
					editor.putBoolean("Logout", true);
				}else{
					editor.putBoolean("Logout", false);
				}
				
				if(SaleReport!=null  && SaleReport.isChecked()){
					editor.putBoolean("SaleReport", true);
				}else{
					editor.putBoolean("SaleReport", false);
				}
				
				if(Custom_menu!=null  && Custom_menu.isChecked()){
					editor.putBoolean("Custom_menu", true);
				}else{
					editor.putBoolean("Custom_menu", false);
				}
				
				// apply() updates the in-memory preferences at once and writes to disk in the
				// background, so a screen opened after finish() already sees the new values.
				editor.apply();
				Toast.makeText(context, "Selection Saved", Toast.LENGTH_SHORT).show();
				finish();
            }
		});
		
		
	}
	
	
	/**
	 * Sets each box from its stored flag. A key never saved falls back to the second getBoolean
	 * argument.
	 */
	private void runOnUiThread()
	{
		
	
		if(sp.getBoolean("SaleReport", false)){
			SaleReport.setChecked(true);
		}else{
			SaleReport.setChecked(false);
		}

		if(sp.getBoolean("Logout", false)){
			Logout.setChecked(true);
		}else{
			Logout.setChecked(false);
		}

		if(sp.getBoolean("CloudSync", false)){
			CloudSync.setChecked(true);
		}else{
			CloudSync.setChecked(false);
		}

		// BackupData defaults to true, so before any save this box starts checked. Custom_menu and
		// Card_Balance below behave the same way, while the other keys default to false.
		if(sp.getBoolean("BackupData", true)){
			BackupData.setChecked(true);
		}else{
			BackupData.setChecked(false);
		}

		if(sp.getBoolean("Statistics", false)){
			Statistics.setChecked(true);
		}else{
			Statistics.setChecked(false);
		}

		if(sp.getBoolean("DesignDiningArea", false)){
			DesignDiningArea.setChecked(true);
		}else{
			DesignDiningArea.setChecked(false);
		}


		if(sp.getBoolean("Expenses", false)){
			Expenses.setChecked(true);
		}else{
			Expenses.setChecked(false);
		}


			if(sp.getBoolean("UsbManager", false)){
			
			}else{
				
			}

		
		if(sp.getBoolean("NewTicket", false)){
			NewTicket.setChecked(true);
		}else{
			NewTicket.setChecked(false);
		}


		if(sp.getBoolean("open_tickets", false)){
			open_tickets.setChecked(true);
		}else{
			open_tickets.setChecked(false);
		}

		if(sp.getBoolean("Custom_menu", true)){
			Custom_menu.setChecked(true);
		}
		else{
			Custom_menu.setChecked(false);
		}
		
		if(sp.getBoolean("Card_Balance", true)){
			Card_Balance.setChecked(true);
		}
		else{
			Card_Balance.setChecked(false);
		}

	}

}
