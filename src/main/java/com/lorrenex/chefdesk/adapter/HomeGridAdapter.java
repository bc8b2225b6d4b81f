/*
 * Supplies the cells of a home menu grid. Each cell shows a HomeMenu entry's name and image
 * resource, using the activity_main_menu_list layout. getView reuses the recycled cell when the
 * grid passes one and otherwise inflates a new one, then fills it from the entry at that position.
 * A null entry leaves the cell as it was.
 */
package com.lorrenex.chefdesk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.HomeMenu;

import java.util.LinkedList;

public class HomeGridAdapter extends BaseAdapter {

    /**
     * Holds the cell most recently returned by getView. It is overwritten on every call, so its
     * value only means something within one call.
     */
    View grid;
    private Activity context;
    private LayoutInflater layoutInflater;
    private LinkedList<HomeMenu> homeMenus;

    public HomeGridAdapter(Activity context, LinkedList<HomeMenu> homeMenus) {
        this.context = context;
        this.homeMenus = homeMenus;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return homeMenus.size();
    }

    public Object getItem(int position) {
        return homeMenus.get(position);
    }

    /**
     * Every position reports id 0, so item ids cannot tell entries apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            grid = new View(context);
            grid = layoutInflater.inflate(R.layout.activity_main_menu_list, null);
        } else {
            grid = (View) convertView;
        }
        HomeMenu menu = homeMenus.get(position);

        if (menu != null) {
            ImageView imageView = (ImageView) grid.findViewById(R.id.menu_image);
            String name = menu.getName();
            TextView nameText = (TextView) grid.findViewById(R.id.menu_title_txt);
            nameText.setText(name);
            imageView.setImageResource(menu.getImage());
        }

        return grid;
    }
}
