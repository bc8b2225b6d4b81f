/*
 * Lets the user choose which payment modes are offered, storing each choice as a boolean in the
 * default SharedPreferences. onCreate binds twenty-five check boxes and restores their state
 * through the private runOnUiThread() helper. It then attaches a submit listener that saves every
 * box, applies the edit, shows a toast and closes the activity. The read and write sides must use
 * identical key strings. Several keys follow the field name rather than the layout id.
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

public class SelectPaymentMode extends Activity{
	
	/**
	 * Each field here is saved and restored under a preference key spelled exactly like the field
	 * name, whatever its view id is.
	 */
	CheckBox cash, card, paytm, upi, swiggy, ubereats, sodexo, zomato, fp, other_mode, member, paytru, promos,
	nistapp, mosambee, wibrate, magicpin, dunzo, dabbawala, amazon_pay, dineout, little, gourmet_passport, 
	nearbuy, zomato_gold;
	SharedPreferences sp;
	Context context;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_selection);
		context=this;
		cash = (CheckBox)findViewById(R.id.cash);
		card = (CheckBox)findViewById(R.id.card);
		paytm = (CheckBox)findViewById(R.id.paytm);
		swiggy = (CheckBox)findViewById(R.id.swiggy);
		sodexo = (CheckBox)findViewById(R.id.sodexo);
		member = (CheckBox)findViewById(R.id.member);
		ubereats = (CheckBox)findViewById(R.id.ubereats);
		other_mode = (CheckBox)findViewById(R.id.other_mode);
		// The view id and the stored key differ here: this box is R.id.food_panda but is saved and
		// read as "fp".
		fp = (CheckBox)findViewById(R.id.food_panda);
		zomato = (CheckBox)findViewById(R.id.zomato);
		upi = (CheckBox)findViewById(R.id.upi);
		// Likewise promos is R.id.promotions, paytru is R.id.trupay and mosambee is
		// R.id.mosamabee. Renaming an id in the layout keeps the saved choices, but renaming a key
		// string orphans the value stored under the old one.
		promos = (CheckBox)findViewById(R.id.promotions);
		paytru = (CheckBox)findViewById(R.id.trupay);
		nistapp = (CheckBox)findViewById(R.id.nistapp); 
		mosambee = (CheckBox)findViewById(R.id.mosamabee);
		wibrate = (CheckBox)findViewById(R.id.wibrate);
		magicpin = (CheckBox)findViewById(R.id.magicpin);
		dunzo = (CheckBox)findViewById(R.id.dunzo);
		dabbawala = (CheckBox)findViewById(R.id.dabbawala);
		amazon_pay = (CheckBox)findViewById(R.id.amazon_pay);
		dineout = (CheckBox)findViewById(R.id.dineout);
		little = (CheckBox)findViewById(R.id.little);
		gourmet_passport = (CheckBox)findViewById(R.id.gourmet_passport);
		nearbuy = (CheckBox)findViewById(R.id.nearbuy);
		zomato_gold = (CheckBox)findViewById(R.id.zomato_gold);
		
		
		
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Created once and captured by the click listener, so repeated clicks reuse the same
		// editor and its pending puts are committed only by apply().
		final SharedPreferences.Editor editor = sp.edit();
		
        // Calls the private no-argument method below, not Activity.runOnUiThread(Runnable), so the
        // boxes are restored synchronously. This happens even before the submit button is looked
        // up, and so always before any click can save.
        runOnUiThread();
        Button submit = (Button)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
				
				// A null view saves false instead of throwing. All twenty-five keys are written on
				// every click, so the stored set always mirrors the whole screen, and unticking a
				// box clears a previously saved true.
				if(cash!=null  && cash.isChecked()){
					editor.putBoolean("cash", true);
				}else{
					editor.putBoolean("cash", false);
				}
				
				if(card!=null  && card.isChecked()){
					editor.putBoolean("card", true);
				}else{
					editor.putBoolean("card", false);
				}
				
				if(paytm!=null  && paytm.isChecked()){
					editor.putBoolean("paytm", true);
				}else{
					editor.putBoolean("paytm", false);
				}
				
				
				if(sodexo!=null  && sodexo.isChecked()){
					editor.putBoolean("sodexo", true);
				}else{
					editor.putBoolean("sodexo", false);
				}
				
				if(swiggy!=null  && swiggy.isChecked()){
					editor.putBoolean("swiggy", true);
				}else{
					editor.putBoolean("swiggy", false);
				}
				
				
				if(zomato!=null  && zomato.isChecked()){
					editor.putBoolean("zomato", true);
				}else{
					editor.putBoolean("zomato", false);
				}
				
				if(fp!=null  && fp.isChecked()){
					editor.putBoolean("fp", true);
				}else{
					editor.putBoolean("fp", false);
				}
				
				
				if(upi!=null  && upi.isChecked()){
					editor.putBoolean("upi", true);
				}else{
					editor.putBoolean("upi", false);
				}
				
				if(promos!=null  && promos.isChecked()){
					editor.putBoolean("promos", true);
				}else{
					editor.putBoolean("promos", false);
				}
				
				
				if(paytru!=null  && paytru.isChecked()){
					editor.putBoolean("paytru", true);
				}else{
					editor.putBoolean("paytru", false);
				}
				
				if(nistapp!=null  && nistapp.isChecked()){
					editor.putBoolean("nistapp", true);
				}else{
					editor.putBoolean("nistapp", false);
				}
				
				
				if(mosambee!=null  && mosambee.isChecked()){
					editor.putBoolean("mosambee", true);
				}else{
					editor.putBoolean("mosambee", false);
				}
				
				if(ubereats!=null  && ubereats.isChecked()){
					editor.putBoolean("ubereats", true);
				}else{
					editor.putBoolean("ubereats", false);
				}
				
				if(other_mode!=null  && other_mode.isChecked()){
					editor.putBoolean("other_mode", true);
				}else{
					editor.putBoolean("other_mode", false);
				}
				
				if(member!=null  && member.isChecked()){
					editor.putBoolean("member", true);
				}else{
					editor.putBoolean("member", false);
				}
				
				if(amazon_pay!=null  && amazon_pay.isChecked()){
					editor.putBoolean("amazon_pay", true);
				}else{
					editor.putBoolean("amazon_pay", false);
				}
				
				if(zomato_gold!=null  && zomato_gold.isChecked()){
					editor.putBoolean("zomato_gold", true);
				}else{
					editor.putBoolean("zomato_gold", false);
				}
				
				if(gourmet_passport!=null  && gourmet_passport.isChecked()){
					editor.putBoolean("gourmet_passport", true);
				}else{
					editor.putBoolean("gourmet_passport", false);
				}
				
				if(dineout!=null  && dineout.isChecked()){
					editor.putBoolean("dineout", true);
				}else{
					editor.putBoolean("dineout", false);
				}
				
				if(little!=null  && little.isChecked()){
					editor.putBoolean("little", true);
				}else{
					editor.putBoolean("little", false);
				}
				
				if(magicpin!=null  && magicpin.isChecked()){
					editor.putBoolean("magicpin", true);
				}else{
					editor.putBoolean("magicpin", false);
				}
				
				if(wibrate!=null  && wibrate.isChecked()){
					editor.putBoolean("wibrate", true);
				}else{
					editor.putBoolean("wibrate", false);
				}
				
				if(dunzo!=null  && dunzo.isChecked()){
					editor.putBoolean("dunzo", true);
				}else{
					editor.putBoolean("dunzo", false);
				}
				
				if(dabbawala!=null  && dabbawala.isChecked()){
					editor.putBoolean("dabbawala", true);
				}else{
					editor.putBoolean("dabbawala", false);
				}
				
				if(nearbuy!=null  && nearbuy.isChecked()){
					editor.putBoolean("nearbuy", true);
				}else{
					editor.putBoolean("nearbuy", false);
				}
				
				// apply() makes the values visible in memory immediately and persists them
				// asynchronously. The toast uses the activity context stored in onCreate, and
				// finish() closes the screen after the save.
				editor.apply();
				Toast.makeText(context, "Selection Saved", Toast.LENGTH_SHORT).show();
				finish();
            }
		});
		
		
	}
	
	
	/**
	 * Restores each box from its key with a default of false, so on a first visit, before any
	 * save, every payment mode starts unchecked. The order of checks differs from the save order,
	 * which has no effect because each key is read independently.
	 */
	private void runOnUiThread()
	{
		
	
		// For example, if "cash" was saved as true and "card" was never saved, cash starts checked
		// and card unchecked.
		if(sp.getBoolean("cash", false)){
			cash.setChecked(true);
		}else{
			cash.setChecked(false);
		}

		
		if(sp.getBoolean("card", false)){
			card.setChecked(true);
		}else{
			card.setChecked(false);
		}

		if(sp.getBoolean("zomato", false)){
			zomato.setChecked(true);
		}else{
			zomato.setChecked(false);
		}

		if(sp.getBoolean("swiggy", false)){
			swiggy.setChecked(true);
		}else{
			swiggy.setChecked(false);
		}

		if(sp.getBoolean("fp", false)){
			fp.setChecked(true);
		}else{
			fp.setChecked(false);
		}
		
		if(sp.getBoolean("other_mode", false)){
			other_mode.setChecked(true);
		}else{
			other_mode.setChecked(false);
		}
		
		if(sp.getBoolean("sodexo", false)){
			sodexo.setChecked(true);
		}else{
			sodexo.setChecked(false);
		}
		
		if(sp.getBoolean("ubereats", false)){
			ubereats.setChecked(true);
		}else{
			ubereats.setChecked(false);
		}
		
		if(sp.getBoolean("upi", false)){
			upi.setChecked(true);
		}else{
			upi.setChecked(false);
		}
		
		if(sp.getBoolean("paytru", false)){
			paytru.setChecked(true);
		}else{
			paytru.setChecked(false);
		}
		
		if(sp.getBoolean("promos", false)){
			promos.setChecked(true);
		}else{
			promos.setChecked(false);
		}
		
		if(sp.getBoolean("paytm", false)){
			paytm.setChecked(true);
		}else{
			paytm.setChecked(false);
		}
		
		if(sp.getBoolean("nistapp", false)){
			nistapp.setChecked(true);
		}else{
			nistapp.setChecked(false);
		}
		
		if(sp.getBoolean("member", false)){
			member.setChecked(true);
		}else{
			member.setChecked(false);
		}
		
		if(sp.getBoolean("mosambee", false)){
			mosambee.setChecked(true);
		}else{
			mosambee.setChecked(false);
		}
		
		if(sp.getBoolean("zomato_gold", false)){
			zomato_gold.setChecked(true);
		}else{
			zomato_gold.setChecked(false);
		}
		
		if(sp.getBoolean("amazon_pay", false)){
			amazon_pay.setChecked(true);
		}else{
			amazon_pay.setChecked(false);
		}
		
		if(sp.getBoolean("dineout", false)){
			dineout.setChecked(true);
		}else{
			dineout.setChecked(false);
		}
		
		if(sp.getBoolean("nearbuy", false)){
			nearbuy.setChecked(true);
		}else{
			nearbuy.setChecked(false);
		}
		
		if(sp.getBoolean("little", false)){
			little.setChecked(true);
		}else{
			little.setChecked(false);
		}
		
		if(sp.getBoolean("gourmet_passport", false)){
			gourmet_passport.setChecked(true);
		}else{
			gourmet_passport.setChecked(false);
		}
		
		if(sp.getBoolean("wibrate", false)){
			wibrate.setChecked(true);
		}else{
			wibrate.setChecked(false);
		}
		
		if(sp.getBoolean("dabbawala", false)){
			dabbawala.setChecked(true);
		}else{
			dabbawala.setChecked(false);
		}
		
		if(sp.getBoolean("dunzo", false)){
			dunzo.setChecked(true);
		}else{
			dunzo.setChecked(false);
		}
		
		if(sp.getBoolean("magicpin", false)){
			magicpin.setChecked(true);
		}else{
			magicpin.setChecked(false);
		}
		
	}

}
