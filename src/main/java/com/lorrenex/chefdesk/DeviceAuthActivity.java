/*
 * Displays a QR code identifying this device for authorization. onCreate joins tenant, branch
 * code, business date and the terminal name from the "device" extra with "|" separators. It hashes
 * that text with generateSecurehash, replaces every "a" in the hex digest with "erp", and encodes
 * the result as a 250 by 250 QR bitmap. A missing extra leaves the terminal empty, so the joined
 * text ends with "|".
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.security.MessageDigest;

public class DeviceAuthActivity extends Activity {
    ImageView imageView;
    TextView devicename,devicename2,date;
    String terminal="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);
        imageView=findViewById(R.id.imageView);
        devicename=findViewById(R.id.device_name);
        devicename2=findViewById(R.id.device_name2);
        date=findViewById(R.id.date);
        if(getIntent().getExtras()!=null){
           terminal=getIntent().getExtras().getString("device", "");
           devicename.setText("Device Name : "+terminal);
           devicename2.setText(terminal+" device");
        }
        String text=DeviceUtil.getInstance().getTenant()+"|"+DeviceUtil.getInstance().getBranchCode()+"|"+
                DeviceUtil.getInstance().getBusinessDate()+"|"+terminal;
        System.err.println(text+"  text2QR");
        date.setText("Date : "+DeviceUtil.getInstance().getBusinessDate());
        String data= generateSecurehash(text, "HASH_PIN_PLACEHOLDER");
        // replaceAll takes a regular expression, but "a" has no special meaning, so each lowercase
        // a becomes "erp"; a digest fragment "3a" turns into "3erp".
        data =data.replaceAll("a", "erp");
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(data, BarcodeFormat.QR_CODE, 250, 250);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            imageView.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
}
    /**
     * Appends "|" and the pin to the text, takes the SHA-512 digest of its UTF-8 bytes and writes
     * each of the 64 bytes as two lowercase hex digits, giving 128 characters. Returns an empty
     * string if the digest cannot be computed.
     */
    public String generateSecurehash(String txnRefId,String pin) {
        byte[] hash = null;
        String data = txnRefId.concat("|"+pin );
        StringBuffer hexString = null;
        try{
            hash = MessageDigest.getInstance("SHA-512").digest(data.getBytes("UTF-8"));
        }catch(Exception e){
            return "";
        }
        hexString = new StringBuffer();
        for (int idx = 0; idx < hash.length; idx++) {
            String hex = Integer.toHexString(hash[idx] & 0xFF);
            // toHexString drops leading zeros, so a byte of 0x0A yields "a" and is padded to "0a".
            if (hex.length() == 1) hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
