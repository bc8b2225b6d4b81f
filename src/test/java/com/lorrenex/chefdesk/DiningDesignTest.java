/*
 * Robolectric tests of the dining designer, which is reached from the home grid. The designer
 * helper taps the third home tile, checks that it started DiningTableSelectionActivity, and builds
 * that screen from the started intent. addFloor types a table count, opens the floor dialog, names
 * the floor and taps Save, then returns the dialog so a test can tell whether it closed. Results
 * are read back from the floor and table DAOs, from the canvas that DiningView draws on, and from
 * a freshly built LoadDininigTables screen. Sticky EventBus events are cleared before each test.
 */
package com.lorrenex.chefdesk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrenex.chefdesk.domain.DiningFloor;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.service.LoadContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dining area designed from the home screen's "Dining Area" tile: a floor named in
 * DiningFloorDailag gets the tables asked for, and the tables screen offers them for orders.
 */
@RunWith(RobolectricTestRunner.class)
public class DiningDesignTest {

    @Before
    public void setUp() throws Exception {
        // Sticky events stay on the default EventBus between tests in the same JVM, so they are
        // removed before any screen is built.
        EventBus.getDefault().removeAllStickyEvents();
        AppFixture.loggedInDevice();
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    /** Home, the "Dining Area" tile: the designer. */
    private static DiningTableSelectionActivity designer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.home_grid);
        // Position 2 is the third tile, and the assertion below confirms that it leads to the
        // designer rather than trusting the index alone.
        grid.performItemClick(null, 2, 2);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DiningTableSelectionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DiningTableSelectionActivity.class, next).setup().get();
    }

    private static Dialog addFloor(DiningTableSelectionActivity design, String tables, String name) {
        ((EditText) design.findViewById(R.id.table_count)).setText(tables);
        design.findViewById(R.id.add_floor).performClick();
        Dialog floor = ShadowDialog.getLatestDialog();
        ((EditText) floor.findViewById(R.id.floorname_text)).setText(name);
        floor.findViewById(R.id.floor_save_button).performClick();
        // The dialog is returned even when Save keeps it open, so a caller can tell a refused save
        // from an accepted one.
        return floor;
    }

    @Test
    public void floorDesignedFromHomeIsStoredAndOfferedForOrders() throws Exception {
        DiningTableSelectionActivity design = designer();
        Dialog floor = addFloor(design, "3", "Terrace");
        // An accepted save closes the dialog.
        assertFalse(floor.isShowing());

        List<DiningFloor> floors = LoadContext.getDiningFloorDao().getAllFloors();
        assertEquals(1, floors.size());
        assertEquals("Terrace", floors.get(0).getFloorName());
        assertEquals(3, floors.get(0).getDiningTables().size());
        // The floor just saved becomes the spinner's selection.
        assertEquals("Terrace", ((Spinner) design.findViewById(R.id.floor_spinner)).getSelectedItem().toString());
        // The designer draws the chosen floor's tables, free ones in green.
        ShadowLooper.idleMainLooper();
        DiningView view = (DiningView) design.findViewById(R.id.dining_view);
        // A 600 by 400 bitmap gives the view a real canvas, and the canvas's shadow records every
        // rect and text drawn on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // There are three rects, one per table. Index 2 is the third table, drawn with colour
        // rgb(0, 150, 136) and labelled Table-3.
        assertEquals(3, shadowOf(canvas).getRectPaintHistoryCount());
        assertEquals(Color.rgb(0, 150, 136), shadowOf(canvas).getDrawnRect(2).paint.getColor());
        assertEquals("Table-3", shadowOf(canvas).getDrawnTextEvent(2).text);

        LoadDininigTables tables = Robolectric.buildActivity(LoadDininigTables.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) tables.findViewById(R.id.recycler_view);
        // The tables screen lists all three tables of the single floor.
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping position 2 opens a dialog whose table_name field names the third table.
        StoredSales.tap(list, 2);
        assertEquals("Table-3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.table_name)).getText().toString());
    }

    @Test
    public void floorNeedsANameAndCloseSavesNothing() throws Exception {
        DiningTableSelectionActivity design = designer();
        Dialog floor = addFloor(design, "2", "");
        // An empty name keeps the dialog open.
        assertTrue(floor.isShowing());
        ((EditText) floor.findViewById(R.id.floorname_text)).setText("Roof");
        // Close dismisses the dialog even after a name has been typed, and the DAO stays empty, so
        // only Save writes a floor.
        floor.findViewById(R.id.floor_close_button).performClick();
        assertFalse(floor.isShowing());
        assertTrue(LoadContext.getDiningFloorDao().getAllFloors().isEmpty());
    }

    @Test
    public void reservedTableOpensNoOrder() throws Exception {
        addFloor(designer(), "1", "Ground");
        DiningTable table = LoadContext.getHelper().getDiningTableDao().queryForAll().get(0);
        // The single table of the Ground floor is marked reserved with "Y" directly in the DAO,
        // without going through a screen.
        table.setIsReserved("Y");
        LoadContext.getHelper().getDiningTableDao().update(table);

        LoadDininigTables tables = Robolectric.buildActivity(LoadDininigTables.class).setup().get();
        ShadowLooper.idleMainLooper();
        StoredSales.tap((RecyclerView) tables.findViewById(R.id.recycler_view), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Add Order to table", ((Button) dialog.findViewById(R.id.add_order)).getText().toString());
        // On a reserved table, Add Order only dismisses the dialog. No activity is started, which
        // the null from getNextStartedActivity shows.
        dialog.findViewById(R.id.add_order).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(tables).getNextStartedActivity());
    }
}
