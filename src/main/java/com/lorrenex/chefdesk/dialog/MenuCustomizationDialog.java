/*
 * The constructor builds the views and listeners once; setMenuItem then fills the dialog for each
 * item. It loads the item's menu options into a multiple-choice list and, only for items that
 * allow customisation, all stored modifiers into a grid. Taps on the grid toggle modifiers in
 * chosenModifiers, while the option list keeps its own checked positions. addToOrder copies the
 * choices onto the item, merges it into the order set shared with OrdersActivity and asks that
 * activity to redraw. setMenuItem must run before Add is pressed, because addToOrder uses the
 * item, set and activity it stores.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrenex.chefdesk.OrdersActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.adapter.ModifierAdapter;
import com.lorrenex.chefdesk.domain.CustomMenuModifier;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.MenuOption;
import com.lorrenex.chefdesk.service.LoadContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Customises an item before it joins the order: the side items and drinks offered with it (its
 * menu options), the kitchen modifiers when the item allows customisation, and a note. "Add" puts it into the order the same way a plain item is added.
 */
public class MenuCustomizationDialog extends Dialog {

    private final ListView optionList;
    private final EditText notes;
    private final TextView title;
    private final GridView modifierGrid;
    /**
     * options and modifiers are kept in the same order as the list and grid adapters, so an
     * adapter position indexes them directly.
     */
    private final List<MenuOption> options = new ArrayList<>();
    private final List<CustomMenuModifier> modifiers = new ArrayList<>();
    /**
     * Holds the modifiers selected for the current item; it is cleared on each setMenuItem and
     * copied into the item on add.
     */
    private final List<CustomMenuModifier> chosenModifiers = new ArrayList<>();
    private MenuItem menuItem;
    private LinkedHashSet<MenuItem> orderItems;
    private OrdersActivity ordersActivity;

    public MenuCustomizationDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_customization_dialog);
        title = (TextView) findViewById(R.id.item_name);
        optionList = (ListView) findViewById(R.id.option_list);
        optionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        notes = (EditText) findViewById(R.id.notes_text);
        modifierGrid = (GridView) findViewById(R.id.modifier_grid);
        modifierGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remove returns false when the modifier was not chosen, so one tap adds it and
                // the next tap removes it; matching uses the modifier's equals.
                CustomMenuModifier modifier = modifiers.get(position);
                if (!chosenModifiers.remove(modifier))
                    chosenModifiers.add(modifier);
                view.setBackgroundColor(chosenModifiers.contains(modifier) ? Color.LTGRAY : Color.TRANSPARENT);
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToOrder();
            }
        });
    }

    public void setMenuItem(MenuItem menuItem, LinkedHashSet<MenuItem> orderItems, OrdersActivity ordersActivity) {
        this.menuItem = menuItem;
        this.orderItems = orderItems;
        this.ordersActivity = ordersActivity;
        title.setText(menuItem.getPrimaryItemName());
        // Clearing the note and reloading both lists resets whatever the previously shown item
        // left behind, since the same dialog can be reused.
        notes.setText("");
        options.clear();
        // A failed option lookup is logged and leaves the list empty, so the item can still be
        // added without options.
        try {
            options.addAll(LoadContext.getMenuOptionDao().findByMenuId(menuItem.getMenuId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> labels = new ArrayList<>();
        for (MenuOption option : options)
            labels.add(option.getItemName() + "  " + option.getAddOnPrice());
        optionList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, labels));
        modifiers.clear();
        chosenModifiers.clear();
        try {
            // Items without customisation get an empty grid, so no modifier can be chosen for
            // them.
            if (menuItem.isAllowCustomization())
                modifiers.addAll(LoadContext.getHelper().getCustomMenuModifierDao().queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        modifierGrid.setAdapter(new ModifierAdapter(ordersActivity, modifiers));
    }

    private void addToOrder() {
        List<MenuOption> chosen = new ArrayList<>();
        // Checked positions are read from the list view at add time; get reports false for
        // positions that were never touched.
        SparseBooleanArray checked = optionList.getCheckedItemPositions();
        for (int i = 0; i < options.size(); i++) {
            if (checked.get(i)) {
                MenuOption option = options.get(i);
                option.setQuantity(1);
                // The stored add-on price is the price of one unit; the order keeps it as the
                // option's unit price (ChangeQuantityDialog resets the add-on price from it).
                option.setUnitPrice(option.getAddOnPrice());
                chosen.add(option);
            }
        }
        // An item that reaches this dialog with quantity 0 is counted as one unit; a quantity
        // already set is kept.
        if (menuItem.getQuantity() == 0)
            menuItem.setQuantity(1);
        menuItem.setMenuOptions(chosen);
        menuItem.setCustomMenuModifiers(new ArrayList<>(chosenModifiers));
        menuItem.setNotes(notes.getText().toString());
        // indexOf over a copy finds the order line equal to this item. With no equal line the item
        // becomes a new line. An equal but distinct line absorbs it through addItem. If this very
        // object is already in the set, nothing is added, and its new options and notes show
        // through the reload.
        List<MenuItem> lines = new ArrayList<>(orderItems);
        int index = lines.indexOf(menuItem);
        if (index < 0)
            orderItems.add(menuItem);
        else if (lines.get(index) != menuItem)
            lines.get(index).addItem(menuItem);
        // The table is redrawn after the set changes, and only then does the dialog close.
        ordersActivity.loadOrderTableData();
        dismiss();
    }
}
