/*
 * Runs the app's local SQLite database through ORMLite. It opens the file named by its caller at
 * schema version 34, builds every mapped table when the file is first created, and migrates older
 * files in place on upgrade. Callers reach each table through a lazily filled DAO getter, which
 * stores its DAO on the first call and hands back that same object afterwards, or null if the
 * lookup failed. onCreate and onUpgrade run while the file is being opened, and a failure in
 * either is reported and rethrown so the open fails. The upgrade path uses existsColumnInTable,
 * isTableExists and sharedColumns so that each step skips itself when its change is already
 * present.
 */
package com.lorrenex.chefdesk.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bugfender.sdk.Bugfender;
import com.lorrenex.chefdesk.domain.Branch;
import com.lorrenex.chefdesk.domain.CancelCategory;
import com.lorrenex.chefdesk.domain.CancelSale;
import com.lorrenex.chefdesk.domain.ConversionRule;
import com.lorrenex.chefdesk.domain.Currency;
import com.lorrenex.chefdesk.domain.CurrencyRate;
import com.lorrenex.chefdesk.domain.CustomMenuModifier;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.Delivery;
import com.lorrenex.chefdesk.domain.Device;
import com.lorrenex.chefdesk.domain.DiningFloor;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.DiscountCategory;
import com.lorrenex.chefdesk.domain.ExpenseCategory;
import com.lorrenex.chefdesk.domain.GoodsNotes;
import com.lorrenex.chefdesk.domain.GoodsReceipt;
import com.lorrenex.chefdesk.domain.InventoryCategory;
import com.lorrenex.chefdesk.domain.InventoryItem;
import com.lorrenex.chefdesk.domain.ItemMap;
import com.lorrenex.chefdesk.domain.ItemModifier;
import com.lorrenex.chefdesk.domain.Login;
import com.lorrenex.chefdesk.domain.MQtt;
import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.MaterialRequest;
import com.lorrenex.chefdesk.domain.MaterialRequestItems;
import com.lorrenex.chefdesk.domain.MenuCategory;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.MenuOption;
import com.lorrenex.chefdesk.domain.MenuSubcategory;
import com.lorrenex.chefdesk.domain.MyUom;
import com.lorrenex.chefdesk.domain.PaymentDetails;
import com.lorrenex.chefdesk.domain.PosCash;
import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.PosTenant;
import com.lorrenex.chefdesk.domain.PricingType;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.ProductPrice;
import com.lorrenex.chefdesk.domain.ProfitCenter;
import com.lorrenex.chefdesk.domain.ProfitCenterKeyMap;
import com.lorrenex.chefdesk.domain.ProfitCenterMenuCategory;
import com.lorrenex.chefdesk.domain.ProfitCenterPrice;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.domain.SaleTable;
import com.lorrenex.chefdesk.domain.Screen;
import com.lorrenex.chefdesk.domain.ScreenCinema;
import com.lorrenex.chefdesk.domain.ScreenLayout;
import com.lorrenex.chefdesk.domain.SeatMatrix;
import com.lorrenex.chefdesk.domain.Shift;
import com.lorrenex.chefdesk.domain.Tax;
import com.lorrenex.chefdesk.domain.TaxByMenuCategory;
import com.lorrenex.chefdesk.domain.TaxCategory;
import com.lorrenex.chefdesk.domain.TaxItem;
import com.lorrenex.chefdesk.domain.UnitConversionRule;
import com.lorrenex.chefdesk.domain.Vendor;
import com.lorrenex.chefdesk.domain.Voucher;
import com.lorrenex.chefdesk.domain.Vouchers;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.common.base.Throwables;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * OrmLiteSqliteOpenHelper supplies getDao and the ConnectionSource passed to onCreate and
 * onUpgrade. Android's open logic calls onCreate for a file with no stored version, and onUpgrade
 * when the stored version is lower than the version given to the constructor.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The constructor passes its databaseName argument, not this constant, to the open helper.
     */
    private static final String DATABASE_NAME = "ePOSDB.sqlite";
    /**
     * Stored in the SQLite file as its user version. Raising it makes the next open of an existing
     * file run onUpgrade, while a fresh install runs only onCreate. So a schema change must be
     * complete in the mapped classes for onCreate and must also have a step in onUpgrade for
     * existing files. At this value the newVer >= 31 step in onUpgrade always runs.
     */
    private static final int DATABASE_VERSION = 34;
    /**
     * DAOS
     */
    private Dao<Device, Integer> deviceDao;
    /**
     * Every DAO field here starts null and is set by its getter on first use. A getDao failure
     * leaves the field null, so the next call tries again. The fields given an explicit null start
     * the same way as those without one.
     */
    private Dao<PosTenant, Integer> posTenantDao;
    private Dao<Login, Integer> loginDao;
    private Dao<MenuCategory, Integer> menuCategoryDao;
    private Dao<MenuItem, Integer> menuItemDao;
    private Dao<MenuOption, Integer> menuOptionDao;
    private Dao<PosItems, Integer> posItemsDao;
    private Dao<Voucher, Integer> voucherDao;
    private Dao<PosSales, Integer> posSalesDao;
    private Dao<PosCash, Integer> posCashDao;
    private Dao<Sale, Integer> saleDao;
    private Dao<DiningFloor, Integer> diningFloorDao;
    private Dao<DiningTable, Integer> diningTableDao;
    private Dao<SaleTable, Integer> saleTableDao;
    private Dao<SaleItems, Integer> saleItemsDao;
    private Dao<SaleSubItems, Integer> saleSubItemsDao;
    /**
     * Holds the ItemModifier DAO, which is handed out by getSaleCustomizationDao.
     */
    private Dao<ItemModifier, Integer> saleCustomizationDao;
    private Dao<MenuSubcategory, Integer> menuSubcategoryDao;
    private Dao<MQtt, Integer> mQttDao;
    private Dao<ConversionRule, Integer> conversionRuleDao;
    private Dao<InventoryItem, Integer> inventoryItemDao;
    private Dao<InventoryCategory, Integer> inventoryCategoryDao;
    private Dao<MaterialRequest, Integer> materialRequestDao;
    private Dao<MaterialRequestItems, Integer> materialRequestItemsDao;
    private Dao<GoodsReceipt, Integer> goodsReceiptDao;
    private Dao<GoodsNotes, Integer> goodsNotesDao;
    private Dao<Vendor, Integer> vendorDao;
    private Dao<Screen, Integer> screenDao;
    private Dao<ScreenCinema, Integer> screenCinemaDao;
    private Dao<ScreenLayout, Integer> screenLayoutDao;
    private Dao<SeatMatrix, Integer> seatMatrixDao;
    private Dao<TaxByMenuCategory, Integer> taxByMenuCategoryDao;
    private Dao<TaxCategory, Integer> taxCategoryDao;
    private Dao<Tax, Integer> taxDao;
    private Dao<PosSaleTax, Integer> posSaleTaxeDao;
    private Dao<TaxItem, Integer> taxItemDao;
    private Dao<OnlineOrder, Integer> onlineOrderDao;
    private Dao<PricingType, Integer> pricingTypeDao;
    private Dao<ProductPrice, Integer> productPriceDao;
    private Dao<MyUom, Integer> myUomDao;
    private Dao<UnitConversionRule, Integer> unitConversionRuleDao;
    private Dao<CancelCategory, Integer> cancelCategoryDao = null;
    private Dao<ItemMap, Integer> itemMapDao = null;
    private Dao<Branch, Integer> branchDao = null;
    /**
     * Holds the ProfitCenterKeyMap DAO, which is returned by getProfitCenterKeyDao.
     */
    private Dao<ProfitCenterKeyMap, Integer> profitCenterKeyDao;
    private Dao<ProfitCenter, Integer> profitCenterDao;
    private Dao<ProfitCenterMenuCategory, Integer> profitCenterMenuCategoryDao;
    private Dao<ProfitCenterPrice, Integer> profitcenterPriceDao = null;


    /**
     * Holds the MappingGroupIDs DAO. Its getter is getGroupIdDao.
     */
    private Dao<MappingGroupIDs, Integer> grouIdDao = null;
    /**
     * Holds the ExpenseCategory DAO. ProcessExpense rows go through processExpensesDao instead.
     */
    private Dao<ExpenseCategory, Integer> expenseDao = null;
    private Dao<ProcessExpense, Integer> processExpensesDao = null;
    private Dao<CancelSale, Integer> cancelsaleDao = null;
    private Dao<Currency, Integer> currencyDao = null;
    private Dao<CurrencyRate, Integer> currencyRateDao = null;
    private Dao<Delivery, Integer> deliveryDao = null;
    private Dao<Customer, Integer> customerDao = null;
    private Dao<CustomMenuModifier, Integer> customMenuModifierDao = null;
    private Dao<DiscountCategory, Integer> discountCategoryDao = null;
    private Dao<Shift, Integer> shiftDao = null;
    /**
     * Printer HardwareManager Mapping
     */
    private Dao<PrinterMapping, Integer> mappingDao = null;
    private Dao<PaymentDetails, Integer> paymentDetailsDao = null;

    /**
     * Passes null as the cursor factory, so SQLite's default cursors are used, and fixes the
     * schema version at DATABASE_VERSION. The name given here decides which file is opened, so
     * helpers built with different names keep separate databases.
     */
    public DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        // Prints the version this code expects, not the version stored in the file; onUpgrade
        // prints both.
        System.out.println("*********** Database Version " + DATABASE_VERSION + "   ");
    }




    /**
     * Lazily creates the TaxItem DAO: the first call asks getDao for it and stores it, and later
     * calls reuse the stored object. On SQLException only the stack trace is printed and null is
     * returned, so callers can receive a null DAO. Because the field stays null, the next call
     * retries the lookup. Every other getter in this class follows the same pattern with its own
     * field and class.
     */
    public Dao<TaxItem, Integer> getTaxItemDao() {
        if (null == taxItemDao) {
            try {
                taxItemDao = getDao(TaxItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return taxItemDao;
    }

    /**
     * The PosSaleTax table, like TaxItem, gains a taxName column during onUpgrade when it lacks
     * one.
     */
    public Dao<PosSaleTax, Integer> getPosSaleTaxeDao() {
        if (null == posSaleTaxeDao) {
            try {
                posSaleTaxeDao = getDao(PosSaleTax.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return posSaleTaxeDao;
    }

    public Dao<Tax, Integer> getTaxDao() {
        if (null == taxDao) {
            try {
                taxDao = getDao(Tax.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return taxDao;
    }

    /**
     * onUpgrade can rebuild the OnlineOrder table from the current mapping, and adds foodReady,
     * receiptNumber, settled, extPlatformId and channelDate to it when they are missing.
     */
    public Dao<OnlineOrder, Integer> getOnlineOrderDao() {
        if (null == onlineOrderDao) {
            try {
                onlineOrderDao = getDao(OnlineOrder.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return onlineOrderDao;
    }

    /**
     * During onUpgrade, both TaxCategory and TaxByMenuCategory gain a taxInclusive boolean column
     * defaulting to '0' when they lack it, so existing rows read as not inclusive.
     */
    public Dao<TaxCategory, Integer> getTaxCategoryDao() {
        if (null == taxCategoryDao) {
            try {
                taxCategoryDao = getDao(TaxCategory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return taxCategoryDao;
    }

    public Dao<TaxByMenuCategory, Integer> getTaxByMenuCategoryDao() {
        if (null == taxByMenuCategoryDao) {
            try {
                taxByMenuCategoryDao = getDao(TaxByMenuCategory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return taxByMenuCategoryDao;
    }

    /**
     * The Vendor table is made only in onCreate; onUpgrade neither creates nor alters it, so an
     * existing file keeps its Vendor columns unless an upgrade step is added for them.
     */
    public Dao<Vendor, Integer> getVendorDao() {
        if (null == vendorDao) {
            try {
                vendorDao = getDao(Vendor.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return vendorDao;
    }

    public Dao<PricingType, Integer> getPricingTypeDao() {
        if (null == pricingTypeDao) {
            try {
                pricingTypeDao = getDao(PricingType.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return pricingTypeDao;
    }

    public Dao<ProductPrice, Integer> getProductPriceDao() {
        if (null == productPriceDao) {
            try {
                productPriceDao = getDao(ProductPrice.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return productPriceDao;
    }

    public Dao<MyUom, Integer> getMyUomDao() {
        if (null == myUomDao) {
            try {
                myUomDao = getDao(MyUom.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return myUomDao;
    }

    public Dao<UnitConversionRule, Integer> getUnitConversionRuleDao() {
        if (null == unitConversionRuleDao) {
            try {
                unitConversionRuleDao = getDao(UnitConversionRule.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return unitConversionRuleDao;
    }


    public Dao<GoodsReceipt, Integer> getGoodsReceiptDao() {
        if (null == goodsReceiptDao) {
            try {
                goodsReceiptDao = getDao(GoodsReceipt.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return goodsReceiptDao;
    }

    public Dao<GoodsNotes, Integer> getGoodsNotesDao() {
        if (null == goodsNotesDao) {
            try {
                goodsNotesDao = getDao(GoodsNotes.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return goodsNotesDao;
    }

    public Dao<MenuSubcategory, Integer> getMenuSubcategoryDao() {
        if (null == menuSubcategoryDao) {
            try {
                menuSubcategoryDao = getDao(MenuSubcategory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return menuSubcategoryDao;
    }

    /**
     * Description: Return the DAO for ItemModifier
     *
     * @return
     */
    public Dao<ItemModifier, Integer> getSaleCustomizationDao() {
        if (null == saleCustomizationDao) {
            try {
                saleCustomizationDao = getDao(ItemModifier.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return saleCustomizationDao;
    }

    /**
     * Description: Return the DAO for MQtt
     *
     * @return
     */
    public Dao<MQtt, Integer> getMQttDao() {
        if (null == mQttDao) {
            try {
                mQttDao = getDao(MQtt.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mQttDao;
    }

    public Dao<SeatMatrix, Integer> getSeatMatrixDao() {
        if (null == seatMatrixDao) {
            try {
                seatMatrixDao = getDao(SeatMatrix.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return seatMatrixDao;
    }

    public Dao<ScreenLayout, Integer> getScreenLayoutDao() {
        if (null == screenLayoutDao) {
            try {
                screenLayoutDao = getDao(ScreenLayout.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return screenLayoutDao;
    }


    public Dao<ScreenCinema, Integer> getScreenCinemaDao() {
        if (null == screenCinemaDao) {
            try {
                screenCinemaDao = getDao(ScreenCinema.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return screenCinemaDao;
    }


    public Dao<Screen, Integer> getScreenDao() {
        if (null == screenDao) {
            try {
                screenDao = getDao(Screen.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return screenDao;
    }


    public Dao<PosTenant, Integer> getPosTenantDao() {
        if (null == posTenantDao) {
            try {
                posTenantDao = getDao(PosTenant.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return posTenantDao;
    }

    /**
     * Returns the ConversionRule DAO. UnitConversionRule rows go through getUnitConversionRuleDao
     * instead.
     */
    public Dao<ConversionRule, Integer> getConversionRule() {
        if (null == conversionRuleDao) {
            try {
                conversionRuleDao = getDao(ConversionRule.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return conversionRuleDao;
    }

    public Dao<InventoryItem, Integer> getInventoryItemDao() {
        if (null == inventoryItemDao) {
            try {
                inventoryItemDao = getDao(InventoryItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return inventoryItemDao;
    }

    public Dao<InventoryCategory, Integer> getInventoryCategoryDao() {
        if (null == inventoryCategoryDao) {
            try {
                inventoryCategoryDao = getDao(InventoryCategory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return inventoryCategoryDao;
    }

    public Dao<SaleTable, Integer> getSaleTableDao() {
        if (null == saleTableDao) {
            try {
                saleTableDao = getDao(SaleTable.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return saleTableDao;
    }

    /**
     * Description: Return the DAO for SaleSubItems
     *
     * @return
     */
    public Dao<SaleSubItems, Integer> getSaleSubItemsDao() {
        if (null == saleSubItemsDao) {
            try {
                saleSubItemsDao = getDao(SaleSubItems.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return saleSubItemsDao;
    }

    /**
     * Description: Return the DAO for SaleItems
     *
     * @return
     */
    public Dao<SaleItems, Integer> getSaleItemsDao() {
        // SaleItems is the table onUpgrade changes most. It adds taxableAmount, discountPct, the
        // loyalty columns, category and inclusiveTaxAmount when they are missing, and rebuilds the
        // table from the mapping while SaleItems_bkp is absent.
        if (null == saleItemsDao) {
            try {
                saleItemsDao = getDao(SaleItems.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return saleItemsDao;
    }



    /**
     * Description: Return the DAO for DiningTable
     *
     * @return
     */
    public Dao<DiningTable, Integer> getDiningTableDao() {
        if (null == diningTableDao) {
            try {
                diningTableDao = getDao(DiningTable.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return diningTableDao;
    }

    /**
     * PosItems is rebuilt in onUpgrade while PosItems_bkp is absent. This happens after the
     * earlier steps have added colorDesc, serialNo and the loyalty columns, and productDesc is
     * added afterwards only if the rebuilt table lacks it.
     */
    public Dao<PosItems, Integer> getPosItemsDao() {
        if (null == posItemsDao) {
            try {
                posItemsDao = getDao(PosItems.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return posItemsDao;
    }

    /**
     * Description: Return the DAO for DiningFloor
     *
     * @return
     */
    public Dao<DiningFloor, Integer> getDiningFloorDao() {
        if (null == diningFloorDao) {
            try {
                diningFloorDao = getDao(DiningFloor.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return diningFloorDao;
    }

    /**
     * Description: Return the DAO for Sale
     *
     * @return
     */
    public Dao<Sale, Integer> getSaleDao() {
        // In onUpgrade, Sale gains loyalty_discount, membershipNumber, membershipType,
        // deliveryCharges, deliveryCh, ext_delivery_type and ext_platform_id, each only when
        // missing.
        if (null == saleDao) {
            try {
                saleDao = getDao(Sale.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return saleDao;
    }

    /**
     * Description: Return the DAO for MaterialRequestItems
     *
     * @return
     */
    public Dao<MaterialRequestItems, Integer> getMaterialRequestItemsDao() {
        if (null == materialRequestItemsDao) {
            try {
                materialRequestItemsDao = getDao(MaterialRequestItems.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return materialRequestItemsDao;
    }

    /**
     * Description: Return the DAO for MaterialRequest
     *
     * @return
     */
    public Dao<MaterialRequest, Integer> getMaterialRequestDao() {
        if (null == materialRequestDao) {
            try {
                materialRequestDao = getDao(MaterialRequest.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return materialRequestDao;
    }

    public Dao<Device, Integer> getDeviceDao() {
        if (null == deviceDao) {
            try {
                deviceDao = getDao(Device.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return deviceDao;
    }

    public Dao<Voucher, Integer> getVoucherDao() {
        if (null == voucherDao) {
            try {
                voucherDao = getDao(Voucher.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return voucherDao;
    }

    /**
     * In onUpgrade, PosSales gains discountAmount, loyalty_discount, ext_platform_id,
     * ext_delivery_type and deliveryCh, each only when missing.
     */
    public Dao<PosSales, Integer> getPosSalesDao() {
        if (null == posSalesDao) {
            try {
                posSalesDao = getDao(PosSales.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return posSalesDao;
    }

    public Dao<PosCash, Integer> getPosCashDao() {
        if (null == posCashDao) {
            try {
                posCashDao = getDao(PosCash.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return posCashDao;
    }

    public Dao<MenuOption, Integer> getMenuOptionDao() {
        if (null == menuOptionDao) {
            try {
                menuOptionDao = getDao(MenuOption.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return menuOptionDao;
    }

    /**
     * MenuItem is rebuilt during onUpgrade while MenuItem_bkp is absent. Then description and
     * priority are each added if the rebuilt table lacks them.
     */
    public Dao<MenuItem, Integer> getMenuItemDao() {
        if (null == menuItemDao) {
            try {
                menuItemDao = getDao(MenuItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return menuItemDao;
    }

    public Dao<MenuCategory, Integer> getMenuCategoryDao() {
        if (null == menuCategoryDao) {
            try {
                menuCategoryDao = getDao(MenuCategory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return menuCategoryDao;
    }

    public Dao<Login, Integer> getLoginDao() {
        if (null == loginDao) {
            try {
                loginDao = getDao(Login.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return loginDao;
    }

    public Dao<DiscountCategory, Integer> getDiscountCategoryDao() {
        if (null == discountCategoryDao) {
            try {
                discountCategoryDao = getDao(DiscountCategory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return discountCategoryDao;
    }



    public Dao<Delivery, Integer> getDeliveryDao() {
        if (null == deliveryDao) {
            try {
                deliveryDao = getDao(Delivery.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return deliveryDao;
    }

    public Dao<CustomMenuModifier, Integer> getCustomMenuModifierDao() {
        if (null == customMenuModifierDao) {
            try {
                customMenuModifierDao = getDao(CustomMenuModifier.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return customMenuModifierDao;
    }

    /**
     * In onUpgrade, Customer gains updateFlag, deliveryChannel, email, longitude and lattitude as
     * text columns defaulting to '' when they are missing.
     */
    public Dao<Customer, Integer> getCustomerDao() {
        if (null == customerDao) {
            try {
                customerDao = getDao(Customer.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return customerDao;
    }


    public Dao<CurrencyRate, Integer> getCurrencyRateDao() {
        if (null == currencyRateDao) {
            try {
                currencyRateDao = getDao(CurrencyRate.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return currencyRateDao;
    }
    public Dao<Currency, Integer> getCurrencyDao() {
        if (null == currencyDao) {
            try {
                currencyDao = getDao(Currency.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return currencyDao;
    }

    public Dao<CancelSale, Integer> getCancelsaleDao()
    {


        if (null == cancelsaleDao) {
            try {
                cancelsaleDao = getDao(CancelSale.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return cancelsaleDao;
    }

    public Dao<CancelCategory, Integer> getCancelCategoryDao() {
        if (null == cancelCategoryDao) {
            try {
                cancelCategoryDao = getDao(CancelCategory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return cancelCategoryDao;
    }

    /**
     * ItemMap, OnlineOrder, ProfitCenterPrice and ProfitCenterMenuCategory are the tables
     * onUpgrade creates when absent, so an upgraded file that lacks them still gets them.
     */
    public Dao<ItemMap, Integer> getItemMapDao() {
        if (null == itemMapDao) {
            try {
                itemMapDao = getDao(ItemMap.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return itemMapDao;
    }

    public Dao<ProfitCenterMenuCategory, Integer> getProfitCenterMenuCategoryDao() {
        if (null == profitCenterMenuCategoryDao) {
            try {
                profitCenterMenuCategoryDao = getDao(ProfitCenterMenuCategory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return profitCenterMenuCategoryDao;
    }

    public Dao<ProfitCenter, Integer> getProfitCenterDao() {
        if (null == profitCenterDao) {
            try {
                profitCenterDao = getDao(ProfitCenter.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return profitCenterDao;
    }

    public Dao<ProfitCenterKeyMap, Integer> getProfitCenterKeyDao() {
        if (null == profitCenterKeyDao) {
            try {
                profitCenterKeyDao = getDao(ProfitCenterKeyMap.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return profitCenterKeyDao;
    }

    /**
     * In onUpgrade, Branch gains billHeader and billFooter as text columns defaulting to '' when
     * they are missing.
     */
    public Dao<Branch, Integer> getBranchDao() {
        if (null == branchDao) {
            try {
                branchDao = getDao(Branch.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return branchDao;
    }

    public Dao<ProfitCenterPrice, Integer> getProfitCenterPriceDao() {
        if (null == profitcenterPriceDao) {
            try {
                profitcenterPriceDao = getDao(ProfitCenterPrice.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return profitcenterPriceDao;
    }
    public Dao<MappingGroupIDs, Integer> getGroupIdDao() {
        if (null == grouIdDao) {
            try {
                grouIdDao = getDao(MappingGroupIDs.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return grouIdDao;
    }

    public Dao<ExpenseCategory, Integer> getExpenseDao() {
        if (null == expenseDao) {
            try {
                expenseDao = getDao(ExpenseCategory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return expenseDao;
    }
    public Dao<ProcessExpense, Integer> getProcessExpensesDao() {
        if (null == processExpensesDao) {
            try {
                processExpensesDao = getDao(ProcessExpense.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return processExpensesDao;
    }


    public Dao<Shift,Integer> getShiftDao()
    {
        if(null == shiftDao)
        {
            try {
                shiftDao = getDao(Shift.class);
            }catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return shiftDao;
    }
    public Dao<PrinterMapping, Integer> getMappingDao() {
        if (null == mappingDao) {
            try {
                mappingDao = getDao(PrinterMapping.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mappingDao;
    }


    public Dao<PaymentDetails, Integer> getPaymentDetailsDao() {
        if (null == paymentDetailsDao) {
            try {
                paymentDetailsDao = getDao(PaymentDetails.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return paymentDetailsDao;
    }

    /**
     * Runs only for a file with no stored version, inside the transaction of the open. Any failure
     * below is rethrown, so the transaction rolls back and no partial set of tables is kept.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            System.out.println("*****************CREATING TABLES******************");
            // Tables are created in this listed order, each from its class's mapping.
            // TableUtils.createTable issues a plain CREATE TABLE, which fails if the table already
            // exists. A new entity class needs a line here as well as a step in onUpgrade.
            TableUtils.createTable(connectionSource, Device.class);
            TableUtils.createTable(connectionSource, ProfitCenter.class);
            TableUtils.createTable(connectionSource, Branch.class);
            TableUtils.createTable(connectionSource,Shift.class);
            TableUtils.createTable(connectionSource, CancelCategory.class);
            TableUtils.createTable(connectionSource, CancelSale.class);
            TableUtils.createTable(connectionSource, Currency.class);
            TableUtils.createTable(connectionSource, CurrencyRate.class);
            TableUtils.createTable(connectionSource, Delivery.class);
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, CustomMenuModifier.class);
            TableUtils.createTable(connectionSource, DiscountCategory.class);
            TableUtils.createTable(connectionSource, Login.class);
            TableUtils.createTable(connectionSource, MenuCategory.class);
            TableUtils.createTable(connectionSource, MenuSubcategory.class);
            TableUtils.createTable(connectionSource, MenuItem.class);
            TableUtils.createTable(connectionSource, MenuOption.class);
            TableUtils.createTable(connectionSource, PosCash.class);
            TableUtils.createTable(connectionSource, PosItems.class);
            TableUtils.createTable(connectionSource, Vouchers.class);
            TableUtils.createTable(connectionSource, PaymentDetails.class);
            TableUtils.createTable(connectionSource, PosSales.class);
            TableUtils.createTable(connectionSource, Voucher.class);
            TableUtils.createTable(connectionSource, MaterialRequest.class);
            TableUtils.createTable(connectionSource, MaterialRequestItems.class);
            TableUtils.createTable(connectionSource, SaleTable.class);
            TableUtils.createTable(connectionSource, SaleSubItems.class);
            TableUtils.createTable(connectionSource, SaleItems.class);
            TableUtils.createTable(connectionSource, ItemModifier.class);
            TableUtils.createTable(connectionSource, Sale.class);
            TableUtils.createTable(connectionSource, DiningTable.class);
            TableUtils.createTable(connectionSource, DiningFloor.class);
            TableUtils.createTable(connectionSource, ExpenseCategory.class);
            TableUtils.createTable(connectionSource, ProcessExpense.class);

            TableUtils.createTable(connectionSource, PosTenant.class);
            TableUtils.createTable(connectionSource, ConversionRule.class);
            TableUtils.createTable(connectionSource, InventoryItem.class);
            TableUtils.createTable(connectionSource, InventoryCategory.class);

            TableUtils.createTable(connectionSource, ProfitCenterKeyMap.class);
            TableUtils.createTable(connectionSource, MappingGroupIDs.class);
            TableUtils.createTable(connectionSource, PrinterMapping.class);

            TableUtils.createTable(connectionSource, Screen.class);
            TableUtils.createTable(connectionSource, ScreenLayout.class);
            TableUtils.createTable(connectionSource, SeatMatrix.class);
            TableUtils.createTable(connectionSource, ScreenCinema.class);

            TableUtils.createTable(connectionSource, MQtt.class);
            TableUtils.createTable(connectionSource, PricingType.class);
            TableUtils.createTable(connectionSource, ProductPrice.class);
            TableUtils.createTable(connectionSource, MyUom.class);
            TableUtils.createTable(connectionSource, UnitConversionRule.class);
            TableUtils.createTable(connectionSource, GoodsReceipt.class);
            TableUtils.createTable(connectionSource, GoodsNotes.class);

            TableUtils.createTable(connectionSource, Vendor.class);

            TableUtils.createTable(connectionSource, TaxByMenuCategory.class);
            TableUtils.createTable(connectionSource, TaxCategory.class);
            TableUtils.createTable(connectionSource, Tax.class);
            TableUtils.createTable(connectionSource, PosSaleTax.class);
            TableUtils.createTable(connectionSource, TaxItem.class);

            TableUtils.createTable(connectionSource, ProfitCenterPrice.class);
            TableUtils.createTable(connectionSource, ItemMap.class);
            TableUtils.createTable(connectionSource, OnlineOrder.class);
            TableUtils.createTable(connectionSource, ProfitCenterMenuCategory.class);

            System.out.println("*************************DONE CREATING TABLES STRUCTURE***************");
        } catch (Exception e) {
            // The failure is logged locally and sent as text through Bugfender. It is then
            // rethrown unchecked because this override declares no checked exceptions, so the open
            // fails and the next open runs onCreate again.
            Log.e(DatabaseHelper.class.getName(), "UNABLE TO CREATE DATABASE", e);
            Bugfender.d("Database Helper", Throwables.getStackTraceAsString(e));
            throw new RuntimeException(e);
        }
    }

    /**
     * Description: Check if the column exists yes or no.
     *
     * @param db
     * @param tableName
     * @param columnToCheck
     * @return
     */
    public boolean isColumnExists(SQLiteDatabase db, String tableName, String columnToCheck) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // each PRAGMA table_info row holds the column name in its "name" field
                if (columnToCheck.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    // Closed here because this early return skips the close after the loop.
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }
        return false;
    }

    private boolean existsColumnInTable(final SQLiteDatabase db, final String tableName,
                                        final String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            int index = cursor.getColumnIndex(columnName);
            // getColumnIndex gives -1 when no column of that name is in the result.
            result = index != -1;
        } catch (Exception e) {

            // Any failure, such as a missing table, is reported and gives false. In onUpgrade,
            // false for a missing table leads on to its ALTER TABLE, which then throws and aborts
            // the whole upgrade.
            Bugfender.d("Database Helper", Throwables.getStackTraceAsString(e));
            Log.d("existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
        } finally {
            // The cursor is closed on both the success and the failure path. It is still null here
            // if rawQuery itself threw.
            if (cursor != null)
                cursor.close();
        }
        return result;
    }


    /**
     * Looks the name up in sqlite_master with a bound parameter, and the default comparison there
     * is case sensitive. Rows for indexes and triggers carry their table's name too, so DISTINCT
     * folds them into the single row the count checks.
     */
    public boolean isTableExists(String tableName, SQLiteDatabase db) {

        try {
            Cursor dbCursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});

            if (dbCursor != null) {
                if (dbCursor.getCount() > 0) {
                    dbCursor.close();
                    return true;
                }
                dbCursor.close();
            }
        } catch (Exception e) {
            // Errors are reported and swallowed, and the method then answers false. For a _bkp
            // check in onUpgrade, false means the rebuild is attempted.
            Bugfender.d("Database Helper", Throwables.getStackTraceAsString(e));
            e.printStackTrace();
        }
        return false;
    }

    private String sharedColumns(SQLiteDatabase db, String newTable, String oldTable) {
        StringBuilder columns = new StringBuilder();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + oldTable + ")", null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (isColumnExists(db, newTable, name)) {
                    // The separator goes before every kept name except the first.
                    if (columns.length() > 0) {
                        columns.append(", ");
                    }
                    // Backticks let a column whose name is an SQL keyword still stand as an
                    // identifier in the INSERT.
                    columns.append('`').append(name).append('`');
                }
            }
        } finally {
            // Closed in finally so that an exception from isColumnExists still frees this cursor.
            cursor.close();
        }
        // Empty when the tables share no column. The INSERT built from it then has an empty column
        // list, which SQLite rejects, and the upgrade aborts.
        return columns.toString();
    }

    /**
     * Runs inside the transaction of the open when the stored version is below DATABASE_VERSION.
     * oldVer is used only in the print and the guard, so no step is chosen by the starting
     * version. Instead each step checks the live schema and skips itself when its change is
     * present, which lets a rolled-back or repeated upgrade start again from whatever state the
     * file is in.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {

        try {
            System.out.println("*********** Database Version onUpgrade " + oldVer + "   " + newVer);

            // Android calls onUpgrade only when the new version is higher, so this guard matters
            // only for a direct call.
            if (newVer > oldVer) {

                // An OnlineOrder table without foodReadyTime is rebuilt from the current
                // OnlineOrder mapping and its rows are copied back by column name. This happens
                // when the upgrade targets version 31 or later.
                if (newVer >= 31) {
                    // When there is no OnlineOrder table, the rebuild is skipped, and the
                    // createTableIfNotExists call further down then creates the table from the
                    // mapping.
                    if (isTableExists("OnlineOrder", db) && !existsColumnInTable(db, "OnlineOrder", "foodReadyTime")) {
                        // The rename keeps the old rows under OnlineOrder_bkp, which is left in
                        // place after the copy.
                        db.execSQL("ALTER TABLE OnlineOrder RENAME TO OnlineOrder_bkp");
                        // After the rename no OnlineOrder table is left, so this call creates a
                        // fresh one from the current mapping.
                        TableUtils.createTableIfNotExists(connectionSource, OnlineOrder.class);
                        // The copy uses only columns that both tables share, so any column the
                        // mapping adds takes its default in the copied rows.
                        String onlineOrderColumns = sharedColumns(db, "OnlineOrder", "OnlineOrder_bkp");
                        db.execSQL("INSERT INTO OnlineOrder (" + onlineOrderColumns + ") SELECT " + onlineOrderColumns + " FROM OnlineOrder_bkp");
                    }
                }

                // Each ADD COLUMN below is guarded by a column check, so a rerun skips it, and
                // rows already present take the DEFAULT value. Type names such as double, long and
                // boolean only set SQLite affinity, so quoted defaults like '0.0' and '0' are
                // stored as numbers in the resulting REAL and NUMERIC columns.
                if (!existsColumnInTable(db, "PosItems", "colorDesc")) {
                    db.execSQL("ALTER TABLE PosItems ADD COLUMN colorDesc double DEFAULT ''");
                }

                if (!existsColumnInTable(db, "PosSales", "discountAmount")) {
                    db.execSQL("ALTER TABLE PosSales ADD COLUMN discountAmount double DEFAULT '0.0'");
                }
                if (!existsColumnInTable(db, "SaleItems", "taxableAmount")) {
                    db.execSQL("ALTER TABLE SaleItems ADD COLUMN taxableAmount double DEFAULT '0.0'");
                }
                if (!existsColumnInTable(db, "SaleSubItems", "taxableAmount")) {
                    db.execSQL("ALTER TABLE SaleSubItems ADD COLUMN taxableAmount double DEFAULT '0.0'");
                }
                if (!existsColumnInTable(db, "PosSales", "loyalty_discount")) {
                    db.execSQL("ALTER TABLE PosSales ADD COLUMN loyalty_discount double DEFAULT '0.0'");
                }

                if (!existsColumnInTable(db, "Sale", "loyalty_discount")) {
                    db.execSQL("ALTER TABLE Sale ADD COLUMN loyalty_discount double DEFAULT '0.0'");
                }

                if (!existsColumnInTable(db, "PosItems", "serialNo")) {
                    db.execSQL("ALTER TABLE PosItems ADD COLUMN serialNo VARCHAR DEFAULT ''");
                }


                if (!existsColumnInTable(db, "PosItems", "loyaltyOfferId")) {
                    db.execSQL("ALTER TABLE PosItems ADD COLUMN loyaltyOfferId VARCHAR DEFAULT ''");
                }

                if (!existsColumnInTable(db, "PosItems", "loyaltyCategory")) {
                    db.execSQL("ALTER TABLE PosItems ADD COLUMN loyaltyCategory VARCHAR DEFAULT ''");
                }

                if (!existsColumnInTable(db, "SaleItems", "discountPct")) {
                    db.execSQL("ALTER TABLE SaleItems ADD COLUMN discountPct double DEFAULT '0.0'");
                }

                if (!existsColumnInTable(db, "SaleItems", "loyaltyOfferId")) {
                    db.execSQL("ALTER TABLE SaleItems ADD COLUMN loyaltyOfferId VARCHAR DEFAULT ''");
                }

                if (!existsColumnInTable(db, "SaleItems", "loyaltyCategory")) {
                    db.execSQL("ALTER TABLE SaleItems ADD COLUMN loyaltyCategory VARCHAR DEFAULT ''");
                }

                if (!existsColumnInTable(db, "MenuCategory", "altName")) {
                    db.execSQL("ALTER TABLE MenuCategory ADD COLUMN altName VARCHAR DEFAULT ''");
                }
                // Table rebuilds. Each rename, create and copy runs only while no _bkp table of
                // that name exists, so the _bkp table is both the marker that the rebuild already
                // happened and the keeper of the pre-rebuild rows. Errors here are logged and
                // rethrown so the whole upgrade rolls back.
                try {

                    // These rebuilds run after the ADD COLUMN steps above. A column added there is
                    // therefore in the _bkp copy, and it is carried over only if the mapping also
                    // has it.
                    if (!isTableExists("MenuItem_bkp", db)) {
                        db.execSQL("ALTER TABLE MenuItem RENAME TO MenuItem_bkp");
                        // The rename just above frees the name, so this creates MenuItem from the
                        // current mapping.
                        TableUtils.createTableIfNotExists(connectionSource, MenuItem.class);
                        // The copy names the columns both tables share, so values land in columns
                        // by name and columns missing from the old table take their defaults. If
                        // it throws, the whole upgrade rolls back.
                        String menuItemColumns = sharedColumns(db, "MenuItem", "MenuItem_bkp");
                        db.execSQL("INSERT INTO MenuItem (" + menuItemColumns + ") SELECT " + menuItemColumns + " FROM MenuItem_bkp");
                    }

                    // Runs whether or not the rebuild did, so it also covers a MenuItem table that
                    // was built from a mapping without description.
                    if(!existsColumnInTable(db, "MenuItem", "description")) {
                        db.execSQL("ALTER TABLE MenuItem ADD COLUMN description VARCHAR DEFAULT ''");
                    }

                    // Same rename, create and copy sequence as MenuItem, guarded by SaleItems_bkp.
                    if (!isTableExists("SaleItems_bkp", db)) {
                        db.execSQL("ALTER TABLE SaleItems RENAME TO SaleItems_bkp");
                        TableUtils.createTableIfNotExists(connectionSource, SaleItems.class);
                        String saleItemsColumns = sharedColumns(db, "SaleItems", "SaleItems_bkp");
                        db.execSQL("INSERT INTO SaleItems (" + saleItemsColumns + ") SELECT " + saleItemsColumns + " FROM SaleItems_bkp");
                    }

                    // Same sequence again for PosItems, guarded by PosItems_bkp.
                    if (!isTableExists("PosItems_bkp", db)) {
                        db.execSQL("ALTER TABLE PosItems RENAME TO PosItems_bkp");
                        TableUtils.createTableIfNotExists(connectionSource, PosItems.class);
                        String posItemsColumns = sharedColumns(db, "PosItems", "PosItems_bkp");
                        db.execSQL("INSERT INTO PosItems (" + posItemsColumns + ") SELECT " + posItemsColumns + " FROM PosItems_bkp");
                    }

                }catch (Exception e)
                {
                    // A failure in a rebuild is reported here once, then wrapped and thrown to the
                    // outer catch, which reports it again and wraps it a second time.
                    e.printStackTrace();
                    Bugfender.d("Database Helper", Throwables.getStackTraceAsString(e));
                    throw new RuntimeException(e);
                }


                // Each call creates its table only when it is absent. ItemMap is asked for twice,
                // and the second call finds it present and does nothing.
                TableUtils.createTableIfNotExists(connectionSource, ItemMap.class);



                TableUtils.createTableIfNotExists(connectionSource, ItemMap.class);
                // This creates OnlineOrder when the rebuild step found no table to rebuild.
                TableUtils.createTableIfNotExists(connectionSource, OnlineOrder.class);
                TableUtils.createTableIfNotExists(connectionSource, ProfitCenterPrice.class);
                TableUtils.createTableIfNotExists(connectionSource, ProfitCenterMenuCategory.class);


                if (!existsColumnInTable(db, "Branch", "billHeader")) {
                    db.execSQL("ALTER TABLE Branch ADD COLUMN billHeader VARCHAR DEFAULT ''");
                }
                if (!existsColumnInTable(db, "Branch", "billFooter")) {
                    db.execSQL("ALTER TABLE Branch ADD COLUMN billFooter VARCHAR DEFAULT ''");
                }
                if (!existsColumnInTable(db, "Sale", "membershipNumber")) {
                    db.execSQL("ALTER TABLE Sale ADD COLUMN membershipNumber VARCHAR DEFAULT ''");
                }
                if (!existsColumnInTable(db, "Sale", "membershipType")) {
                    db.execSQL("ALTER TABLE Sale ADD COLUMN membershipType VARCHAR DEFAULT ''");
                }
                // These OnlineOrder checks run after the rebuild, so they add only the columns the
                // rebuilt table still lacks.
                if (!existsColumnInTable(db, "OnlineOrder", "foodReady")) {
                    db.execSQL("ALTER TABLE OnlineOrder ADD COLUMN foodReady boolean DEFAULT '0'");
                }
                if (!existsColumnInTable(db, "OnlineOrder", "receiptNumber")) {
                    db.execSQL("ALTER TABLE OnlineOrder ADD COLUMN receiptNumber VARCHAR DEFAULT ''");
                }
                if (!existsColumnInTable(db, "OnlineOrder", "settled")) {
                    db.execSQL("ALTER TABLE OnlineOrder ADD COLUMN settled boolean  DEFAULT '0'");
                }
                if (!existsColumnInTable(db, "OnlineOrder", "extPlatformId")) {
                    db.execSQL("ALTER TABLE OnlineOrder ADD COLUMN extPlatformId VARCHAR DEFAULT ''");
                }
                if (!existsColumnInTable(db, "OnlineOrder", "channelDate")) {
                    db.execSQL("ALTER TABLE OnlineOrder ADD COLUMN channelDate VARCHAR DEFAULT ''");
                }

                // priority is added after the MenuItem rebuild, so it is created here only when
                // the table built from the mapping lacks it.
                if (!existsColumnInTable(db, "MenuItem", "priority")) {
                    db.execSQL("ALTER TABLE MenuItem ADD COLUMN priority long DEFAULT '0'");
                }

                if (!existsColumnInTable(db, "SaleItems", "category")) {
                    db.execSQL("ALTER TABLE SaleItems ADD COLUMN category VARCHAR DEFAULT ''");
                }
                if (!existsColumnInTable(db, "TaxCategory", "taxInclusive")) {
                    db.execSQL("ALTER TABLE TaxCategory ADD COLUMN taxInclusive boolean  DEFAULT '0'");
                }
                if (!existsColumnInTable(db, "TaxByMenuCategory", "taxInclusive")) {
                    db.execSQL("ALTER TABLE TaxByMenuCategory ADD COLUMN taxInclusive boolean  DEFAULT '0'");
                }
                if (!existsColumnInTable(db, "SaleItems", "inclusiveTaxAmount")) {
                    db.execSQL("ALTER TABLE SaleItems ADD COLUMN inclusiveTaxAmount double  DEFAULT '0.0'");
                }


                // productDesc is checked after the PosItems rebuild, so it is added only when the
                // rebuilt table lacks it.
                if (!existsColumnInTable(db, "PosItems", "productDesc")) {
                    db.execSQL("ALTER TABLE PosItems ADD COLUMN productDesc VARCHAR  DEFAULT ''");
                }

                if (!existsColumnInTable(db, "Customer", "updateFlag")) {
                    db.execSQL("ALTER TABLE Customer ADD COLUMN updateFlag VARCHAR  DEFAULT ''");
                }

                if (!existsColumnInTable(db, "Customer", "deliveryChannel")) {
                    db.execSQL("ALTER TABLE Customer ADD COLUMN deliveryChannel VARCHAR  DEFAULT ''");
                }

                if (!existsColumnInTable(db, "Customer", "email")) {
                    db.execSQL("ALTER TABLE Customer ADD COLUMN email VARCHAR  DEFAULT ''");
                }

                if (!existsColumnInTable(db, "Customer", "longitude")) {
                    db.execSQL("ALTER TABLE Customer ADD COLUMN longitude VARCHAR  DEFAULT ''");
                }

                if (!existsColumnInTable(db, "Customer", "lattitude")) {
                    db.execSQL("ALTER TABLE Customer ADD COLUMN lattitude VARCHAR  DEFAULT ''");
                }


                if (!existsColumnInTable(db, "PosSales", "ext_platform_id")) {
                    db.execSQL("ALTER TABLE PosSales ADD COLUMN ext_platform_id VARCHAR  DEFAULT ''");
                }
                if (!existsColumnInTable(db, "PosSales", "ext_delivery_type")) {
                    db.execSQL("ALTER TABLE PosSales ADD COLUMN ext_delivery_type VARCHAR  DEFAULT ''");
                }

                if (!existsColumnInTable(db, "PosSales", "deliveryCh")) {
                    db.execSQL("ALTER TABLE PosSales ADD COLUMN deliveryCh VARCHAR  DEFAULT ''");
                }

                if (!existsColumnInTable(db, "TaxItem", "taxName")) {
                    db.execSQL("ALTER TABLE TaxItem ADD COLUMN taxName VARCHAR  DEFAULT ''");
                }
                if (!existsColumnInTable(db, "PosSaleTax", "taxName")) {
                    db.execSQL("ALTER TABLE PosSaleTax ADD COLUMN taxName VARCHAR  DEFAULT ''");
                }

                if (!existsColumnInTable(db, "Sale", "deliveryCharges")) {
                    db.execSQL("ALTER TABLE Sale ADD COLUMN deliveryCharges double  DEFAULT '0.0'");
                }
                if (!existsColumnInTable(db, "Sale", "deliveryCh")) {
                    db.execSQL("ALTER TABLE Sale ADD COLUMN deliveryCh VARCHAR  DEFAULT ''");
                }
                if (!existsColumnInTable(db, "Sale", "ext_delivery_type")) {
                    db.execSQL("ALTER TABLE Sale ADD COLUMN ext_delivery_type VARCHAR  DEFAULT ''");
                }
                if (!existsColumnInTable(db, "Sale", "ext_platform_id")) {
                    db.execSQL("ALTER TABLE Sale ADD COLUMN ext_platform_id VARCHAR  DEFAULT ''");
                }
            }

        } catch (final Exception e) {
            // The report mail is sent on a new thread, so the send does not run on the thread
            // doing the open. The thread captures e, which is why the catch parameter is final.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String stacktrace = Throwables.getStackTraceAsString(e);
                    DeviceUtil.getReportMailFactory().sendEmail("Failed to update DB",
                            e.getMessage(), stacktrace + "\n\n", null);
                }
            }).start();
            // After logging and reporting, the exception is rethrown so the framework rolls the
            // transaction back and leaves the stored version unchanged. The next open then runs
            // onUpgrade again from the pre-upgrade schema, including any renames.
            Log.e(DatabaseHelper.class.getName(), "Can't Alter databases", e);
            Bugfender.d("Database Helper", Throwables.getStackTraceAsString(e));
            throw new RuntimeException(e);
        }

    }


}
