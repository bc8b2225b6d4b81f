package com.lorrenex.chefdesk;

import android.widget.TextView;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosTax;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.domain.TaxByMenuCategory;
import com.lorrenex.chefdesk.domain.TaxItem;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.common.collect.Multimap;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentActivity extends BaseActivity {

    private TextView   amountValueTxt;
    private TextView   discValueTxt;
    private Sale sales;
    List<PosSaleTax> pos_taxs;
    SimpleDateFormat dateTimeFormat;
    Multimap<String, TaxByMenuCategory> taxMultiMap_1;

    double itemPriceForTax;
    String categoryForTax;
    double inclusiveTaxAmount;


private double taxCalculator1(String itemCode, double amount, double line_discount) {
    // Emptied first so repeated calls rebuild the list instead of appending to it.
    pos_taxs.clear();
    final Map<Integer, PosSaleTax> taxMap = new HashMap<>();

    Collection<PosTax> items = getTaxCategory(itemCode);
    if (items != null && taxMultiMap_1 != null) {
        for (final PosTax i : items) {
        }

        for (final String taxCode : taxMultiMap_1.keySet()) {
        }
    }

    double taxableAmount = 0, tax = 0, sum_tax = 0;
    for (SaleItems items_1 : sales.getSaleItems()) {
        if (items_1.getTaxItemsMap() != null) {
            // InsertLineItemTax adds onto existing entries, so the map must be cleared or a
            // recalculation would double each line's tax.
            items_1.getTaxItemsMap().clear();
        }

        // Both the field and the item are reset, so inclusive tax never carries over from the
        // previous item.
        inclusiveTaxAmount = 0.0;
        items_1.setInclusiveTaxAmount(0.0);
        if (items_1.getCategory() != null) {
            try {
                // The map holds Boolean values, so a category missing from it unboxes null and
                // throws; the catch below then skips this item's taxes.
                if (DeviceUtil.getInstance().getInclusiveTaxMap().get(items_1.getCategory())) {
                    // prices of this category already include tax: back the tax out of the amount
                    if (taxMultiMap_1.get(items_1.getCategory()) != null && taxMultiMap_1.get(items_1.getCategory()).size() > 0) {
                        for (TaxByMenuCategory aTaxMultiMap : taxMultiMap_1.get(items_1.getCategory())) {
                            PosSaleTax pos_tax = new PosSaleTax();
                            // Backs out every rate of the category at once. For example, 118 with
                            // rates 10 and 8 gives 118 * 100 / 118 = 100.
                            double itemTaxable = getTaxableAmount(items_1.getAmount(), taxMultiMap_1.get(items_1.getCategory()));
                            // line_discount is a percent of the net amount. For example, with 110
                            // at a single 10% rate the net is 100; a 10% discount leaves 90, so
                            // the tax is 9.
                            taxableAmount = itemTaxable - (itemTaxable * line_discount / 100);
                            double selectedTax = (aTaxMultiMap.getTaxRate() / 100) * taxableAmount;
                            // This uses the net amount before the discount, so the same example
                            // adds 10 here while the line tax is 9. It is never added to sum_tax.
                            inclusiveTaxAmount = inclusiveTaxAmount + (aTaxMultiMap.getTaxRate() / 100) * itemTaxable;
                            pos_tax.setTaxId((int) aTaxMultiMap.getTaxId());
                            pos_tax.setTaxAmount(selectedTax);

                            InsertLineItemTax(items_1, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                    pos_tax.getTaxableGroupId(), taxableAmount, aTaxMultiMap.getTaxRate());

                            // taxMap keeps one running total per tax id across all items. The new
                            // object replaces the old one and carries the sum.
                            if (taxMap.get(pos_tax.getTaxId()) != null) {
                                pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                taxMap.put(pos_tax.getTaxId(), pos_tax);
                            } else {
                                taxMap.put(pos_tax.getTaxId(), pos_tax);
                            }
                        }//For Loop
                    }

                } else {
                    PosSaleTax pos_tax;
                    double taxPercent = 0, selectedTax = 0;
                    if (taxMultiMap_1.get(items_1.getCategory()) != null && taxMultiMap_1.get(items_1.getCategory()).size() > 0) {
                        for (TaxByMenuCategory aTaxMultiMap : taxMultiMap_1.get(items_1.getCategory())) {
                            pos_tax = new PosSaleTax();
                            if (aTaxMultiMap.getTaxInclusive() != null && aTaxMultiMap.getTaxInclusive()) {
                                // Takes the tax out of a price that includes it. For example, 105
                                // at 5% gives 105 * 100 / 105 = 100.
                                itemPriceForTax = items_1.getAmount() * (100 / (100 + aTaxMultiMap.getTaxRate()));
                            } else {
                                itemPriceForTax = items_1.getAmount();
                            }
                            taxableAmount = itemPriceForTax - (itemPriceForTax * line_discount / 100);
                            taxPercent = aTaxMultiMap.getTaxRate();
                            selectedTax = (taxPercent / 100) * taxableAmount;
                            pos_tax.setTaxId((int) aTaxMultiMap.getTaxId());
                            pos_tax.setTaxAmount(selectedTax);

                            InsertLineItemTax(items_1, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                    pos_tax.getTaxableGroupId(), taxableAmount, aTaxMultiMap.getTaxRate());

                            if (taxMap.get(pos_tax.getTaxId()) != null) {
                                pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                taxMap.put(pos_tax.getTaxId(), pos_tax);
                            } else {
                                taxMap.put(pos_tax.getTaxId(), pos_tax);
                            }

                            // Inclusive rates go into the item's inclusive amount. Only exclusive
                            // rates add to the value this method returns.
                            if (aTaxMultiMap.getTaxInclusive() != null && aTaxMultiMap.getTaxInclusive()) {
                                inclusiveTaxAmount = inclusiveTaxAmount + (aTaxMultiMap.getTaxRate() / 100) * itemPriceForTax;
                            } else {
                                sum_tax += selectedTax;
                            }

                        }//For Loop
                        // This is set after the loop because one item can carry several rates.
                        items_1.setInclusiveTaxAmount(inclusiveTaxAmount);
                    } else {
                        // Falls back to the taxes looked up by item code only when the category
                        // has no rates of its own.
                        if (items != null && items.size() > 0) {
                            for (PosTax posTax : items) {
                                pos_tax = new PosSaleTax();

                                if (posTax.getTaxInclusive() != null && posTax.getTaxInclusive()) {
                                    // The 100.0 literals keep the division in floating point.
                                    itemPriceForTax = items_1.getAmount() * (100.0 / (100.0 + posTax.getTax_value()));
                                } else {
                                    itemPriceForTax = items_1.getAmount();
                                }
                                taxableAmount = itemPriceForTax - (itemPriceForTax * line_discount / 100);
                                selectedTax = (posTax.getTax_value() / 100.0) * taxableAmount;
                                pos_tax.setTaxAmount(selectedTax);
                                pos_tax.setTaxId(posTax.getTax_id());


                                InsertLineItemTax(items_1, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                        pos_tax.getTaxableGroupId(), taxableAmount, posTax.getTax_value());

                                if (taxMap.get(pos_tax.getTaxId()) != null) {
                                    pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                    taxMap.put(pos_tax.getTaxId(), pos_tax);
                                } else {
                                    taxMap.put(pos_tax.getTaxId(), pos_tax);
                                }

                                if (posTax.getTaxInclusive() != null && posTax.getTaxInclusive()) {
                                    inclusiveTaxAmount = inclusiveTaxAmount + (posTax.getTax_value() / 100.0) * itemPriceForTax;
                                } else {
                                    sum_tax += selectedTax;
                                }
                            }
                            items_1.setInclusiveTaxAmount(inclusiveTaxAmount);
                        }
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (items_1.getSubItems() != null && items_1.getSubItems().size() > 0) {
            for (SaleSubItems saleSubItems : items_1.getSubItems()) {
                // Cleared on each recalculation for the same reason as the item's map.
                if (saleSubItems.getTaxItemsMap() != null) {
                    saleSubItems.getTaxItemsMap().clear();
                }
                categoryForTax = null;
                PosSaleTax pos_tax;
                String condiment_inclusive = "false";
                if (condiment_inclusive.equals("true")) {
                    try {
                        HashMap<String, Boolean> inclusiveTaxMap = DeviceUtil.getInstance().getInclusiveTaxMap();

                        if (inclusiveTaxMap != null && DeviceUtil.getInstance().getInclusiveTaxMap().containsKey(categoryForTax)
                                && DeviceUtil.getInstance().getInclusiveTaxMap().get(categoryForTax)) {
                            if (taxMultiMap_1.get(categoryForTax) != null && taxMultiMap_1.get(categoryForTax).size() > 0) {

                                for (TaxByMenuCategory taxMultiMap : taxMultiMap_1.get(categoryForTax)) {
                                    pos_tax = new PosSaleTax();
                                    if (taxMultiMap.getTaxInclusive() != null && taxMultiMap.getTaxInclusive()) {
                                        itemPriceForTax = items_1.getAmount() * (100 / (100 + taxMultiMap.getTaxRate()));
                                    } else {
                                        itemPriceForTax = items_1.getAmount();
                                    }
                                    getTaxableAmount(items_1.getAmount(), taxMultiMap_1.get(items_1.getCategory()));
                                    double taxAmount = itemPriceForTax - (itemPriceForTax * line_discount / 100);
                                    double selectedTax = (taxMultiMap.getTaxRate() / 100) * taxAmount;
                                    pos_tax.setTaxId((int) taxMultiMap.getTaxId());
                                    pos_tax.setTaxAmount(selectedTax);

                                    InsertLineItemTax(saleSubItems, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                            pos_tax.getTaxableGroupId(), taxAmount, taxMultiMap.getTaxRate());

                                    if (taxMap.get(pos_tax.getTaxId()) != null) {
                                        pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                        taxMap.put(pos_tax.getTaxId(), pos_tax);
                                    } else {
                                        taxMap.put(pos_tax.getTaxId(), pos_tax);
                                    }
                                }
                            }

                        } else {
                            if (taxMultiMap_1.get(categoryForTax) != null && taxMultiMap_1.get(categoryForTax).size() > 0) {
                                for (TaxByMenuCategory taxMultiMap : taxMultiMap_1.get(categoryForTax)) {
                                    pos_tax = new PosSaleTax();
                                    taxableAmount = saleSubItems.getAmount();
                                    taxableAmount = taxableAmount - (taxableAmount * line_discount / 100);
                                    double selectedTax = (taxMultiMap.getTaxRate() / 100) * taxableAmount;
                                    pos_tax.setTaxId((int) taxMultiMap.getTaxId());
                                    pos_tax.setTaxAmount(selectedTax);

                                    InsertLineItemTax(saleSubItems, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                            pos_tax.getTaxableGroupId(), taxableAmount, taxMultiMap.getTaxRate());
                                    if (taxMap.get(pos_tax.getTaxId()) != null) {
                                        pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                        taxMap.put(pos_tax.getTaxId(), pos_tax);
                                    } else {
                                        taxMap.put(pos_tax.getTaxId(), pos_tax);
                                    }
                                    sum_tax += selectedTax;
                                }
                            } else {
                                if (items != null && items.size() > 0) {
                                    for (PosTax posTax : items) {
                                        pos_tax = new PosSaleTax();
                                        taxableAmount = saleSubItems.getAmount();
                                        taxableAmount = taxableAmount - (taxableAmount * line_discount / 100);
                                        double selectedTax = (posTax.getTax_value() / 100.0) * taxableAmount;
                                        pos_tax.setTaxAmount(selectedTax);
                                        pos_tax.setTaxId(posTax.getTax_id());
                                        InsertLineItemTax(saleSubItems, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                                pos_tax.getTaxableGroupId(), taxableAmount, posTax.getTax_value());
                                        if (taxMap.get(pos_tax.getTaxId()) != null) {
                                            pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                            taxMap.put(pos_tax.getTaxId(), pos_tax);
                                        } else {
                                            taxMap.put(pos_tax.getTaxId(), pos_tax);
                                        }

                                        if (posTax.getTaxInclusive() != null && posTax.getTaxInclusive()) {
                                            inclusiveTaxAmount = inclusiveTaxAmount + (posTax.getTax_value() / 100.0) * itemPriceForTax;
                                        } else {
                                            sum_tax += selectedTax;
                                        }
                                    }
                                }
                            }
                            items_1.setInclusiveTaxAmount(inclusiveTaxAmount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    // HashMap iteration order is unspecified, so the entries in pos_taxs have no fixed order by
    // tax id.
    for (int i : taxMap.keySet()) {
        pos_taxs.add(taxMap.get(i));
    }
    // The result holds exclusive tax only. Inclusive tax is recorded on each item instead.
    tax = sum_tax;

    return tax;
}
    private void getAllTaxMenuCategories() {
        // Cleared before reloading so categories removed from the store do not linger. The
        // multimap keeps every rate defined for a category.
        taxMultiMap_1.clear();
        try {
            // If the load fails, the map stays empty and later lookups find no category taxes.
            List<TaxByMenuCategory> tax_defined = LoadContext.getTaxByMenuCategoryDao().getAlltaxByMenuCategories();
            if (tax_defined != null) {
                for (TaxByMenuCategory o : tax_defined) {
                    taxMultiMap_1.put(o.getMenuCategory(), o);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums all the category's rates and strips them from a tax-inclusive amount. menuTaxes must
     * not be null. An empty collection returns the amount unchanged.
     */
    private double getTaxableAmount(double amount, Collection<TaxByMenuCategory> menuTaxes) {

        double totalRate = 0;
        for (TaxByMenuCategory taxByMenuCategory : menuTaxes) {
            totalRate += taxByMenuCategory.getTaxRate();
        }

        return amount * (100 / (100 + totalRate));
    }

    /**
     * A repeated tax id adds to the stored amount but keeps the first taxable amount and rate. The
     * owner's taxable amount is overwritten by every call, so the last one wins.
     */
    private void InsertLineItemTax(SaleSubItems subItems, int taxid, double taxamount, long taxablegroupid, double taxableamount, double taxRate) {
        if(subItems.getTaxItemsMap() == null){
            subItems.setTaxItemsMap(new HashMap<>());
        }
        TaxItem taxItem=new TaxItem();
        taxItem.setTaxableGroupId(taxablegroupid);
        taxItem.setTaxId(taxid);
        taxItem.setTaxAmount(taxamount);
        taxItem.setTaxableAmount(taxableamount);
        taxItem.setTaxRate(taxRate);

        if (subItems.getTaxItemsMap().containsKey(taxItem.getTaxId())){
            TaxItem taxItem1 = subItems.getTaxItemsMap().get(taxItem.getTaxId());
            taxItem1.setTaxAmount(taxItem1.getTaxAmount() + taxItem.getTaxAmount());
            subItems.getTaxItemsMap().put(taxItem1.getTaxId(),taxItem1);
        }else {
            subItems.getTaxItemsMap().put(taxItem.getTaxId(), taxItem);
        }

        subItems.setTaxableAmount(taxableamount);
    }

    /**
     * This has the same rules as the SaleSubItems overload: amounts add up per tax id, the first
     * taxable amount and rate are kept, and the last taxable amount is stored on the item.
     */
    private void InsertLineItemTax(SaleItems subItems, int taxid, double taxamount, long taxablegroupid, double taxableamount, double taxRate) {
        if(subItems.getTaxItemsMap() == null){
            subItems.setTaxItemsMap(new HashMap<>());
        }
        TaxItem taxItem=new TaxItem();
        taxItem.setTaxableGroupId(taxablegroupid);
        taxItem.setTaxId(taxid);
        taxItem.setTaxAmount(taxamount);
        taxItem.setTaxableAmount(taxableamount);
        taxItem.setTaxRate(taxRate);

        if (subItems.getTaxItemsMap().containsKey(taxItem.getTaxId())){
            TaxItem taxItem1 = subItems.getTaxItemsMap().get(taxItem.getTaxId());
            taxItem1.setTaxAmount(taxItem1.getTaxAmount() + taxItem.getTaxAmount());
            subItems.getTaxItemsMap().put(taxItem1.getTaxId(),taxItem1);
        }else {
            subItems.getTaxItemsMap().put(taxItem.getTaxId(), taxItem);
        }

        subItems.setTaxableAmount(taxableamount);
    }

    /**
     * Each entry holds the tax id and, in its amount field, the category's rate. On any load error
     * the list comes back empty, not null.
     */
    private List<TaxItem> getTaxItems(String category_code) {
        List<TaxItem> taxItems = new ArrayList<>();
        try {
            List<TaxByMenuCategory> tax_defined = LoadContext.getTaxByMenuCategoryDao().taxByMenuCategories(category_code);
            if (tax_defined != null) {
                for (TaxByMenuCategory o : tax_defined) {
                    TaxItem taxItem = new TaxItem();
                    taxItem.setTaxId(o.getTaxId());
                    taxItem.setTaxAmount(o.getTaxRate());
                    taxItems.add(taxItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taxItems;
    }


    /**
     * An existing park code updates the stored sale. Without one, a new receipt number becomes the
     * park code and the sale is inserted.
     */
    public void parkSalesWithReceipt() {
        boolean update;
        String parkCode;
        if (sales != null) {
            if (sales.getParkCode() != null && !sales.getParkCode().isEmpty()) {
                parkCode = sales.getParkCode();
                update = true;
            } else {
                parkCode = Constants.getReceiptNo();
                update = false;
            }
            // The taxes come from the last taxCalculator1 run, so that must happen first.
            sales.setPosSaleTaxes(pos_taxs);
            this.sales.setParkCode(parkCode);
            // A parked sale has no receipt number and a net amount of 0 until it is settled.
            this.sales.setReceiptNo("");
            this.sales.setNetAmount(0);

            this.sales.setBusinessDate(getBusinessDate());
            this.sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            this.sales.setDateCreated(dateTimeFormat.format(new Date()));
            // parseDouble throws if the text is not a number. This line is outside the try below,
            // so that exception leaves the method.
            this.sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            this.sales.setParkOrder(true);
            this.sales.setCancelled(false);
            this.sales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
            try {
                Sale curSale;
                if (!update) {
                    this.sales.setStatusFlag("PENDING");
                    LoadContext.getSaleDao().insert(this.sales);
                } else {
                    // If no stored sale has this park code, nothing is saved, but the receipt
                    // below still prints.
                    curSale = LoadContext.getSaleDao().getSaleByParkCode(parkCode);
                    if (curSale != null) {
                        curSale.setStatusFlag("PENDING");
                        // The stored items are replaced wholesale with the current ones rather
                        // than merged.
                        curSale.getSaleItems().clear();
                        curSale.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
                        curSale.setDateCreated(dateTimeFormat.format(new Date()));
                        curSale.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));

                        curSale.getSaleItems().addAll(this.sales.getSaleItems());
                        LoadContext.getSaleDao().update(curSale);
                    }
                }

                // This prints the in-memory sale, not curSale, in both the insert and update
                // paths.
                printReceipt(this.sales,true);


            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }


    }
}
