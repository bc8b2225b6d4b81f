/*
 * Hosts a full-screen, keep-screen-on screen whose only wired control, the back image, finishes
 * the activity. The other methods build requests to a payment HTTP API. getToken posts client
 * credentials on a new thread and prints the reply. registerVendor posts a JSON merchant record
 * with a SecureHash header from a looper thread. registerMerchantRequest assembles a hash input
 * and a field map locally. generateSecurehash is the signing step: it appends "|" and the secret,
 * digests the result and hex-encodes it.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.hash.Hashing;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TruPayActivity extends AppCompatActivity {

	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the process-wide default handler, so it applies to any thread without its own
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
		PackageManager pm = getPackageManager();
		pm.addPackageToPreferred(getPackageName());
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.trupay_activity);
		context=this;
		
		ImageView back_image=(ImageView)findViewById(R.id.back_button);
		back_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
	}

	/**
	 * Network I/O runs on a new thread because Android rejects it on the main thread, and the
	 * method returns at once. The 5000 ms limit bounds connecting only, not waiting for the reply.
	 */
	protected void getToken() {
		
		new Thread(new Runnable() 
		{	
			public void run(){

				
				HttpClient httpclient = new DefaultHttpClient();
						// Set the timeout in milliseconds until a connection is established.
						HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5000);
						// The credentials travel as query parameters of the POST, and the request
						// carries no body.
						String authURL = "https://uatpos.trupay.in/pos/api/ver1/auth?grant_type=client_credentials"+"&client_id="+"YOUR_CLIENT_ID"+"&client_secret="+"YOUR_CLIENT_SECRET";
						HttpPost authPost = new HttpPost(authURL);

						try {
							HttpResponse response = httpclient.execute(authPost);

							// Get hold of the response entity (-> the data):
							HttpEntity entity = response.getEntity();

							// A reply without an entity is ignored, and any failure, including a
							// timeout, only prints a stack trace.
							if (entity != null) {
								// Read the content stream
								String result = EntityUtils.toString(entity);
								
								System.err.println(result);
								
								
								
							}
						} catch (Exception e) {
							 e.printStackTrace();
						}}
				}).start();
			}
	
		protected void registerVendor() {
	        Thread t=new Thread(){
	            @Override
	            public void run(){
	                // This gives the thread its own Looper. The looper is quit before Looper.loop
	                // at the end, so the loop returns and the thread ends after the request.
	                Looper.prepare(); //For Preparing Message Pool for the child Thread

	                HttpClient httpclient = new DefaultHttpClient();
	                // Set the timeout in milliseconds until a connection is established.
	                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5000);
	                JSONObject jsonObj=new JSONObject();
	                ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

	                    try {
	                        jsonObj.put("NAME", "Demo");
	                        jsonObj.put("MOB_NUMBER","9000000001");
	                        jsonObj.put("PAN", "ABCDE1234F");
	                        // ENTITY_TYPE goes into the JSON as the number 2, while the hash below
	                        // uses the text "2".
	                        jsonObj.put("ENTITY_TYPE", 2);
	                        jsonObj.put("EXT_MID", "Demo_MID");
	                         jsonObj.put("EXT_UID", "Demo_UID");
	                        jsonObj.put("TERMINAL_ID", "Demo_Terminal");
	                        jsonObj.put("EMAIL", "merchant@mail.example");
	                        jsonObj.put("BRAND_NAME", "Demo");
	                        jsonObj.put("BUSINESS_TYPE", "HOTEL");

	                        HttpPost authPost = new HttpPost("https://uatpos.trupay.in/pos/api/ver1/reg/merchant");
	                        authPost.addHeader("Authorization", "Bearer"+" "+"YOUR_CLIENT_SECRET");
	                        authPost.addHeader("Content-Type", "application/json");
	                        // The hash input is the ten body values joined by "|" in the order
	                        // they are put above, followed by the client id. Guava's HashCode
	                        // prints as lowercase hex, and "|" plus the client id is appended
	                        // after the digest, so the header has the form hex|client id.
	                        authPost.addHeader("SecureHash",Hashing.sha512().hashString("Demo"+"|"+
	                                "9000000001"+"|"+"ABCDE1234F"+"|"+"2"+"|"+"Demo_MID"+"|"+"Demo_UID"+"|"+"Demo_Terminal"+"|"+"merchant@mail.example"+"|"+"Demo"+"|"+"HOTEL"+"|"+"YOUR_CLIENT_ID", Charset.defaultCharset())+"|"+"YOUR_CLIENT_ID");
	                        authPost.addHeader("Accept", "application/json");


	                        StringEntity se = new StringEntity(jsonObj.toString());
	                        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
	                        authPost.setEntity(se);

	                        HttpResponse response = httpclient.execute(authPost);

	                        // Get hold of the response entity (-> the data):
	                        HttpEntity entity = response.getEntity();

	                        if (entity != null) {
	                            // Read the content stream
	                            String result = EntityUtils.toString(entity);

	                            System.err.println(result);



	                        }

	                    } catch (Exception e) {
	                        e.printStackTrace(); //Print Exception Stack Trace
	                        System.err.println("Error , Cannot Estabilish Connection");
	                    }

	                Looper.myLooper().quit();
	                //Starts Message Loop, Thread Alive until Message Loop Running
	                Looper.loop();
	            }

	        };
	        t.start();
	    }

	private void registerMerchantRequest() {
		// The last two fields are empty, so the string ends "|7||" and those consecutive
		// separators stay in the digest input.
		String SecureHash="9000000002"+"|"+"5t689098hujh"+"|"+"856"+"|"+"7"+"|"+""+"|"+"";
		generateSecurehash(SecureHash,"YOUR_SECRET_KEY", "SHA-512");

		
		// WeakHashMap accepts null values, which AUTH_TYPE, TRUPAY_MID and TRUPAY_CID use here.
		Map<String,String>map=new WeakHashMap<>();
		map.put("USERNAME", "Demo");
		map.put("NAME","Demo" );
		map.put("MOB_NUMBER","9000000002");
		map.put("EMAIL","merchant@mail.example" );
		map.put("CALLBACK_URL","" );
		map.put("PAN", "ABCDE5678G");
		map.put("MCC", "");
		map.put("GROUP_ID", "");
		map.put("ENTITY_TYPE","3" );
		map.put("DISPLAY_NAME", "");
		map.put("EXT_MID","ERP11" );
		map.put("EXT_UID","ERP12" );
		map.put("EXT_MASTER_UID","" );
		map.put("TERMINAL_ID","7");
		map.put("TERMINAL_TYPE", "");
		map.put("TERMINAL_VERSION", "");
		map.put("TERMINAL_OS", "");
		map.put("AUTH_TYPE", null);
		map.put("AUTH_VALUE","" );
		map.put("TRUPAY_MID", null);
		map.put("TRUPAY_CID", null);
		map.put("BRAND_NAME","ERP_BRAND" );
		map.put("BUSINESS_TYPE","FOOD" );
		map.put("PARAM1","" );
		map.put("PARAM2","" );
		map.put("PARAM3","" );
		map.put("PARAM4","" );
		map.put("PARAM5","" );
		map.put("PARAM6","" );
	}

	/**
	 * Appends "|" and SecretKey, digests the UTF-8 bytes with the algorithm named by type, and
	 * returns lowercase hex, two characters per byte, so SHA-512 gives 128 characters. An unknown
	 * algorithm name returns "", and a null input throws before the try.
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
	        // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
	        // "ffffffff". Byte 10 gives "a", which is padded below to "0a".
	        String hex = Integer.toHexString(0xFF & messageDigestKey[i]);
	        if (hex.length() == 1) {
	            hexString.append('0');
	        }

	        hexString.append(hex);
	    }

	    return hexString.toString();
	}
}
