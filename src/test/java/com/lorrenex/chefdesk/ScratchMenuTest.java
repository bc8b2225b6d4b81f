package com.lorrenex.chefdesk;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class ScratchMenuTest {
    void open(Class<? extends Activity> c) {
        try {
            Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("category","BEVERAGES").putExtra("image","").putExtra("name","X").putExtra("code","C").putExtra("price","1")).setup();
            ShadowLooper.idleMainLooper();
            System.err.println("SCRATCH OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.err.println("SCRATCH FAIL " + c.getSimpleName() + " " + t);
            t.printStackTrace();
        }
    }
    @Test
    public void all() {
        LoadContext.init(RuntimeEnvironment.getApplication(), "CHEFDESK.sqlite");
        DeviceUtil.getInstance().setTenant("CHEFDESK");
        DeviceUtil.getInstance().setBranchCode("B01");
        open(CreateCategoryActivity.class);
        open(CreateSubCategoryActivity.class);
        open(CurrentStockActivity.class);
        open(GoodsReceiptActivity.class);
        open(StockTransferActivity.class);
        open(RequestActivity.class);
        open(com.lorrenex.chefdesk.dialog.EditCustomMenu.class);
        open(com.lorrenex.chefdesk.dialog.EnableCategories.class);
        open(com.lorrenex.chefdesk.dialog.ImagePickerDialog.class);
        open(com.lorrenex.chefdesk.dialog.DeviceSettingsDialog.class);
        open(com.lorrenex.chefdesk.dialog.DownloadDeviceSettingsDialog.class);
        try {
            Activity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
            new com.lorrenex.chefdesk.dialog.SelectProfitCenterDialog(a).showDialog((ThemeActivity) a);
            System.err.println("SCRATCH OK pc");
            new com.lorrenex.chefdesk.dialog.ItemMapDialog(a);
            System.err.println("SCRATCH OK itemmap");
        } catch (Throwable t) { System.err.println("SCRATCH FAIL dialogs " + t); t.printStackTrace(); }
    }
}
