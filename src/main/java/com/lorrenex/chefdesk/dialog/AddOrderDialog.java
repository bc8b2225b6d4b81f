/*
 * Full-screen, untitled dialog for one dining table that shows the table's name and a single
 * button whose label and action depend on the table's flags. showCOrderDialog must be called
 * before the button is pressed, because it sets the page and table that the click handler reads;
 * one instance can be reused for different tables. The close icon only dismisses.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenex.chefdesk.LoadDininigTables;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.DiningTable;

public class AddOrderDialog extends Dialog {
    Context contxt;
    private LoadDininigTables loadDininigTables;
    DiningTable table;
    TextView table_name;
    Button order;
    ImageView close;
    public AddOrderDialog(Context context) {
        super(context);
        contxt=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_order_dialog);
        table_name=(TextView)findViewById(R.id.table_name);
        order=(Button)findViewById(R.id.add_order);
        close=(ImageView)findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(false);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected table ("Y") is reopened through unParkAction; otherwise an order is
                // added only when the reserved flag is "N". In every case the dialog is dismissed
                // afterwards.
                if(table.getIsSelected() != null && table.getIsSelected().equalsIgnoreCase("Y")){
                    loadDininigTables.unParkAction();
                }else{
                    if(table.getIsReserved().equalsIgnoreCase("N") && table.getIsReserved().equalsIgnoreCase("N")) {
                        loadDininigTables.addorderAction();
                    }
                }
                dismiss();
            }
        });
    }

    public void showCOrderDialog(LoadDininigTables page,DiningTable table1) {
        loadDininigTables=null;
        table=null;
        loadDininigTables=page;
        table=table1;
        table_name.setText(table1.getTableName());
        // The button label follows the same selected-flag test as the click handler, so the label
        // and the action stay in step.
        if(table.getIsSelected() !=null && table.getIsSelected().equalsIgnoreCase("Y")){
            order.setText("Open Order");
        }else{
            order.setText("Add Order to table");
        }
        // Casts the constructor's context to Activity to read display metrics, so this dialog must
        // be built with an Activity context.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) contxt).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        setCancelable(false);
        // Sizes the window to the full display in pixels and clears its background so that only
        // the layout's own drawing shows.
        getWindow().setLayout( width, height);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
    }
}
