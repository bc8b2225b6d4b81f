package com.lorrenex.chefdesk.adapter;

import com.lorrenex.chefdesk.domain.Sale;

import java.util.List;

/**
 * Rows of the sales fetched from the cloud on the dashboard; they are drawn like the ticket rows.
 */
public class CloudSalesAdapter extends ShowTicketsAdapter {

    public CloudSalesAdapter(List<Sale> saleList) {
        super(saleList);
    }
}
