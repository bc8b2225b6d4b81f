/*
 * Robolectric tests of the sale and table DAOs on a freshly initialised database. setUp resets the
 * fixture, opens LoadContext on the database and stores one floor with two unselected, unreserved
 * tables, keeping the first. sale() builds a Sale linked to that table through a copy holding only
 * its id and name, and line() builds a line with an optional sub-item and modifier. The tests
 * insert such sales, read them back by park code, table and business date, then re-park, settle
 * and void them, checking the table's selected flag after each step.
 */
package com.lorrenex.chefdesk;

import com.lorrenex.chefdesk.domain.DiningFloor;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.ItemModifier;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.service.LoadContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stored side of table orders: a parked sale with its lines, sub-items and modifiers, read back
 * by the queries the table and orders screens use, and the table state it sets.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStoreTest {

    private static final String DAY = "2024-05-01";
    private DiningTable first;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        // init runs after reset, so the DAOs below work on the new database.
        LoadContext.init(AppFixture.app(), "CHEFDESK.sqlite");
        List<DiningTable> tables = new ArrayList<>();
        for (String name : new String[]{"Table-1", "Table-2"}) {
            DiningTable table = new DiningTable();
            table.setTableName(name);
            table.setIsSelected("N");
            table.setIsReserved("N");
            tables.add(table);
        }
        DiningFloor floor = new DiningFloor();
        floor.setFloorName("Ground");
        floor.setDiningTables(tables);
        // Storing the floor also stores its tables; sale() and the table lookups rely on first
        // having an id after this insert.
        LoadContext.getDiningFloorDao().insert(floor);
        first = tables.get(0);
    }

    @Test
    public void parkedSaleIsReadBackWithItsLinesSubItemsAndTable() throws Exception {
        // A parked sale with two lines: the first with a sub-item and a modifier, the second with
        // neither.
        LoadContext.getSaleDao().insert(sale("P1", true, line("BV01", 2, 120, "EXTRA SHOT", "LESS SUGAR"), line("BV02", 1, 50, null, null)));

        Sale sale = LoadContext.getSaleDao().getSaleByParkCode("P1");
        // Looking up by the table's id returns the same sale, so the link to the table was stored.
        assertEquals(sale.getId(), LoadContext.getSaleTableDao().getSaleByTableId(first.getId()).getId());
        List<SaleItems> items = new ArrayList<>(sale.getSaleItems());
        assertEquals(2, items.size());
        // The first line read back is the 120 one, matching insertion order.
        assertEquals(120, items.get(0).getAmount(), 0.001);
        SaleSubItems sub = items.get(0).getSubItems().iterator().next();
        assertEquals("EXTRA SHOT", sub.getItemName());
        // The sub-item's quantity is the line's qty 2 truncated to int by line().
        assertEquals(2, sub.getQty());
        assertEquals("LESS SUGAR", items.get(0).getCustomizations().iterator().next().getModifier());
        // A line stored without sub-items reads back an empty collection, not null.
        assertTrue(items.get(1).getSubItems().isEmpty());
        assertEquals(1, LoadContext.getSaleDao().getParkedSalesByBusinessDate(DAY).size());
        // A parked sale counts only in the parked query for its business date.
        assertEquals(0, LoadContext.getSaleDao().getSettledSalesByBusinessDate(DAY).size());

        List<DiningTable> running = LoadContext.getDiningTableDao().getAllRunningDiningTables();
        assertEquals(1, running.size());
        // The table row keeps its own columns; the sale only links it and marks it selected.
        assertEquals("Table-1", running.get(0).getTableName());
        assertEquals("N", running.get(0).getIsReserved());
        assertEquals(first.getDiningFloor().getId(), running.get(0).getDiningFloor().getId());
    }

    @Test
    public void tableStaysSelectedWhileParkedAndIsFreedBySettleOrCancel() throws Exception {
        LoadContext.getSaleDao().insert(sale("P1", true, line("BV01", 1, 60, null, null)));

        // Re-park of the reopened order: the stored lines are replaced by the current ones.
        Sale stored = LoadContext.getSaleDao().getSaleByParkCode("P1");
        // Clearing and refilling the stored sale's own collection before update replaces the lines
        // the way a re-park does.
        stored.getSaleItems().clear();
        stored.getSaleItems().addAll(sale("P1", true, line("BV01", 3, 180, "EXTRA SHOT", null), line("BV02", 1, 50, null, null)).getSaleItems());
        LoadContext.getSaleDao().update(stored);
        Sale reparked = LoadContext.getSaleDao().getSaleByParkCode("P1");
        assertEquals(2, reparked.getSaleItems().size());
        // The first line now carries qty 3 from the re-parked order.
        assertEquals(3, reparked.getSaleItems().iterator().next().getQty(), 0);
        assertEquals("EXTRA SHOT", reparked.getSaleItems().iterator().next().getSubItems().iterator().next().getItemName());
        // Updating a parked sale keeps its table selected.
        assertEquals("Y", table("Table-1").getIsSelected());

        // Settling: the parked copy goes and the settled sale is stored on the same table.
        LoadContext.getSaleDao().deleteSaleByParkCode("P1");
        // The settled sale has an empty park code and is not parked, yet links the same table;
        // storing it leaves the table unselected.
        LoadContext.getSaleDao().insert(sale("", false, line("BV01", 3, 180, null, null)));
        assertEquals("N", table("Table-1").getIsSelected());
        assertTrue(LoadContext.getDiningTableDao().getAllRunningDiningTables().isEmpty());
        assertEquals(1, LoadContext.getSaleDao().getSettledSalesByBusinessDate(DAY).size());

        // A parked order that is voided frees its table too.
        LoadContext.getSaleDao().insert(sale("P2", true, line("BV02", 1, 50, null, null)));
        assertEquals("Y", table("Table-1").getIsSelected());
        Sale voided = LoadContext.getSaleDao().getSaleByParkCode("P2");
        // Cancelling the parked sale and updating it frees its table; Table-2 was never linked, so
        // it stays unselected.
        voided.setCancelled(true);
        LoadContext.getSaleDao().update(voided);
        assertEquals("N", table("Table-1").getIsSelected());
        assertEquals("N", table("Table-2").getIsSelected());
    }

    /** A sale as OrdersActivity builds it: the table is a copy holding only id and name. */
    private Sale sale(String parkCode, boolean parked, SaleItems... lines) {
        Sale sale = new Sale();
        sale.setParkCode(parkCode);
        sale.setParkOrder(parked);
        sale.setBusinessDate(DAY);
        List<SaleItems> items = new ArrayList<>();
        Collections.addAll(items, lines);
        sale.setSaleItems(items);
        // The copy has no floor or reserved flag, which is why the first test checks those columns
        // survive on the stored table.
        DiningTable copy = new DiningTable();
        copy.setId(first.getId());
        copy.setTableName(first.getTableName());
        // Wrapped in an ArrayList so the sale holds a mutable list rather than the fixed
        // singleton.
        sale.setDiningTables(new ArrayList<>(Collections.singletonList(copy)));
        return sale;
    }

    private static SaleItems line(String code, double qty, double amount, String option, String modifier) {
        SaleItems item = new SaleItems();
        item.setItemCode(code);
        item.setItemName(code);
        item.setQty(qty);
        item.setAmount(amount);
        if (option != null) {
            SaleSubItems sub = new SaleSubItems();
            sub.setItemName(option);
            // Sub-item quantity is the line qty cast to int, and its amount is 20 per unit; qty 2
            // gives quantity 2 and amount 40.
            sub.setQty((int) qty);
            sub.setAmount(20 * qty);
            item.setSubItems(new ArrayList<>(Collections.singletonList(sub)));
        }
        if (modifier != null) {
            ItemModifier itemModifier = new ItemModifier();
            itemModifier.setModifier(modifier);
            item.setCustomizations(new ArrayList<>(Collections.singletonList(itemModifier)));
        }
        return item;
    }

    private static DiningTable table(String name) throws Exception {
        // Queries the stored table row by its tableName column; get(0) throws if no row has that
        // name.
        return LoadContext.getHelper().getDiningTableDao().queryForEq("tableName", name).get(0);
    }
}
