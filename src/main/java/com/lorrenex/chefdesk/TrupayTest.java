/*
 * Test screen with two buttons. The pay button prints every customer from LoadContext's customer
 * DAO to stderr. The status button prints the "trupay_cid" preference as held both by DeviceUtil's
 * preferences and by the default shared preferences. payAmount and checkStatus build a fixed JSON
 * body, sign it into a SecureHash header of the form hex|client id, send it synchronously and
 * print only the status line. They do network I/O on the calling thread and declare Exception, so
 * callers must run them off the main thread and handle failures.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class TrupayTest extends Activity {

	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truepay);
		Button payButton=(Button)findViewById(R.id.pay);
		Button status=(Button)findViewById(R.id.status);
		context=this;
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Any exception from the DAO or a getter ends the loop and is only printed, so
					// the remaining customers are skipped.
					for(Customer fb_customer:LoadContext.getCustomerDao().getAllCustomers()){
						System.err.println(fb_customer.getPhoneNumber());
						System.err.println(fb_customer.getName());
						System.err.println(fb_customer.getAddress());
						System.err.println(fb_customer.getCity());
						System.err.println(fb_customer.getBranchCode());
						System.err.println(fb_customer.getCid());
						System.err.println(fb_customer.getCreatedBy());
						System.err.println(fb_customer.getFlag());
						System.err.println(fb_customer.getId());
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
			}
		});
		status.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					// When DeviceUtil has no preferences, the default preferences are not read
					// either. Otherwise both reads fall back to "" when the key is absent.
					if(DeviceUtil.getInstance().getSp()!=null){
						String tempCid=DeviceUtil.getInstance().getSp().getString("trupay_cid", "");
					
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
					
					System.err.println("trupay_cid --> 1"+pref.getString("trupay_cid", ""));
					System.err.println("trupay_cid --> 2"+tempCid);
					}else{
						System.err.println("trupay_cid --> null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			}
		});
		
	}
	
	/**
	 * The signed text is MERCH_ORDER_ID|TXN_ID, and "|client id" is added after hashing. The body
	 * comes from a HashMap, so its JSON key order may vary, but the hash is built from literals,
	 * not the map.
	 */
	public void checkStatus() throws Exception{
		Map<String,String>map = new HashMap<>();
		map.put("MERCH_ORDER_ID","SALE_ID_20261" );
		map.put("TXN_ID","600768" );
		map.put("REQUEST_ID","SALE_ID_20751");
		JSONObject dataToSend = new JSONObject(map);
		
		String url = "https://uatpos.trupay.in/pos/api/ver1/req/status";
		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Authorization", "Bearer " + "YOUR_ACCESS_TOKEN");
		httpPost.addHeader("Content-Type", "application/json");
		String secureHashNew="SALE_ID_20261"+"|"+"600768";
		
		secureHashNew=generateSecurehash(secureHashNew,"YOUR_SECRET_KEY", "SHA-512");
		secureHashNew=secureHashNew+"|"+"YOUR_CLIENT_ID";
		
		
		System.err.println(secureHashNew+"   hash");
		httpPost.addHeader("SecureHash",secureHashNew);
		httpPost.addHeader("Accept", "application/json");

		// "UTF8" is an accepted alias of UTF-8 for encoding the body.
		StringEntity params = new StringEntity(dataToSend.toString(), "UTF8");
		params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		httpPost.setEntity(params);

		try {
			// Only the status line is printed and the response body is never read. The finally
			// block shuts the connection manager down even when execute throws, so each call uses
			// a fresh client.
			HttpResponse response = httpclient.execute(httpPost);

			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Post parameters : " + httpPost.getEntity());
			System.out.println("Response Code : " + response.getStatusLine().getStatusCode());
			System.out.println("Response: " + response.getStatusLine());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

	}

	public void payAmount() throws Exception{
		Map<String,String>map = new HashMap<>();

		map.put("CUST_NUMBER","9000000001" );
		map.put("TXN_AMOUNT","1.50" );
		map.put("TXN_REMARKS","SALE FROM BRANCH" );
		map.put("MERCH_ORDER_ID","SALE_ID_20261" );
		map.put("REQUEST_ID","SALE_ID_20751" );
		map.put("CUST_VPA","demo.customer@ybl" );
		map.put("CUST_EMAIL","merchant@mail.example" );
		map.put("TERMINAL_ID","1" );
		map.put("MERCHANT_ID","16944" );
		map.put("COLLECTOR_ID","1" );
		map.put("IS_QR","false" );
		JSONObject dataToSend = new JSONObject(map);


		String url = "https://uatpos.trupay.in/pos/api/ver1/req/payment";
		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Authorization", "Bearer " + "YOUR_ACCESS_TOKEN");
		httpPost.addHeader("Content-Type", "application/json");
		String secureHashNew="";
		// The signed fields are CUST_NUMBER, MERCH_ORDER_ID, TXN_AMOUNT, CUST_VPA and TERMINAL_ID,
		// in that order, and the other six body fields are not hashed. The amount is signed as the
		// text "1.50", so writing it differently changes the hash.
		secureHashNew=secureHashNew+"9000000001"+"|"+"SALE_ID_20261"+"|"+"1.50"+"|"+"demo.customer@ybl"+"|"+"1";
		secureHashNew=generateSecurehash(secureHashNew,"YOUR_SECRET_KEY", "SHA-512");
		secureHashNew=secureHashNew+"|"+"YOUR_CLIENT_ID";
		System.err.println(secureHashNew+"   hash");
		httpPost.addHeader("SecureHash",secureHashNew);
		httpPost.addHeader("Accept", "application/json");
		StringEntity params = new StringEntity(dataToSend.toString(), "UTF8");
		params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		httpPost.setEntity(params);
		try {
			HttpResponse response = httpclient.execute(httpPost);
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Post parameters : " + httpPost.getEntity());
			System.out.println("Response Code : " + response.getStatusLine().getStatusCode());
			System.out.println("Response: " + response.getStatusLine());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
}

/**
 * Appends "|" and the key, digests the UTF-8 bytes and returns two lowercase hex digits per byte,
 * or "" if type names no known algorithm.
 */
public String generateSecurehash(String SecureHash,String SecretKey, String type) {

    SecureHash=SecureHash.concat("|"+SecretKey);
    
    MessageDigest messageDigest = null;
    try {
        messageDigest = MessageDigest.getInstance(type);
        messageDigest.reset();
        messageDigest.update(SecureHash.getBytes("UTF-8"));
    } catch (Exception e) {
        return "";
    }
    byte messageDigestKey[] = messageDigest.digest();
    // hex encode the digest
    StringBuffer hexString = new StringBuffer();
    for (int i = 0; i < messageDigestKey.length; i++) {
        String hex = Integer.toHexString(0xFF & messageDigestKey[i]);
        if (hex.length() == 1) {
            hexString.append('0');
        }

        hexString.append(hex);
    }

    return hexString.toString();
}
}
