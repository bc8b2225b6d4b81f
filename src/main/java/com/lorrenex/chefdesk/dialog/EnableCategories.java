/*
 * Shows the name of every menu category and subcategory, upper-cased and sorted, in a
 * multiple-choice list where a checked row means that category is hidden. list collects the hidden
 * names. onCreate preloads it from the stored disabled categories and checks their rows, and
 * onListItemClick adds or removes a name as its row is toggled. Submit writes the list to shared
 * preferences as one comma-separated string and offers a restart. sp is set at the end of
 * onCreate, after the listeners that use it are attached, which works because they run only on
 * later taps.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorrenex.chefdesk.Constants;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.MenuCategory;
import com.lorrenex.chefdesk.domain.MenuSubcategory;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnableCategories extends ListActivity {

	Context context;
	ImageView back_button;
	Button submit, close;
	/**
	 * Names currently marked hidden; preloaded ones are stored upper case, ones checked on this
	 * screen lower case.
	 */
	List<String> list = new ArrayList<String>();
	ListView listview;
	List<MenuCategory> menuCategories;
	List<MenuSubcategory> subMenuCategories;
	/**
	 * One display name per category and one per subcategory, so a name used by both appears twice.
	 */
	List<String> menuCategoriesList = new ArrayList<String>();
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_selection);
		context = this;

		back_button = (ImageView) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	  
		submit = (Button) findViewById(R.id.submit);
		close = (Button) findViewById(R.id.close);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				System.err.println(list.size()+" selected size");
				
			     StringBuilder sb = new StringBuilder();
			     sb.setLength(0);
			     // Each name is lower-cased and followed by a comma, e.g. ["SOUPS", "grill"]
			     // becomes "soups,grill,"; an empty list stores an empty string.
			     for (String s : list)
			     {
			    	 s=s.toLowerCase();
			         sb.append(s + ",");
			     }
			     System.err.println(sb.toString()+"   selected");
			     
			     sp.edit().putString("disabledCategories", "").commit();
			     sp.edit().putString("disabledCategories", sb.toString()).commit();
			     
			     showCustomDialog("Selection Saved", "Restart application to reflect changes","Restart", "Close");
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		listview = getListView();
		list.clear();
		// If loading throws, the names added before the error are still sorted out of order and
		// shown; a failure on the first query leaves the list empty.
		try{
		menuCategories =	LoadContext.getMenuCategoryDao().getAllCategories();
		subMenuCategories = LoadContext.getMenuSubCategoryDao().getAllMenuSubCategories();
				
		for(MenuCategory menuCat : menuCategories){
			menuCategoriesList.add(menuCat.getName().toUpperCase());
		}
		
		for(MenuSubcategory menuCat : subMenuCategories){
			menuCategoriesList.add(menuCat.getName().toUpperCase());
		}
		
   Collections.sort(menuCategoriesList);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); 
		listview.setTextFilterEnabled(true);

		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_checked, menuCategoriesList));
		 // Called from onCreate on the UI thread, so the runnable runs at once, after the adapter
		 // is set, and setItemChecked can find the rows. Each stored name is upper-cased before it
		 // is added and matched against the display names.
		 runOnUiThread(new Runnable() { 
			 public void run() {
				 for(String s : DeviceUtil.getInstance().getDisabledCategories()){
				 	System.err.println(s+"  from enable categories");
				 	list.add(s.toUpperCase());
				 	listview.setItemChecked(menuCategoriesList.indexOf(s.toUpperCase()), true);
				 	}
			 }
		});
		 
		 sp = PreferenceManager.getDefaultSharedPreferences(context);

	}
	
	/**
	 * Builds a dialog that back and outside taps cannot close; its positive button acts only when
	 * its label is "Restart" in any letter case, and then passes context to
	 * Constants.triggerRebirth.
	 */
	public void showCustomDialog(String title,String message,final String button,String negative_text){
	  	   	   	
		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);  
		  
		 // set title
		 alertDialogBuilder.setTitle(title);
  
		 alertDialogBuilder.setMessage(message).setCancelable(false)
	                .setPositiveButton(button,
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog,int id) {

	                            	if(button.equalsIgnoreCase("Restart")){
	                            	dialog.cancel();	
	                            	dialog.dismiss();
	                            	Constants.triggerRebirth(context);
	                            	}
	                            }
	                          })
	                .setNegativeButton(negative_text,
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog,int id) {
	                               dialog.cancel();
	                            }
	                        });

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		 
		// show it
		alertDialog.show();
	  	  	 
}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		// The list has already toggled the row's checked state when this runs, so checked means
		// the row was just marked hidden.
		CheckedTextView checkedTextView = (CheckedTextView) v;
		if (checkedTextView.isChecked()) {

			Toast.makeText(this, menuCategoriesList.get(position)+ " is hidden : ", Toast.LENGTH_SHORT)
					.show();
			
			list.add(menuCategoriesList.get(position).toLowerCase());
			
		} else {
			// entries may be stored in upper case (preloaded) or lower case (checked here)
			list.remove(menuCategoriesList.get(position));
			list.remove(menuCategoriesList.get(position).toLowerCase());
		}
		
	}

}
