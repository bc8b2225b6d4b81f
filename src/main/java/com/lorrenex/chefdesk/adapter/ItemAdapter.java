/*
 * Builds the product tiles for one menu category and draws each MenuItem as an image with its
 * name. The category's items are loaded once, in the constructor. With profit-center pricing
 * enabled, only items with a price entry keyed by item code, "@", and the current profit center
 * are kept. When menu creation is preferred, a placeholder entry is appended so that the last tile
 * offers adding a new item. getView picks its layout and sizes from the seat-selection setting and
 * reads images from a pos_images folder on external storage, falling back to built-in drawables.
 */
package com.lorrenex.chefdesk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Public and also returned by getMenuItems, so callers share this exact list. The count and
     * the tiles follow whatever it holds.
     */
    public List<MenuItem> menuItems = new ArrayList<>();
    View grid;
    private LayoutInflater layoutInflater;
    private String category;
    private LinearLayout linearLayout;
    /**
     * Tile edge in pixels. A nonzero configured image size is used as is; zero makes the
     * constructor compute it from the screen width.
     */
    int size = DeviceUtil.getInstance().getImage_size();

    public ItemAdapter(Activity context, String category) {
        this.context = context;
        this.category = category;
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        // Example: on a 1230-pixel-wide display with no configured size, width becomes 1200 and
        // each tile is 300 pixels, so four fit across after a 30-pixel margin.
        if (size == 0) {
            width = width - 30;
            size = width / 4;
        }
        menuItems.clear();
        // Any failure while loading or filtering is printed and swallowed. menuItems then keeps
        // whatever was added before the failure, which may be nothing.
        try {
            List<MenuItem> items = LoadContext.getMenuItemDao().findAllMenuByCategory(category);
          if (DeviceUtil.getInstance().isEnableProfitcenterPricing()) {
            for (MenuItem item : items) {
              // For item code P12 and profit center PC1, the key looked up is P12@PC1.
              if (DeviceUtil.getInstance().getProfitCenterPriceMap().containsKey(
                  item.getPrimaryItemCode() + "@" + DeviceUtil.getInstance().getProfitCenter())) {
                menuItems.add(item);
              }
            }
          } else {
            menuItems.addAll(items);
          }
          if (DeviceUtil.getInstance().isPrefMenuCreation())
                menuItems.add(addMenuItem(category));
        }catch (Exception e){
            e.printStackTrace();
        }


        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The name set here is the marker that getView compares against, ignoring case, to choose the
     * add-item drawable and the tinted label.
     */
    public MenuItem addMenuItem(String category){
        MenuItem menuItem = new MenuItem();
        menuItem.setPrimaryItemName("+ add\n new item");
        menuItem.setPrimaryItemCode("ani1");
        menuItem.setUom("Each");
        menuItem.setCategory(category);
        menuItem.setId(785l);
        menuItem.setHide(false);
        menuItem.setActive(true);
        return menuItem;
    }

    public int getCount() {

        return menuItems.size();
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so the layout chosen by the seat-selection setting
        // is applied only when a new cell is inflated.
        if (convertView == null) {
            grid = new View(context);
            if (DeviceUtil.getInstance().isSeatselection()) {
                grid = layoutInflater.inflate(R.layout.activity_product_below, null);
            } else {
                grid = layoutInflater.inflate(R.layout.activity_product, null);
            }
        } else {
            grid = (View) convertView;
        }
        ImageView imageView = (ImageView) grid.findViewById(R.id.product_image);
        linearLayout = (LinearLayout) grid.findViewById(R.id.linear);

        MenuItem menuItem = menuItems.get(position);
        if (menuItem != null) {
            // An image file found on disk takes priority over the fallback drawables. The
            // placeholder gets its add-item drawable only when no file matches its image name.
            File imageFile = new File(Environment.getExternalStorageDirectory() + "/pos_images/" + menuItem.getImage());
            if (imageFile.exists()) {
                File sorc = new File(Environment.getExternalStorageDirectory() + "/pos_images/" + menuItem.getImage());
                Bitmap bitmap = BitmapFactory.decodeFile(sorc.getAbsolutePath());
                imageView.setImageBitmap(bitmap);
            } else {
                if (menuItem.getPrimaryItemName().equalsIgnoreCase("+ add\n new item")){
                    imageView.setImageResource(R.drawable.add_item);
                }else {
                    imageView.setImageResource(R.drawable.nopreview);
                }
            }
            // Without seat selection, the image and its container are square. With it, they are 10
            // pixels shorter than they are wide; for a size of 300 that gives 300 by 290.
            if (!DeviceUtil.getInstance().isSeatselection()) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
                imageView.setLayoutParams(layoutParams);
                linearLayout.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size - 10);
                imageView.setLayoutParams(layoutParams);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(size, size - 10));
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView textView = (TextView) grid.findViewById(R.id.product_name);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // The placeholder's label is lower-cased and tinted. Every other name is shown
            // upper-cased in white.
            if(menuItem.getPrimaryItemName().equalsIgnoreCase("+ add\n new item")){
                textView.setText(menuItem.getPrimaryItemName().toLowerCase());
                textView.setTextColor(Color.rgb(233, 212, 96));
            }else{
                textView.setText(menuItem.getPrimaryItemName().toUpperCase());
            }


            // These sizes are set before the seat-selection branch, which then overrides both
            // heights. With a size of 300, the text is 285 wide, and under seat selection both the
            // text and its container are 120 tall.
            textView.getLayoutParams().width = size - 15;
            textView.getLayoutParams().height = size;
            if (DeviceUtil.getInstance().isSeatselection()) {
                linearLayout.getLayoutParams().height = (size / 3) + 20;
                textView.getLayoutParams().height = (size / 3) + 20;
                textView.setTextSize(13);
                textView.setBackgroundColor(Color.DKGRAY);
            }
        }


        return grid;
    }

}
