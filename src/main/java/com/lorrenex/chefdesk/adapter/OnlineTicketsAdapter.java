/*
 * Shows a list of online orders as RecyclerView rows, with order details, a status icon and six
 * action buttons (acknowledge, reject, food ready, dispatch, delivered, completed), and pushes
 * status changes to a remote orders API. onBindViewHolder fills each row, wires its click
 * listeners and enables only the buttons that fit the order's current status string. Acknowledge
 * parses the order's stored JSON with the shared Jackson mapper and hands it to
 * ProcessOrderActivity. The other buttons call updateChefdeskOrderStatus, which posts JSON through
 * OkHttp and, on a success reply, saves the new status through the online order DAO and refreshes
 * the screen through the OnlineTicketsActivity singleton. The adapter holds the highlighted row
 * index, a timestamp formatter and the mapper.
 */
package com.lorrenex.chefdesk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.App;
import com.lorrenex.chefdesk.OnlineTicketsActivity;
import com.lorrenex.chefdesk.ProcessOrderActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.onlineOrders.UrbanPiperOrder;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Binds each OnlineOrder in saleList to one online_tickets_row view and sends status changes for
 * it.
 */
public class OnlineTicketsAdapter extends RecyclerView.Adapter<OnlineTicketsAdapter.MyViewHolder> {

    /**
     * Position of the highlighted row. Each bind compares it with the row's position, and tapping
     * a receipt overwrites it. Its initial value is just a starting position to compare against.
     */
    private int row_index = 523698;
    Context context =null;
    /**
     * Formats the processed, rejected, food-ready, completed and rider-assign timestamps written
     * to the DAO, using the pattern yyyy-MM-dd HH:mm:ss. It is called from the OkHttp callback
     * thread.
     */
    SimpleDateFormat uni_timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Jackson mapper used only by the acknowledge action to turn a sale's stored order string into
     * an order object. It is configured once in the constructor.
     */
    ObjectMapper mapper = null;

    /**
     * Caches every view of one row, so binding does not repeat findViewById lookups. The six
     * AppCompatTextViews act as the status action buttons.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView receipt, price, park, time, table, profit_center, card_num, status_latest;
        public AppCompatTextView acknowledge, reject, foodready,dispatch,delivered, completed;
        public ImageView status;


        /**
         * Looks up every child view by id. The park field is bound to R.id.code, and receipt is
         * bound to R.id.reciept, spelled as in the layout.
         */
        public MyViewHolder(View view) {
            super(view);
            receipt = (TextView) view.findViewById(R.id.reciept);
            price = (TextView) view.findViewById(R.id.price);
            park = (TextView) view.findViewById(R.id.code);
            time = (TextView) view.findViewById(R.id.time);
            table = (TextView) view.findViewById(R.id.table_name);
            profit_center = (TextView) view.findViewById(R.id.profit_center);
            status = view.findViewById(R.id.status);
            card_num = view.findViewById(R.id.card_num);
            status_latest = view.findViewById(R.id.status_latest);
            acknowledge = view.findViewById(R.id.acknowledge);
            reject = view.findViewById(R.id.reject);
            foodready = view.findViewById(R.id.foodready);
            dispatch= view.findViewById(R.id.dispatch);
            delivered= view.findViewById(R.id.delivered);
            completed = view.findViewById(R.id.completed);


        }
    }


    /**
     * Backing list. The adapter keeps the caller's list reference, so the caller's changes show
     * only after a notify call.
     */
    private List<OnlineOrder> saleList;

    /**
     * Stores the list and context, then builds the mapper. Unknown JSON properties are ignored, so
     * extra fields in a stored order string do not fail parsing. A single value is accepted where
     * an array is expected, and the parser closes its input source when done.
     */
    public OnlineTicketsAdapter(List<OnlineOrder> saleList,Context context) {
        this.saleList = saleList;
        this.context = context;
        if (mapper == null) {
            mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
                    true);
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
        }

    }

    /**
     * Inflates one row with attachToRoot false, because the RecyclerView attaches the view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.online_tickets_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Fills the row at position, installs all click listeners, and then sets each action button's
     * enabled state and alpha from the order's status string.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final OnlineOrder sale = saleList.get(position);


        // Icon precedence is accepted, then processed, then settled, then cancelled. An order
        // flagged both accepted and cancelled therefore shows the double icon, not the error icon.
        if(sale.isAccepted() || sale.isProcessed() || sale.isSettled()){
            holder.status.setImageResource(R.drawable.cd_double);

        }else if(sale.isCancelled()){
            holder.status.setImageResource(R.drawable.error);
        }else{
            holder.status.setImageResource(R.drawable.cd_single);
        }


        holder.receipt.setText(sale.getChannel().toUpperCase() + " Id : " + sale.getExtPlatformId());
        holder.park.setText("Order id : " + sale.getOrderId());
        holder.card_num.setText("Channel : " + sale.getChannel());
        // A missing creation date or bill number still shows its label with nothing after it, for
        // example "Bill : ", so the row layout stays the same. A missing payment mode leaves that
        // field blank.
        holder.time.setText(sale.getDateCreated() != null ? "Date : " + sale.getDateCreated() : String.format("%s : ", "Date"));
        holder.profit_center.setText((sale.getReceiptNumber() != null && !sale.getReceiptNumber().isEmpty()) ? "Bill : " + sale.getReceiptNumber() : String.format("%s : ", "Bill"));
        holder.price.setText("Amount : " + sale.getTotalAmount());
        holder.table.setText(sale.getPaymentMode() != null ? "Payment Mode : " + sale.getPaymentMode() : "");

        // Tapping the receipt records this row's position and rebinds every row. The old highlight
        // is then redrawn in the normal colours and the tapped row in the highlight colours.
        holder.receipt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                row_index = position;
                notifyDataSetChanged();
            }
        });

        if(row_index==position){
            holder.receipt.setBackgroundColor(Color.parseColor("#E74C3C"));
            holder.receipt.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else
        {
            holder.receipt.setBackgroundColor(Color.parseColor("#BDC3C7"));
            holder.receipt.setTextColor(Color.parseColor("#000000"));
        }

        holder.status_latest.setText("Current Status : " + sale.getStatus());

        // Acknowledge does not call updateChefdeskOrderStatus. It runs the order through
        // ProcessOrderActivity.submitButtonActionPerformed(true) on the main thread, and then asks
        // the activity to reload.
        holder.acknowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Main-looper handler. The progress dialog and the completion work are both queued
                // on it with a one second delay.
                Handler h = new Handler(Looper.getMainLooper());
                try {

                    System.err.println("acknowledge");


                    // This is posted before the submit call and the completion runnable below is
                    // posted after it. Both have the same delay, so the dialog is shown before it
                    // is hidden. Neither runs until this click handler returns.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OnlineTicketsActivity.getInstance().showProgressDialog("Updating status to acknowledge");
                        }
                    }, 1000);

                    // The sale keeps the full order as a JSON string. A parse failure jumps to the
                    // catch block, which only hides the dialog, so no status change is attempted.
                    UrbanPiperOrder order = mapper.readValue(sale.getOrderString(),UrbanPiperOrder.class);
                    ProcessOrderActivity processOrderActivity = new ProcessOrderActivity(order,sale);
                    processOrderActivity.submitButtonActionPerformed(true);

                    // After the submit call returns, shows a toast, rebinds the rows, hides the
                    // dialog and reloads the activity's list with a null argument.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getAppContext(), "order status updated to .." + "acknowledge", Toast.LENGTH_LONG).show();
                            notifyDataSetChanged();
                            OnlineTicketsActivity.getInstance().hideProgressDialog();
                            OnlineTicketsActivity.getInstance().refresh(null);
                        }
                    }, 1000);

                } catch (Exception e) {
                    e.printStackTrace();

                    // Hides the dialog on any failure in parsing or processing. No error toast is
                    // shown.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OnlineTicketsActivity.getInstance().hideProgressDialog();
                        }
                    }, 1000);
                }

            }

        });

        // Reject sends the status string "Cancelled" to the server. The remaining buttons send
        // "Food Ready", "DISPATCHED", "DELIVERED" and "Completed" in the same way. Exceptions
        // thrown by the update method are only printed.
        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    System.err.println("reject");
                    updateChefdeskOrderStatus("Cancelled", sale);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        holder.foodready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    System.err.println("foodready");
                    updateChefdeskOrderStatus("Food Ready", sale);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        holder.dispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    System.err.println("dispatch");
                    updateChefdeskOrderStatus("DISPATCHED", sale);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        holder.delivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    System.err.println("delivered");
                    updateChefdeskOrderStatus("DELIVERED", sale);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        holder.completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    System.err.println("completed");
                    updateChefdeskOrderStatus("Completed", sale);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Writes the platform id and status of every bound row to standard error.
        System.err.println(sale.getExtPlatformId() + "  " + sale.getStatus());

        // Enable only the actions that are valid for the order's current status
        if(sale.getStatus().equalsIgnoreCase("PLACED")){

            // The status checks below are separate if statements applied in order, so a later
            // match overrides an earlier one. A PLACED order can only be acknowledged or rejected.
            holder.completed.setEnabled(false);
            holder.completed.setAlpha(.2f);

            holder.foodready.setEnabled(false);
            holder.foodready.setAlpha(.2f);

            holder.dispatch.setEnabled(false);
            holder.dispatch.setAlpha(.2f);

            holder.delivered.setEnabled(false);
            holder.delivered.setAlpha(.2f);

            holder.acknowledge.setEnabled(true);
            holder.acknowledge.setAlpha(1f);

            holder.reject.setEnabled(true);
            holder.reject.setAlpha(1f);
        }

        // After acknowledgement, only food ready stays enabled. For "Cancelled" this block enables
        // food ready, but the last block below disables it again, so a cancelled order ends with
        // all six buttons disabled.
        if(sale.getStatus().equalsIgnoreCase("Acknowledged") || sale.getStatus().equalsIgnoreCase("Cancelled")){
            holder.acknowledge.setEnabled(false);
            holder.acknowledge.setAlpha(.2f);

            holder.reject.setEnabled(false);
            holder.reject.setAlpha(.2f);

            holder.completed.setEnabled(false);
            holder.completed.setAlpha(.2f);

            holder.dispatch.setEnabled(false);
            holder.dispatch.setAlpha(.2f);

            holder.delivered.setEnabled(false);
            holder.delivered.setAlpha(.2f);

            holder.foodready.setEnabled(true);
            holder.foodready.setAlpha(1f);

        }

        // Food ready leads only to dispatch.
        if(sale.getStatus().equalsIgnoreCase("Food Ready")){
            holder.foodready.setEnabled(false);
            holder.foodready.setAlpha(.2f);

            holder.reject.setEnabled(false);
            holder.reject.setAlpha(.2f);

            holder.acknowledge.setEnabled(false);
            holder.acknowledge.setAlpha(.2f);

            holder.completed.setEnabled(false);
            holder.completed.setAlpha(.2f);

            holder.delivered.setEnabled(false);
            holder.delivered.setAlpha(.2f);

            holder.dispatch.setEnabled(true);
            holder.dispatch.setAlpha(1f);

        }

        // A dispatched order can be marked either delivered or completed.
        if(sale.getStatus().equalsIgnoreCase("DISPATCHED")){
            holder.foodready.setEnabled(false);
            holder.foodready.setAlpha(.2f);

            holder.reject.setEnabled(false);
            holder.reject.setAlpha(.2f);

            holder.acknowledge.setEnabled(false);
            holder.acknowledge.setAlpha(.2f);

            holder.dispatch.setEnabled(false);
            holder.dispatch.setAlpha(.2f);

            holder.completed.setEnabled(true);
            holder.completed.setAlpha(1f);

            holder.delivered.setEnabled(true);
            holder.delivered.setAlpha(1f);

        }

        // Once delivered, completing is the only action left.
        if(sale.getStatus().equalsIgnoreCase("delivered")){
            holder.foodready.setEnabled(false);
            holder.foodready.setAlpha(.2f);

            holder.reject.setEnabled(false);
            holder.reject.setAlpha(.2f);

            holder.acknowledge.setEnabled(false);
            holder.acknowledge.setAlpha(.2f);

            holder.dispatch.setEnabled(false);
            holder.dispatch.setAlpha(.2f);

            holder.delivered.setEnabled(false);
            holder.delivered.setAlpha(.2f);

            holder.completed.setEnabled(true);
            holder.completed.setAlpha(1f);

        }

        // Terminal statuses disable every action button.
        if(sale.getStatus().equalsIgnoreCase("Completed") || sale.getStatus().equalsIgnoreCase("Rejected") || sale.getStatus().equalsIgnoreCase("Cancelled")){
            holder.completed.setEnabled(false);
            holder.completed.setAlpha(.2f);


            holder.foodready.setEnabled(false);
            holder.foodready.setAlpha(.2f);

            holder.reject.setEnabled(false);
            holder.reject.setAlpha(.2f);

            holder.acknowledge.setEnabled(false);
            holder.acknowledge.setAlpha(.2f);

            holder.dispatch.setEnabled(false);
            holder.dispatch.setAlpha(.2f);

            holder.delivered.setEnabled(false);
            holder.delivered.setAlpha(.2f);

        }


    }

    /**
     * A null list counts as empty, so the RecyclerView shows no rows instead of failing.
     */
    @Override
    public int getItemCount() {

        return saleList == null ? 0 : saleList.size();
    }


    /**
     * Posts a status change for one order and returns before the reply arrives. Everything after
     * the send happens in the OkHttp callback. Failures while building the request are caught
     * here, so in practice the declared exception is not thrown to callers.
     */
    public void updateChefdeskOrderStatus(final String status, final OnlineOrder sale) throws Exception {
        try {

            OkHttpClient client = new OkHttpClient();

            MediaType mediaType = MediaType.parse("application/json");
            // Shown before the request is sent. Every path that completes, including failure,
            // parse error and non-success reply, hides it again.
            OnlineTicketsActivity.getInstance().showProgressDialog("updating status");


            // Body example for status "Food Ready": {"orderID": <platform id>, "status": "Food
            // Ready", "source": <channel>}. The platform's id is sent, not the local order id.
            JSONObject body1 = new JSONObject();


            body1.put("orderID", sale.getExtPlatformId());
            body1.put("status", status);
            body1.put("source", sale.getChannel());

            // For a delivery the value moves to the delivery_status key, so that body carries
            // orderID, source and delivery_status only.
            if(status.equalsIgnoreCase("DELIVERED")){
                body1.remove("status");
                body1.put("delivery_status", status);
            }

            System.err.println("updateChefdeskOrderStatus " + body1.toString());
            RequestBody body = RequestBody.create(mediaType, body1.toString());
            Request request = null;

            // A delivery goes to its own endpoint. Every other status goes to the order-accept
            // endpoint under the same base URL from DeviceUtil, with identical headers.
            if(status.equalsIgnoreCase("DELIVERED")){

                request = new Request.Builder()
                        .url(DeviceUtil.getInstance().getOrdersApiUrl() + "dev/deliveryStatusToDotpe")
                        .post(body)
                        .addHeader("authorization", "Bearer YOUR_API_TOKEN")
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Cache-Control", "no-cache")
                        .build();

            }else {
                request = new Request.Builder()
                        .url(DeviceUtil.getInstance().getOrdersApiUrl() + "dev/orderaccept")
                        .post(body)
                        .addHeader("authorization", "Bearer YOUR_API_TOKEN")
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Cache-Control", "no-cache")
                        .build();

            }


            // enqueue runs the call on OkHttp's worker threads. Toasts and list refreshes are
            // therefore posted to the main looper.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // On a network failure, hides the dialog and shows a short "update failed"
                    // toast using the adapter's context.
                    Log.w("failure Response", e.getMessage());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            OnlineTicketsActivity.getInstance().hideProgressDialog();
                            Toast.makeText(context,"update failed",Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                // The body is read into a string once, because an OkHttp response body can be
                // consumed only once. An update counts as successful only when the HTTP status is
                // successful and the JSON "status" field equals "success", ignoring case.
                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    String respStr = response.body().string();
                    System.err.println(respStr+" ,essdvb");
                    System.err.println("HttpResponse>>>>>" + response.isSuccessful());
                    if(response.isSuccessful()){
                        try {
                            JSONObject json = new JSONObject(respStr);
                            // A reply without a "status" field throws a JSONException. The catch
                            // below then hides the dialog without showing a toast.
                            if(json.getString("status").equalsIgnoreCase("success") && sale != null){
                                // Reloads the order from local storage by its local order id, not
                                // the platform id. If no stored order is found, nothing is saved
                                // and nothing is refreshed.
                                OnlineOrder uOrder = LoadContext.getOnlineOrderDao().getOrderById(sale.getOrderId());
                                if(uOrder != null){
                                    // The status string is stored exactly as sent. Each status
                                    // also sets its own flag and timestamp where one exists: a
                                    // dispatch records only the rider-assign time, and a delivery
                                    // records nothing extra.
                                    uOrder.setStatus(status);

                                    if(status.equalsIgnoreCase("Acknowledged")) {
                                        uOrder.setAccepted(true);
                                        uOrder.setProcessedDate(uni_timeFormat.format(new Date()));
                                    }else if(status.equalsIgnoreCase("Cancelled")){
                                        uOrder.setRejected(true);
                                        uOrder.setRejectedDate(uni_timeFormat.format(new Date()));
                                    }else if(status.equalsIgnoreCase("Food Ready")){
                                        uOrder.setFoodReady(true);
                                        uOrder.setFoodReadyTime(uni_timeFormat.format(new Date()));
                                    }else if(status.equalsIgnoreCase("DELIVERED")){
                                        // only the status itself is stored for a delivery
                                    }else if(status.equalsIgnoreCase("Completed")){
                                        uOrder.setCompleted(true);
                                        uOrder.setCompletedDate(uni_timeFormat.format(new Date()));
                                    }
                                    else if(status.equalsIgnoreCase("DISPATCHED")){
                                        uOrder.setRiderAssignDate(uni_timeFormat.format(new Date()));
                                    }
                                    // Persists the changed order before the list reloads, so the
                                    // refresh reads the new status and the rebind enables the next
                                    // set of buttons.
                                    LoadContext.getOnlineOrderDao().update(uOrder);

                                    OnlineTicketsActivity.getInstance().hideProgressDialog();
                                    Handler h = new Handler(Looper.getMainLooper());

                                    // After one second, shows the new status in lower case,
                                    // rebinds the rows and reloads the activity.
                                    h.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(App.getAppContext(), "order status updated to .." + status.toLowerCase(), Toast.LENGTH_LONG).show();
                                            notifyDataSetChanged();
                                            OnlineTicketsActivity.getInstance().refresh(null);
                                        }
                                    }, 1000);


                                }

                            }else{
                                // An HTTP success whose JSON status is not "success" leaves the
                                // stored order untouched and reports a failure after one second.
                                OnlineTicketsActivity.getInstance().hideProgressDialog();
                                Handler h = new Handler(Looper.getMainLooper());

                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(App.getAppContext(),"Failed to update order status..",Toast.LENGTH_LONG).show();
                                    }
                                }, 1000);
                            }
                        } catch (Exception e) {
                            // Covers JSON parsing and DAO errors. The dialog is hidden, the stored
                            // order may be unchanged, and no toast is shown.
                            e.printStackTrace();
                            OnlineTicketsActivity.getInstance().hideProgressDialog();

                        }

                    }else{
                        // A non-successful HTTP status takes the same failure path as a
                        // non-success reply body.
                        OnlineTicketsActivity.getInstance().hideProgressDialog();
                        Handler h = new Handler(Looper.getMainLooper());

                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(App.getAppContext(),"Failed to update order status..",Toast.LENGTH_LONG).show();
                            }
                        }, 1000);
                    }




                }
            });



        } catch (Exception e) {
            // Errors while building the body or request, such as a JSON put failure, hide the
            // dialog and are not rethrown.
            e.printStackTrace();
            OnlineTicketsActivity.getInstance().hideProgressDialog();
        }
    }

}
