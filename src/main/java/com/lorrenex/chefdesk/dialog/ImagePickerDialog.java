/*
 * Shows the picture named by the image extra when that file exists, and lets the cashier pick any
 * image content through the system picker. When the picker returns, onActivityResult streams the
 * chosen content into a file in the pos_images folder on external storage, stores that file name
 * on the saved menu item, and refreshes the preview. The image field carries the file name between
 * showImage and onActivityResult, so after one pick every later pick overwrites the same file.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.service.LoadContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Changes the picture of a menu item (extras code, name, price, image): the chosen picture is
 * copied to pos_images, where the item grid reads it, and the item is updated.
 */
public class ImagePickerDialog extends Activity {

    private static final int PICK_IMAGE = 1;
    private String code, image;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_picker);
        code = getIntent().getStringExtra("code");
        image = getIntent().getStringExtra("image");
        ((TextView) findViewById(R.id.item_name)).setText(getIntent().getStringExtra("name") + "  " + getIntent().getStringExtra("price"));
        preview = (ImageView) findViewById(R.id.item_image);
        showImage();
        findViewById(R.id.pick_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Every name resolves under pos_images on the external storage root, so the same name always
     * points at the same file; the name is appended unchanged.
     */
    private File imageFile(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/pos_images/" + name);
    }

    /**
     * When there is no name or no file yet, for example for an item that never had a picture, the
     * preview is left as it is.
     */
    private void showImage() {
        if (image != null && !image.isEmpty() && imageFile(image).exists())
            preview.setImageBitmap(BitmapFactory.decodeFile(imageFile(image).getAbsolutePath()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results of other requests, a cancelled pick and replies that carry no content
        // URI.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        // Reuses the item's existing file name so the old picture is replaced in place; with no
        // name, item code A12 gives A12.png.
        String name = (image == null || image.isEmpty()) ? code + ".png" : image;
        try {
            // Creates pos_images on first use; when the folder already exists mkdirs returns
            // false, and that result is not checked.
            imageFile(name).getParentFile().mkdirs();
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(imageFile(name))) {
                // Copies in 8 KB chunks; read returns -1 at the end of the stream, which ends the
                // loop.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
            // The file is written before the item lookup, so the picture changes on disk even when
            // no item with this code is stored; only a found item gets its image name updated.
            MenuItem item = LoadContext.getMenuItemDao().getMenuItemByCode(code);
            if (item != null) {
                item.setImage(name);
                LoadContext.getMenuItemDao().update(item);
            }
            // Remembering the name makes showImage display the new file and makes a further pick
            // write to it.
            image = name;
            showImage();
            Toast.makeText(this, "Image updated", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image not updated", Toast.LENGTH_SHORT).show();
        }
    }
}
