/*
 * Builds the data for an expandable list of the current business day's sales, mapping one heading
 * string per sale to lines describing its items. getInfo loads the sales for the date from
 * getBusinessDate, formats each heading and calls getItems for the children. Results go into a
 * HashMap, so heading order is not kept, and two sales with identical headings leave only the
 * later one's items.
 */
package com.lorrenex.chefdesk;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataProvider {
    static List<Sale> sales=null;
    public static HashMap<String,List<String>> getInfo() {
        HashMap<String,List<String>> expandableListDetail = new HashMap<String,List<String>>();
        try {
            // If loading fails, the list is empty and getInfo returns an empty map.
            sales = LoadContext.getSaleDao().findSalesByBusinessDate(getBusinessDate());
        }catch (Exception e)
        {
            sales = new ArrayList<>();
            e.printStackTrace();
        }
        for(Sale sale:sales) {
            if(sale.getReceiptNo()!=null) {
                String discount = "";
                if (sale.getDiscount() == 0)
                    discount = "";
                else
                    discount = sale.getDiscount()+"";
                String receipt = "";

                // The receipt is non-null here, so only an empty receipt falls back to the park
                // code.
                if (sale.getReceiptNo() != null && !sale.getReceiptNo().isEmpty())
                    receipt = sale.getReceiptNo();

        else
            {
                receipt = sale.getParkCode();
            }
                String type="";
                // The type shown is the card type when present, otherwise "parked" for parked
                // orders, otherwise empty.
                if(sale.getCardType()!=null&&!sale.getCardType().isEmpty())
                    type=sale.getCardType();
                else if(sale.isParkOrder())
                    type="parked";
                // The heading reads "receipt,type,total + tax + discount"; a zero discount leaves
                // the last part empty, so such a heading ends with " + ".
                expandableListDetail.put(receipt+","+type+","+sale.getTotalAmount() + " + " + sale.getTaxAmount() + " + " +discount,getItems(sale));
            }else {
                expandableListDetail.put(sale.getParkCode()+ ",  PARKED ," + sale.getTotalAmount(),getItems(sale));
            }
        }

        return expandableListDetail;
    }
    /**
     * Returns one "name,qty,amount" line per sale item, in the order the sale's item collection
     * yields them.
     */
    public static List<String> getItems(Sale sale){
        List<String> items=new ArrayList<>();
        List<SaleItems> saleItems=new ArrayList<>();
        System.err.println(sale.getReceiptNo()+" --  "+sale.getParkCode() +" ---  "+sale.getSaleItems().size());
        saleItems.addAll(sale.getSaleItems());
        for(SaleItems item:saleItems){
            items.add(item.getItemName()+","+item.getQty()+","+item.getAmount());
            System.err.println(item.getItemName()+","+item.getQty()+","+item.getAmount());
        }
        return items;
    }
    /**
     * Hours before the configured critical hour count as the previous business day: with a
     * critical hour of 4, a call at 02:30 returns yesterday's date, while one at 05:00 returns
     * today's.
     */
    private static String getBusinessDate() {
        int criticalHour = DeviceUtil.getInstance().getCriticalHour();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < criticalHour) {
            calendar.set(Calendar.HOUR,0);
            calendar.add(Calendar.DATE, -1);
        }
        return DateFormater.dateFormat_US.format(calendar.getTime());
    }
}
