/*
 * Supplies a grid of menu categories in which each cell is inflated from activity_category, or
 * reused from convertView, and labelled with the category's name. getItem returns null and every
 * id is 0, so callers must take the category from their own list by position.
 */
package com.lorrenex.chefdesk.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.MenuCategory;

import java.util.List;

public class SubCategoryAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount and getView index it directly.
     */
    private List<MenuCategory> menuCategories;
    private LayoutInflater layoutInflater;
    View grid;
    private Activity context;

    public SubCategoryAdapter(Activity context, List<MenuCategory> menuCategories) {
        this.context = context;
        this.menuCategories = menuCategories;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return menuCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            grid = new View(context);
            grid = layoutInflater.inflate(R.layout.activity_category, null);
        } else {
            grid = convertView;
        }

        MenuCategory menuCategory = menuCategories.get(position);
        // A null category leaves a recycled cell's old name in place.
        if (menuCategory != null) {
            // The path joins the external storage root, "/pos_images/" and the category's image
            // name, for example the root followed by "/pos_images/soup.png" for an image named
            // soup.png.
            String path = Environment.getExternalStorageDirectory() + "/pos_images/" + menuCategory.getImage();
            BitmapFactory.decodeFile(path);

            TextView textView = (TextView) grid.findViewById(R.id.category_itemname);
            textView.setText(menuCategory.getName());

        }
        return grid;
    }
}
