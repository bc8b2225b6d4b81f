/*
 * Shows a small dialog that asks for a floor name and hands it to the dining-table design layout.
 * showDialog must be called before the user can save, because it sets the layout that the save
 * handler calls. A non-empty name is passed to saveData, then the layout's spinner is reset and
 * the dialog is dismissed.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lorrenex.chefdesk.DiningTableDesignMenuBarLayout;
import com.lorrenex.chefdesk.R;

public class DiningFloorDailag extends Dialog{
    private Dialog dialog;
    EditText floorName_txt;
    DiningTableDesignMenuBarLayout diningTableDesignMenuBarLayout;
    public DiningFloorDailag(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_diningfloordialog);
        // Self-reference so the anonymous click listeners can dismiss this dialog.
        this.dialog = this;

        floorName_txt = findViewById(R.id.floorname_text);
        Button save_btn = findViewById(R.id.floor_save_button);
        Button close_btn = findViewById(R.id.floor_close_button);

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name does nothing and the dialog stays open; whitespace-only text is
                // not trimmed and is accepted.
                if(!floorName_txt.getText().toString().isEmpty())
                {
                    diningTableDesignMenuBarLayout.saveData(floorName_txt.getText().toString());
                    diningTableDesignMenuBarLayout.resetSpinner();
                    dialog.dismiss();
                }
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stores the layout to notify on save and clears any text left from the previous use before
     * showing.
     */
    public void showDialog(DiningTableDesignMenuBarLayout diningTableDesMenuBarLayout){
        diningTableDesignMenuBarLayout=diningTableDesMenuBarLayout;
        floorName_txt.setText("");
        show();
    }
}
