/*
 * Shows an untitled dialog with a spinner that lists the names of all profit centers returned by
 * LoadContext's profit-center service. The constructor builds the view and fills the list once.
 * showDialog() then stretches the window to the display size and shows it.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.ThemeActivity;
import com.lorrenex.chefdesk.domain.ProfitCenter;
import com.lorrenex.chefdesk.service.LoadContext;

import java.util.ArrayList;
import java.util.List;

public class SelectProfitCenterDialog extends Dialog {
	Spinner spinner;
	ImageView close;
	Context contxt;
	Button order;
	ThemeActivity theme;
	List<ProfitCenter>pclist =new ArrayList<>();
	ArrayAdapter<String> dataAdapter;
	List<String>pc =new ArrayList<>();
	public SelectProfitCenterDialog(Context context) {
	
		super(context);
		this.contxt=context;

		// Must precede setContentView, because Android rejects a window feature requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.select_pc_dialog);
		spinner =(Spinner) findViewById(R.id.spinner);
		order=(Button)findViewById(R.id.add_order);
		close =(ImageView)findViewById(R.id.close);
		// With setCancelable(false) below, back presses do not dismiss the dialog, and this icon's
		// listener calls dismiss().
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// A failure here is only logged. The spinner then holds whatever names were gathered
		// before the exception, possibly none.
		try {
			pclist.addAll(LoadContext.getProfitCenterService().findAllProfitCenters());
			for(ProfitCenter pc1: pclist){
				pc.add(pc1.getName());
			}


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		setCancelable(false);
		
		// The adapter wraps pc itself, so it is built after the loop above has filled that list.
		dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, pc);

		// Drop down layout style - list view with radio button

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner

		spinner.setAdapter(dataAdapter);
	}
	/**
	 * Keeps the activity in theme, then sizes the window to the full display in pixels. The
	 * display is read through the constructor's context, which is cast to Activity, so the dialog
	 * must be created with an Activity.
	 */
	public void showDialog(ThemeActivity activity) {
		this.theme = activity;
// getting screen params
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) contxt).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width  = displaymetrics.widthPixels;
		setCancelable(false);
		getWindow().setLayout(width,height);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		show();

	}

}
