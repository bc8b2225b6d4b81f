package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.lorrenex.chefdesk.dialog.NistDialog;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the payment-mode chooser and the UPI QR popup for the current bill. Both popups share the
 * pw field, so whichever window was created last is the one that every dismiss call closes.
 */
public class PaymentActivity extends BaseActivity {


    int height;
    private Context context;
    Button pay1;
    int width;
    ImageView dunzo;



    TextView datecreatedE;


    TextView close;
    TextView amountE;
    TextView orderIdE;

    View layout;

    //payment
    ImageView card, cash, paytm, upi,swiggy,ubereats,sodexo,otherMode,trupay,nistapp,
    payswiff,foodpanda,zomato,member,mosambee,amazon_pay,dineout,zomato_gold,little,gourmet_passport,
    nearbuy,magicpin,wibrate,dabbawala,promo;
    private PopupWindow pw;

    private TextView toPayValueTxt;
    TextView upicode;
    SharedPreferences sp;
    private NistDialog nistDialog;



    String receiptNo;

    ImageView imageView;




    /**
     * Builds the chooser as a focusable popup of width x height at the top of V. Any exception
     * during setup is printed, and the chooser may then be partly wired or not shown.
     */
    private void initiatePopupWindow(View V) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.select_payment_mode, (ViewGroup) findViewById(R.id.views));
            // This replaces the empty popup created just above; only this instance is shown and
            // dismissed.
            pw = new PopupWindow(layout, width, height, true);
            pw.showAtLocation(V, Gravity.TOP, 0, 0);
            //initialize payments
            card = (ImageView) layout.findViewById(R.id.card_mode);
            cash = (ImageView) layout.findViewById(R.id.cash_mode);
            paytm = (ImageView) layout.findViewById(R.id.paytm);
            upi = (ImageView) layout.findViewById(R.id.upi);
            swiggy = (ImageView) layout.findViewById(R.id.swiggy);
            ubereats = (ImageView) layout.findViewById(R.id.ubereats);
            sodexo = (ImageView) layout.findViewById(R.id.sodexo);
            otherMode = (ImageView) layout.findViewById(R.id.other_mode);
            trupay = (ImageView) layout.findViewById(R.id.trupay);
            nistapp = (ImageView) layout.findViewById(R.id.nistapp);
            payswiff = (ImageView) layout.findViewById(R.id.payswiff);
            foodpanda = (ImageView) layout.findViewById(R.id.food_panda);
            zomato = (ImageView) layout.findViewById(R.id.zomato);
            promo = (ImageView) layout.findViewById(R.id.promo);
            member = (ImageView) layout.findViewById(R.id.member);
            mosambee = (ImageView) layout.findViewById(R.id.mosambee);
            amazon_pay = (ImageView) layout.findViewById(R.id.amazon_pay);
            dineout = (ImageView) layout.findViewById(R.id.dineout);
            zomato_gold = (ImageView) layout.findViewById(R.id.zomato_gold);
            little = (ImageView) layout.findViewById(R.id.little);
            gourmet_passport = (ImageView) layout.findViewById(R.id.gourmet_passport);
            nearbuy = (ImageView) layout.findViewById(R.id.nearbuy);
            magicpin = (ImageView) layout.findViewById(R.id.magicpin);
            wibrate = (ImageView) layout.findViewById(R.id.wibrate);
            dabbawala = (ImageView) layout.findViewById(R.id.dabbawala);
            dunzo = (ImageView) layout.findViewById(R.id.dunzo);






            //Payments: a mode is shown unless its preference is set

            //Show cash payment
            if (sp.getBoolean("cash", false) == false){
                cash.setVisibility(View.VISIBLE);
            }else {
                cash.setVisibility(View.INVISIBLE);
            }

            //Show Card Payment
            if (sp.getBoolean("card", false) == false){
                card.setVisibility(View.VISIBLE);
            }else {
                card.setVisibility(View.INVISIBLE);
            }


            //Show member
            if (sp.getBoolean("member", false) == false){
                member.setVisibility(View.VISIBLE);
            }else {
                member.setVisibility(View.INVISIBLE);
            }



            //Show zomato
            if (sp.getBoolean("zomato", false) == false){
                zomato.setVisibility(View.VISIBLE);
            }else {
                zomato.setVisibility(View.INVISIBLE);
            }

            //show swiggy
            if (sp.getBoolean("swiggy", false) == false){
                swiggy.setVisibility(View.VISIBLE);
            }else {
                swiggy.setVisibility(View.INVISIBLE);
            }


            //Show sodexo
            if (sp.getBoolean("sodexo", false) == false){
                sodexo.setVisibility(View.VISIBLE);
            }else {
                sodexo.setVisibility(View.INVISIBLE);
            }

            //Other Mode
            if (sp.getBoolean("other_mode", false) == false){
                otherMode.setVisibility(View.VISIBLE);
            }else {
                otherMode.setVisibility(View.INVISIBLE);
            }

            if (sp.getBoolean("upi", false) == false){
                upi.setVisibility(View.VISIBLE);
            }else
            {
                upi.setVisibility(View.INVISIBLE);
            }

            //Show paytm
            if (sp.getBoolean("paytm", false) == false){
                paytm.setVisibility(View.VISIBLE);
            }else {
                paytm.setVisibility(View.INVISIBLE);
            }

            //amazon_pay
            if (sp.getBoolean("amazon_pay", false) == false){
                amazon_pay.setVisibility(View.VISIBLE);
            }else {
                amazon_pay.setVisibility(View.INVISIBLE);
            }

            //dineout
            if (sp.getBoolean("dineout", false) == false){
                dineout.setVisibility(View.VISIBLE);
            }else {
                dineout.setVisibility(View.INVISIBLE);
            }

            //gourmet_passport
            if (sp.getBoolean("gourmet_passport", false) == false){
                gourmet_passport.setVisibility(View.VISIBLE);
            }else {
                gourmet_passport.setVisibility(View.INVISIBLE);
            }

            //zomato_gold
            if (sp.getBoolean("zomato_gold", false) == false){
                zomato_gold.setVisibility(View.VISIBLE);
            }else {
                zomato_gold.setVisibility(View.INVISIBLE);
            }

            //little
            if (sp.getBoolean("little", false) == false){
                little.setVisibility(View.VISIBLE);
            }else {
                little.setVisibility(View.INVISIBLE);
            }

            //nearbuy
            if (sp.getBoolean("nearbuy", false) == false){
                nearbuy.setVisibility(View.VISIBLE);
            }else {
                nearbuy.setVisibility(View.INVISIBLE);
            }

            //magicpin
            if (sp.getBoolean("magicpin", false) == false){
                magicpin.setVisibility(View.VISIBLE);
            }else {
                magicpin.setVisibility(View.INVISIBLE);
            }

            //wibrate
            if (sp.getBoolean("wibrate", false) == false){
                wibrate.setVisibility(View.VISIBLE);
            }else {
                wibrate.setVisibility(View.INVISIBLE);
            }

            //dunzo
            if (sp.getBoolean("dunzo", false) == false){
                dunzo.setVisibility(View.VISIBLE);
            }else {
                dunzo.setVisibility(View.INVISIBLE);
            }

            //dabbawala
            if (sp.getBoolean("dabbawala", false) == false){
                dabbawala.setVisibility(View.VISIBLE);
            }else {
                dabbawala.setVisibility(View.INVISIBLE);
            }








            // Payswiff is shown only when the device name contains "Newland". The match is
            // case-sensitive.
            if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
                payswiff.setVisibility(View.VISIBLE);
            } else {
                payswiff.setVisibility(View.INVISIBLE);
            }

            ImageView cancelImg = (ImageView) layout.findViewById(R.id.cancel_button);
            cancelImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw.dismiss();
                }
            });
            cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The first argument is the payment type and the second is the label. Only
                    // cash uses the CASH type; every other direct mode below is recorded as CARD
                    // with its own label and an empty third argument.
                    doTransaction("CASH", "CASH","");
                    pw.dismiss();
                }
            });
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        doTransaction("CARD", "CARD","");
                        pw.dismiss();
                    }

            });
            paytm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // On PAX devices Paytm opens directly. Elsewhere a reference window is used if
                    // Paytm payment is allowed. Otherwise the sale is recorded at once as CARD
                    // with the PAYTM label.
                    if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {

                        // Dismiss comes before the next window opens, so the chooser is closed
                        // first.
                        pw.dismiss();
                        openPaytm();

                    }else {

                        if (DeviceUtil.getInstance().isAllowPaytmPayment()) {
                            pw.dismiss();
                            initiateRefWindow(v,"Ref");

                        } else {
                            doTransaction("CARD", "PAYTM","");
                            pw.dismiss();
                        }
                    }
                }

            });

            upi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // Dismiss must come before the call, because initiateQRCodeWindow replaces
                        // pw. Dismissing afterwards would target the new QR popup instead of this
                        // one.
                        pw.dismiss();
                        // The to-pay text must be a plain number such as 450.0. The parse runs at
                        // click time, outside the surrounding try, so a blank or formatted value
                        // is not caught here. A reward of 0 makes the QR popup's pay button go
                        // through this activity's doTransaction.
                        initiateQRCodeWindow(v,receiptNo,Double.parseDouble(toPayValueTxt.getText().toString()),0);

                }

            });
            promo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "PROMO","");
                    pw.dismiss();
                }

            });
            ubereats.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        doTransaction("CARD", "U-EATS","");
                        pw.dismiss();

                }
            });
            sodexo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "SODEXO","");
                    pw.dismiss();

                }
            });
            magicpin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "MAGIC PIN","");
                    pw.dismiss();

                }
            });
            wibrate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "WIBRATE","");
                    pw.dismiss();

                }
            });

            dunzo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "DUNZO","");
                    pw.dismiss();

                }
            });
            dabbawala.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "DABBAWALA","");
                    pw.dismiss();

                }
            });
            otherMode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The chooser is closed before the table window opens over V.
                    pw.dismiss();
                    addTableWindow(v);
                }
            });

            nistapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doNitsTransaction();
                    pw.dismiss();
                }

            });

            swiggy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "SWIGGY","");
                    pw.dismiss();

                }
            });

            foodpanda.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "F PANDA","");
                    pw.dismiss();
                }
            });

            payswiff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "PAYSWIFF","");
                    pw.dismiss();
                }
            });
            zomato.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "ZOMATO","");
                    pw.dismiss();
                }
            });
            amazon_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "AMAZON_PAY","");
                    pw.dismiss();
                }
            });
            gourmet_passport.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "GOURMET_PASSPORT","");
                    pw.dismiss();
                }
            });


            dineout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "DINEOUT","");
                    pw.dismiss();
                }
            });
            little.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "LITTLE","");
                    pw.dismiss();
                }
            });
            nearbuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "NEARBUY","");
                    pw.dismiss();
                }
            });
            zomato_gold.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "ZOMATO_GOLD","");
                    pw.dismiss();
                }
            });

            member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser is closed before the scan dialog opens.
                    pw.dismiss();
                    showScanDialog(v);
                }
            });
            mosambee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mosambee and trupay share one sale path and are told apart only by this
                    // string.
                    createTruPaysale("mosambee");
                    pw.dismiss();
                }
            });
            trupay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createTruPaysale("trupay");
                    pw.dismiss();
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a UPI QR code for upiEdtVal minus nistrewards, tied to receiptno. nistrewards also
     * picks which doTransaction the pay button calls.
     */
    public void initiateQRCodeWindow(final View V, final String receiptno,final double upiEdtVal,final double nistrewards) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            final  View layout = inflater.inflate(R.layout.activity_upiqrcode_generator_, (ViewGroup) findViewById(R.id.views));
            pw = new PopupWindow(layout, width, height, true);
            // The popup is shown after a short delay
             Handler handler = new Handler(Looper.getMainLooper());
             // The Runnable reads the field pw when it runs a second later, so it shows whatever
             // popup pw refers to then, not necessarily the one built here. The views below are
             // filled and the QR code drawn before that show happens.
             handler.postDelayed((new Runnable() {
                @Override
                 public void run()
                  {
                     pw.showAtLocation(V, Gravity.CENTER, 0, 0);

                }
            }), 1000L);
            imageView = layout.findViewById(R.id.imageView);
            close = layout.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });
            pay1 = layout.findViewById(R.id.pay1);
            pay1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only an exact zero reward takes the plain path. Any other value, including a
                    // tiny remainder left by double subtraction, goes through NistDialog.
                    if (nistrewards == 0)
                    {
                        // Records the UPI payment as CARD with the label ERP UPI, then closes the
                        // QR popup.
                        doTransaction("CARD", "ERP UPI", "");
                    }else
                    {
                        // The dialog is created once and then reused by every later QR popup in
                        // this activity.
                        if(nistDialog == null) {
                            nistDialog = new NistDialog(context);
                        }
                        nistDialog.doTransaction("CARD", "ERP UPI","");
                    }

                    pw.dismiss();
                }
            });

            upicode = layout.findViewById(R.id.upicode);
            datecreatedE = layout.findViewById(R.id.datecreatedE);
            amountE = layout.findViewById(R.id.amountE);
            orderIdE = layout.findViewById(R.id.orderIdE);
            upicode.setText(DeviceUtil.getInstance().getVap_address());
            // The date is the device's local date when the popup is built, e.g. 2024-03-05 style.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            datecreatedE.setText(dateFormat.format(date));
            // Double concatenation always prints a decimal part, e.g. 450.0, never 450.
            amountE.setText("" + (upiEdtVal-nistrewards));
            orderIdE.setText(receiptno);

            // The am value is the net amount shown in amountE, e.g. 500.0 - 50.0 gives am=450.0.
            // tr carries the receipt number so the payment can be matched to the receipt. Address
            // and name are inserted as-is, without encoding.
            String data = "upi://pay?pa=" + DeviceUtil.getInstance().getVap_address() + "&pn=" + DeviceUtil.getInstance().getVpa_name() + " &mc=1&tr=" + receiptno + "&tn=pd&am=" + (upiEdtVal-nistrewards) + "&cu=INR";
            MultiFormatWriter writer = new MultiFormatWriter();
            try {
                // The QR image is 200 by 200 pixels.
                BitMatrix bitmatrix = writer.encode(data, BarcodeFormat.QR_CODE, 200, 200);
                BarcodeEncoder encoder = new BarcodeEncoder();
                Bitmap bitmap = encoder.createBitmap(bitmatrix);
                imageView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




}
