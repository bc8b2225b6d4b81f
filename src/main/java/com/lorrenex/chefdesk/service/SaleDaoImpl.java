package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.ItemModifier;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Sales with their lines. A line's sub-items and modifiers are stored with it; a dining table of
 * the sale that is already stored is linked to the sale through its sale_id column.
 */
public class SaleDaoImpl implements SaleDao {

	@Override
	public void delete(Sale sale) throws Exception {
		List<SaleItems> items = LoadContext.getHelper().getSaleItemsDao().queryBuilder().where()
				.eq("sale_id", sale.getId()).query();
		for (SaleItems item : items) {
			deleteItem(item);
		}
		Dao<DiningTable, Integer> tableDao = LoadContext.getHelper().getDiningTableDao();
		for (DiningTable table : tableDao.queryBuilder().where().eq("sale_id", sale.getId()).query()) {
			table.setSale(null);
			table.setIsSelected("N");
			tableDao.update(table);
		}
		LoadContext.getHelper().getSaleDao().delete(sale);
	}

	@Override
	public void insert(Sale sale) throws Exception {
		// The sale is created first so that every line can point at its id.
		LoadContext.getHelper().getSaleDao().create(sale);
		if (sale.getSaleItems() != null) {
			for (SaleItems item : new ArrayList<SaleItems>(sale.getSaleItems())) {
				insertItem(sale, item);
			}
		}
		linkTables(sale);
	}

	@Override
	public void update(Sale sale) throws Exception {
		LoadContext.getHelper().getSaleDao().update(sale);
		// Lines added to a loaded sale's own collection are already stored; lines of a plain list
		// that were never stored are created here, and new sub-items of any line are stored.
		if (sale.getSaleItems() != null) {
			for (SaleItems item : new ArrayList<SaleItems>(sale.getSaleItems())) {
				if (item.getId() == 0) {
					insertItem(sale, item);
				} else {
					LoadContext.getHelper().getSaleItemsDao().update(item);
					storeChildren(item);
				}
			}
		}
		linkTables(sale);
	}

	@Override
	public Sale getSaleBySaleId(long saleId) throws Exception {
		return first(LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("id", saleId).query());
	}

	@Override
	public Sale getSaleByComment(String comment) throws Exception {
		return first(LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("comments", comment).query());
	}

	@Override
	public Sale getSaleByReceipt(String receipt) throws Exception {
		return first(LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("receiptNo", receipt).query());
	}

	@Override
	public Sale getSaleByParkCode(String parkcode) throws Exception {
		return first(LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("parkCode", parkcode).query());
	}

	@Override
	public void deleteSaleByParkCode(String parkCode) throws Exception {
		List<Sale> sales = LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("parkCode", parkCode).query();
		for (Sale sale : sales) {
			delete(sale);
		}
	}

	@Override
	public List<Sale> getSettledSalesByBusinessDate(String businessDate) throws Exception {
		return LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("businessDate", businessDate).and()
				.eq("isParkOrder", false).and().eq("isCancelled", false).query();
	}

	@Override
	public List<Sale> getParkedSalesByBusinessDate(String businessDate) throws Exception {
		return LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("businessDate", businessDate).and()
				.eq("isParkOrder", true).and().eq("isCancelled", false).query();
	}

	/**
	 * Cancelled sales are left out; findCancelledSalesByBusinessDate returns them.
	 */
	@Override
	public List<Sale> findSalesByBusinessDate(String businessDate) throws Exception {
		return LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("businessDate", businessDate).and()
				.eq("isCancelled", false).query();
	}

	/**
	 * Parked, not cancelled sales of the date whose state is still "PENDING".
	 */
	@Override
	public List<Sale> findAllUnPublishedParkeOrdersBuBusinessDate(String businessDate) throws Exception {
		return LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("businessDate", businessDate).and()
				.eq("isParkOrder", true).and().eq("isCancelled", false).and().eq("statusFlag", "PENDING").query();
	}

	@Override
	public List<Sale> findCancelledSalesByBusinessDate(String businessDate) throws Exception {
		return LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("businessDate", businessDate).and()
				.eq("isCancelled", true).query();
	}

	/**
	 * Sets the state of every parked, not cancelled sale.
	 */
	@Override
	public void updateParkedSaleState(String state) throws Exception {
		UpdateBuilder<Sale, Integer> updateBuilder = LoadContext.getHelper().getSaleDao().updateBuilder();
		updateBuilder.updateColumnValue("statusFlag", state);
		updateBuilder.where().eq("isParkOrder", true).and().eq("isCancelled", false);
		updateBuilder.update();
	}

	/**
	 * Counts every sale of the date, cancelled ones included.
	 */
	@Override
	public long findSalesSizeByBusinessDate(String businessDate) throws Exception {
		return LoadContext.getHelper().getSaleDao().queryBuilder().where().eq("businessDate", businessDate).countOf();
	}

	private Sale first(List<Sale> sales) {
		for (Sale sale : sales) {
			return sale;
		}
		return null;
	}

	private void insertItem(Sale sale, SaleItems item) throws Exception {
		Dao<SaleItems, Integer> itemsDao = LoadContext.getHelper().getSaleItemsDao();
		// The line may come from another sale's collection, so its parent is always overwritten.
		itemsDao.findForeignFieldType(Sale.class).assignField(item, sale, true, null);
		itemsDao.create(item);
		storeChildren(item);
	}

	/**
	 * Stores the sub-items and modifiers of a line that are held in a plain list (not yet stored),
	 * and puts the line's stored collections in their place.
	 */
	private void storeChildren(SaleItems item) throws Exception {
		Dao<SaleItems, Integer> itemsDao = LoadContext.getHelper().getSaleItemsDao();
		Collection<SaleSubItems> subItems = item.getSubItems();
		if (subItems != null && !(subItems instanceof ForeignCollection)) {
			Dao<SaleSubItems, Integer> subItemsDao = LoadContext.getHelper().getSaleSubItemsDao();
			itemsDao.assignEmptyForeignCollection(item, "subItems");
			for (SaleSubItems subItem : subItems) {
				subItemsDao.findForeignFieldType(SaleItems.class).assignField(subItem, item, true, null);
				item.getSubItems().add(subItem);
			}
		}
		Collection<ItemModifier> customizations = item.getCustomizations();
		if (customizations != null && !(customizations instanceof ForeignCollection)) {
			itemsDao.assignEmptyForeignCollection(item, "customizations");
			for (ItemModifier modifier : customizations) {
				modifier.setSaleItems(item);
				item.getCustomizations().add(modifier);
			}
		}
	}

	private void deleteItem(SaleItems item) throws Exception {
		Dao<SaleSubItems, Integer> subItemsDao = LoadContext.getHelper().getSaleSubItemsDao();
		subItemsDao.delete(subItemsDao.queryBuilder().where().eq("sale_items_id", item.getId()).query());
		Dao<ItemModifier, Integer> modifierDao = LoadContext.getHelper().getSaleCustomizationDao();
		modifierDao.delete(modifierDao.queryBuilder().where().eq("sale_items_id", item.getId()).query());
		LoadContext.getHelper().getSaleItemsDao().delete(item);
	}

	/**
	 * Points each stored dining table of the sale at it, marked selected ("Y") while the sale is
	 * parked and free ("N") once it is settled or cancelled. The stored row is read back by id, so
	 * its other columns are kept. Tables never stored here are left alone.
	 */
	private void linkTables(Sale sale) throws Exception {
		if (sale.getDiningTables() == null) {
			return;
		}
		Dao<DiningTable, Integer> tableDao = LoadContext.getHelper().getDiningTableDao();
		for (DiningTable table : new ArrayList<DiningTable>(sale.getDiningTables())) {
			DiningTable stored = table.getId() == 0 ? null : tableDao.queryForId((int) table.getId());
			if (stored != null) {
				stored.setSale(sale);
				stored.setIsSelected(sale.isParkOrder() && !sale.isCancelled() ? "Y" : "N");
				tableDao.update(stored);
			}
		}
	}
}
