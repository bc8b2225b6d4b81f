/*
 * Lists the menu items of the custom category in a RecyclerView and lets the user change one
 * item's name and price. A tap on a row stores that item in selected_item. The edit button then
 * re-reads the item by code from the DAO and opens a full-screen popup filled with its fields.
 * Submitting checks the input, writes it into the item and asks for confirmation. On Yes,
 * updateItems saves the item off the UI thread and restarts this activity so the list is reloaded.
 * items_list is the one list shared by the adapter, the touch listener, refresh and updateItems,
 * so after the adapter is built it is changed in place rather than replaced.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrenex.chefdesk.BaseActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.RecyclerTouchListener;
import com.lorrenex.chefdesk.adapter.CustomMenuAdapter;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.service.LoadContext;

import java.util.ArrayList;
import java.util.List;

public class EditCustomMenu extends BaseActivity {

	/**
	 * Screen size in pixels, read in onCreate; the edit popup is given exactly this size so it
	 * covers the display.
	 */
	int height;
	int width;
	PopupWindow pw;
	EditText item_code, item_name, item_price;
	Context context;

	/**
	 * Backs mAdapter, and row positions from the touch listener index into it, so it must stay the
	 * instance the adapter was given.
	 */
	List<MenuItem> items_list = null;
	TextView oldReceipt = null;
	DisplayMetrics metrics = new DisplayMetrics();
	View oldSelection = null;
	/**
	 * Item of the last tapped row; null until a row is tapped.
	 */
	MenuItem selected_item= null;

	private RecyclerView recyclerView;
	private CustomMenuAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_custom_menu);
		context = this;
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// Tries the category name in three spellings in turn and keeps the first non-empty result;
		// an exception ends the tries and leaves whatever the last finished query returned.
		try {
			items_list = LoadContext.getMenuItemDao().getMenuItemsByCategory(
					"CUSTOM");
			if (items_list == null || items_list.size() == 0)
				items_list = LoadContext.getMenuItemDao()
						.getMenuItemsByCategory("Custom");
			if (items_list == null || items_list.size() == 0)
				items_list = LoadContext.getMenuItemDao()
						.getMenuItemsByCategory("custom");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Gives the adapter and the later clear() calls a non-null list; when nothing was loaded
		// the screen shows an empty list.
		if (items_list == null)
			items_list = new ArrayList<MenuItem>();
		System.err.println(items_list.size()+"  itsmlist");

		mAdapter = new CustomMenuAdapter(items_list);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
				getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(mAdapter);
		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(
				getApplicationContext(), recyclerView,
				new RecyclerTouchListener.ClickListener() {
					@Override
					public void onClick(View view, final int position) {
						// Only records the choice; nothing opens until the edit button is pressed.
						selected_item= items_list.get(position);
					}

					@Override
					public void onLongClick(View view, int position) {
						System.err.println("on long click");
					}
				}));

		Button edit_item = (Button) findViewById(R.id.edit_item);
		Button submit_item = (Button) findViewById(R.id.submit_item);
		Button close_item = (Button) findViewById(R.id.close_item);
		ImageView back_button = (ImageView) findViewById(R.id.back_button);


		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		close_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		edit_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is reloaded by its primary code so the popup shows stored values rather
				// than the row's copy. With no row tapped, selected_item is null, and the
				// exception that follows is caught here, so no popup opens.
				try {
					MenuItem menuitem = LoadContext
							.getMenuItemDao().getMenuItemByCode(
									selected_item.getPrimaryItemCode());
					initiatePopupWindow(v, menuitem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		submit_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}

		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus sends the standard broadcast asking temporary system dialogs, such as the
		// notification shade, to close, so they do not stay over this screen.
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {

			Intent closeDialog = new Intent(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

	/**
	 * Sets the last highlighted text view back to black on white; does nothing when none was
	 * recorded.
	 */
	private void cleatSelection() {
		if (oldReceipt != null) {
			oldReceipt.setBackgroundColor(Color.parseColor("#FFFFFF"));
			oldReceipt.setTextColor(Color.parseColor("#000000"));
		}
	}

	/**
	 * Builds the focusable edit popup for item, fills the code, name and price fields from it, and
	 * wires the close and submit buttons to that same item.
	 */
	private void initiatePopupWindow(View v, final MenuItem item) {
		try {
			pw = new PopupWindow();
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View customView = layoutInflater.inflate(R.layout.edit_item_dialog,
					(ViewGroup) findViewById(R.id.views));
			// Focusable so the EditTexts can take keyboard input; width and height are the display
			// size read in onCreate.
			pw = new PopupWindow(customView, width, height, true);
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);

			item_name = (EditText) customView.findViewById(R.id.item_name);
			item_price = (EditText) customView.findViewById(R.id.item_price);

			item_code = (EditText) customView.findViewById(R.id.item_code);
			item_code.setText(item.getPrimaryItemCode());
			item_name.setText(item.getPrimaryItemName());
			// Appending an empty string turns the double into text, e.g. 12.5 shows as "12.5".
			item_price.setText(item.getUnitPrice()+"");

			Button submit = (Button) customView.findViewById(R.id.submit);

			Button close = (Button) customView.findViewById(R.id.close);
			
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});

			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both price and name must be non-empty and the price a number; otherwise the
					// tap does nothing.
					if (!item_price.getText().toString().isEmpty()
							&& !item_name.getText().toString().isEmpty()) {

						// All three prices get the same parsed value, e.g. "12.5" sets price, unit
						// price and cost price to 12.5. The first parse throws before any setter
						// runs, so text like "12,5" leaves the item unchanged.
						try {
						item.setPrice(Double.parseDouble(item_price.getText()
								.toString()));
						item.setUnitPrice(Double.parseDouble(item_price
								.getText().toString()));
						item.setCostPrice(Double.parseDouble(item_price
								.getText().toString()));
						} catch (NumberFormatException e) {
							return;
						}
						// The item changes in memory before the confirmation; only Yes writes it
						// to storage, and No leaves the edited object unsaved.
						item.setPrimaryItemName(item_name.getText().toString());
						try {
							
							 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);						  
							 alertDialogBuilder.setTitle("Updating "+ item_name.getText().toString()); 						  
							 alertDialogBuilder.setMessage("Click yes to proceed !")
						                .setCancelable(false)
						                .setPositiveButton("Yes",
						                        new DialogInterface.OnClickListener() {
						                            public void onClick(DialogInterface dialog,int id) {
						     
						                            	try{
						                            	dialog.cancel();
						                            	dialog.dismiss();
						                            	// The popup closes before the save starts; the
						                            	// restart in onPostExecute rebuilds the screen
						                            	// afterwards.
						                            	pw.dismiss();
						                            	new updateItems("",item,"").execute();
						                            	}catch(Exception e){
						                            		e.printStackTrace();
						                            	}
						                             
						                            }
						                          })
						                .setNegativeButton("No",new DialogInterface.OnClickListener() {
						                            public void onClick(DialogInterface dialog,int id) {
						                            	dialog.cancel();
						                            	dialog.dismiss();	
						                            }
						                        });
									
						 AlertDialog alertDialog = alertDialogBuilder.create();						 
						 alertDialog.show();	
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			});

		 

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads with the same three-spelling fallback but refills the existing list instead of
	 * replacing it, so mAdapter, which holds that instance, shows the new rows after
	 * notifyDataSetChanged. An exception leaves the list cleared and the adapter not notified.
	 */
	public void refresh() {
		items_list.clear();
		try {
			List<MenuItem> loaded = LoadContext.getMenuItemDao().getMenuItemsByCategory(
					"CUSTOM");
			if (loaded == null || loaded.size() == 0)
				loaded = LoadContext.getMenuItemDao()
						.getMenuItemsByCategory("Custom");
			if (loaded == null || loaded.size() == 0)
				loaded = LoadContext.getMenuItemDao()
						.getMenuItemsByCategory("custom");
			if (loaded != null)
				items_list.addAll(loaded);

			System.err.println("refresh done "+items_list.size());

			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the given MenuItem through the DAO on a background thread, with a progress dialog
	 * shown from onPreExecute until onPostExecute.
	 */
	class updateItems extends AsyncTask<String, String, String> {
		String txnCard;
		String cardNumber;
		MenuItem sale;
		String saleType;

		public updateItems(String cardNumber, MenuItem sale, String saleType) {
			this.cardNumber = cardNumber;
			this.sale = sale;
			this.saleType = saleType;
		}

		protected void onPostExecute(String file_url) {
			items_list.clear();
			try {
				// restart the activity so the list is reloaded
				Intent i = getIntent();
				// Finishing and then starting the same intent runs onCreate again, which reloads
				// the list from storage; the finally block hides the progress dialog even if the
				// restart throws.
				EditCustomMenu.this.finish();
				EditCustomMenu.this.startActivity(i);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				hideProgressDialog();
			}
			super.onPostExecute(file_url);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Loading Items...");
		}

		protected String doInBackground(String... s) {
			// A failed update is only printed; onPostExecute still restarts the screen, so the
			// list then shows what storage actually holds.
			try {
				LoadContext.getMenuItemDao().update(
						sale);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

}
