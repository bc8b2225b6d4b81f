/*
 * Feeds a grid with HomeMenu entries, each cell showing the entry's name and its drawable
 * resource. getView either reuses convertView or inflates activity_main_menu_list, then fills the
 * title and image from the entry at that position.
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

public class PaymentGridAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount, getItem and getView read it without a check.
     */
    private LinkedList<HomeMenu> homeMenus;
    private LayoutInflater layoutInflater;
    View grid;
    private Activity context;

    public PaymentGridAdapter(Activity context, LinkedList<HomeMenu> homeMenus) {
        this.context = context;
        this.homeMenus = homeMenus;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return homeMenus.size();
    }

    @Override
    public Object getItem(int position) {
        return homeMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            grid = new View(context);
            grid = layoutInflater.inflate(R.layout.activity_main_menu_list, null);
        } else {
            grid = convertView;
        }

        HomeMenu homeMenu = homeMenus.get(position);
        // A null entry leaves the cell as inflated or as recycled, which can still show another
        // entry's name and image.
        if (homeMenu != null) {

            ImageView imageView = (ImageView) grid.findViewById(R.id.menu_image);
            TextView textView = (TextView) grid.findViewById(R.id.menu_title_txt);
            textView.setText(homeMenu.getName());
            imageView.setImageResource(homeMenu.getImage());

        }
        return grid;
    }
}
