/*
 * Exercises the home screen's Cloud Sync action against the server the fixture starts. Each test
 * begins logged in with the menu table empty, so menu rows after a sync can only come from the
 * server. syncFromHome taps the tile, waits until the progress dialog is replaced, and returns the
 * message of the dialog that replaces it. Separate tests check that the menu is downloaded, that
 * unsent sales and material requests are uploaded and marked as sent, and that a stopped server
 * leads to an offer to resume.
 */
package com.lorrenex.chefdesk;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.j256.ormlite.table.TableUtils;
import com.lorrenex.chefdesk.domain.MaterialRequest;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.service.MaterialRequestDaoImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    /** Position of the "Cloud Sync" tile among the home actions shown by default. */
    private static final int CLOUD_SYNC = 5;

    @Before
    public void setUp() throws Exception {
        AppFixture.loggedInDevice();
        // Clears the menu rows left by registration's master-data sync.
        TableUtils.clearTable(LoadContext.getHelper().getConnectionSource(), MenuItem.class);
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    /**
     * Takes the first dialog after the tap as the progress dialog; relies on that dialog appearing
     * before the result dialog.
     */
    private static String syncFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_grid);
        // The view argument is null, and both the position and the id are the tile's index.
        grid.performItemClick(null, CLOUD_SYNC, CLOUD_SYNC);
        final Dialog progress = ShadowDialog.getLatestDialog();
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != progress;
            }
        });
        // android.R.id.message is where an AlertDialog shows its message text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void cloudSyncDownloadsTheMenuAgain() throws Exception {
        assertEquals("Sync Successfully Completed", syncFromHome());
        assertTrue(LoadContext.getMenuItemDao().getAllMenus().size() > 0);
    }

    @Test
    public void cloudSyncUploadsUnsentSalesAndMarksThemSent() throws Exception {
        PosSales sale = StoredSales.settled(DeviceUtil.getInstance().getBusinessDate(), "R-UP-1", "CASH", 120);
        sale.setFlag("N");
        // Saving the flag "N" makes the sale count as unsent.
        LoadContext.getPosSalesDao().update(sale);
        assertEquals("Sync Successfully Completed", syncFromHome());
        // The server records each upload under its service name; exactly one sales upload is
        // expected.
        assertEquals(1, AppFixture.server.uploads("uploadSalesToServer").size());
        assertTrue(AppFixture.server.uploads("uploadSalesToServer").get(0).toString().contains("R-UP-1"));
        // No unsent sales remain, so the sync changed the flag after the upload.
        assertEquals(0, LoadContext.getPosSalesDao().findAllUnsentSales().size());
    }

    @Test
    public void cloudSyncSendsUnsentMaterialRequestsAndMarksThemSent() throws Exception {
        MaterialRequest request = new MaterialRequest();
        request.setMrRefNo("MR-1");
        request.setSendFlag("N");
        new MaterialRequestDaoImpl().insert(request);
        assertEquals("Sync Successfully Completed", syncFromHome());
        // The test waits for the requests to be marked as sent instead of checking at once, so it
        // does not depend on that being finished when the message shows.
        AppFixture.waitFor(() -> new MaterialRequestDaoImpl().findAllUnSentRequests().isEmpty());
        assertTrue(AppFixture.server.uploads("uploadMaterialRequestOrder").get(0).toString().contains("MR-1"));
    }

    @Test
    public void serverDownOffersToResume() throws Exception {
        // Stopping the server before the sync makes every request fail.
        AppFixture.stopServer();
        // Two spaces in the expected text; the match is exact.
        assertEquals("Resume  sync...", syncFromHome());
        assertEquals(0, LoadContext.getMenuItemDao().getAllMenus().size());
    }
}
