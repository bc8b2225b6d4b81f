/*
 * Lays out CustomMenuModifier descriptions as grid cells from customization_grid_layout. It also
 * remembers which TextView currently shows each position: getView records that view in textViews,
 * and getTextViewByPosition returns it, so callers can reach the view drawn for a given modifier.
 */
package com.lorrenex.chefdesk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.CustomMenuModifier;

import java.util.List;

public class ModifierAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<CustomMenuModifier> menuModifiers;
    private TextView textViews[];

    public ModifierAdapter(Activity activity, List<CustomMenuModifier> menuModifiers) {
        this.activity = activity;
        this.menuModifiers = menuModifiers;
        this.layoutInflater = LayoutInflater.from(activity);
        // Sized once from the list passed here. If that list grows later, positions past its
        // original size fall outside the array.
        this.textViews = new TextView[menuModifiers.size()];
    }

    public int getCount() {
        return menuModifiers.size();
    }

    public Object getItem(int position) {
        return menuModifiers.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the view last bound at this position, or null if that position has not been drawn
     * yet or its view has since been bound to another position.
     */
    public TextView getTextViewByPosition(int position) {
        return textViews[position];
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        if (grid == null) {
            grid = new View(activity);
            grid = layoutInflater.inflate(R.layout.customization_grid_layout, null);
        }

        TextView textView = (TextView) grid.findViewById(R.id.customization_text);
        // A recycled TextView may still be recorded under its old position. Clearing every slot
        // that holds it keeps each view under at most one position. Example: if the view for
        // position 0 is reused for position 7, slot 0 becomes null and slot 7 gets the view.
        for (int i = 0; i < textViews.length; i++) {
            if (textViews[i] == textView) {
                textViews[i] = null;
            }
        }
        textViews[position] = textView;
        textViews[position].setText(menuModifiers.get(position).getDescription());

        return grid;
    }

}
