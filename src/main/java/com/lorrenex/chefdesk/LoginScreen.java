/*
 * Runs the sign-in screen. It validates the typed user ID and password, then checks the cached
 * tenant's active flag and license expiry. After that it signs in either from a locally stored
 * login or through a background LoginTask, which asks the server whether this device is active
 * before calling the login service. The worker thread reports back through a main-thread Handler
 * and posts dialogs to the main looper. The cached tenant record, the remaining license days and
 * the last device-status response are fields shared by these paths, and launch extras can start an
 * automatic or demo login.
 */
package com.lorrenex.chefdesk;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bugfender.sdk.Bugfender;
import com.lorrenex.chefdesk.dialog.ExitDialog;
import com.lorrenex.chefdesk.domain.Device;
import com.lorrenex.chefdesk.domain.Login;
import com.lorrenex.chefdesk.domain.PosTenant;
import com.lorrenex.chefdesk.service.InventoryService;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.lorrenex.chefdesk.utils.ResourceLoader;
import com.google.common.base.Throwables;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity that owns the login form. It is left through showOrdersScreen, which finishes it after
 * starting ThemeActivity, or through an exit path that starts ExitActivity in a cleared task.
 */
public class LoginScreen extends BaseActivity {
    private  AutoCompleteTextView mEmailView;
    private  EditText mPasswordView;
    private PendingIntent pendingIntent;
    /**
     * clickView records the last button pressed (sign in or clear). The two underline views are
     * recoloured by the focus listeners to mark which field is active.
     */
    View clickView = null,underLine2 = null,underLine1 = null;
    Context context;
    /**
     * email and password are copied by attemptLogin and later read by the dialog callbacks and by
     * LoginTask's fallback, so they hold the latest attempt rather than the current field text.
     */
    String email;
    String password;
    /**
     * Created in onCreate on the main thread, so its callback runs there even when LoginTask sends
     * messages from a worker thread.
     */
    private Handler handler;
    AlarmManager alarmManager;
    private InventoryService inventoryService;
    ImageView exit; 
    ExitDialog exitDialog;
    /**
     * Cached tenant details. They are loaded in onCreate or onLoginAction when null, and reloaded
     * by parseJsonData when the server reports a different expiry date.
     */
    PosTenant posTenantDao = null;
    /**
     * Whole days from the business date to the license expiry. isValidLicense writes it as a side
     * effect and onLoginAction reads it for the under-15-days warning; it keeps its old value if
     * parsing fails.
     */
    int reDays = 0;
    /**
     * Raw reply of the last device-status check, written by both LoginTask and isRegisteredDevice.
     */
    String resp = "";
    /**
     * Receives the expiry date part returned by parseJsonData once the asynchronous tenant request
     * completes.
     */
    String date = "";


    public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = LoginScreen.this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_login);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        // The device singleton is set up first because every getter below reads branch, terminal,
        // tenant or device name from it.
        DeviceUtil.getInstance().setDevice(context);
        mEmailView= findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);
        underLine2 = findViewById(R.id.underLine2);
        underLine1 = findViewById(R.id.underLine1);

        final TextView model = findViewById(R.id.model);
        // Shows the device name and version label, with the IMEI on a second line.
        model.setText(DeviceUtil.getInstance().getDeviceName()+ "    v 11.4"+"\n"+DeviceUtil.getDeviceIMEI(context));
        // Must run before any login path, because the device-status and login calls read branch,
        // terminal and tenant from the singleton that this fills.
        checkAndReset();
        DeviceUtil.getInstance().isDailyAutoBackup();

        // A failure here is only logged; onLoginAction tries the load again while the field is
        // still null.
        try {
			if (posTenantDao == null) {
				posTenantDao = LoadContext.getPosTenantDao()
						.getTenantDetails();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
		}
        
        inventoryService  = new InventoryServiceImpl();
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                	attemptLogin();
                    return true;
                }
                return false;
            }
        });
        System.err.println("Constants.getLogin(context)  "+Constants.getLogin(context));
        // Pre-fills the user ID that showOrdersScreen saved on the last successful login, and
        // moves focus to the password when one is present.
        mEmailView.setText(Constants.getLogin(context)== null ? "" :Constants.getLogin(context) );
        if(!mEmailView.getText().toString().isEmpty()){
        	mPasswordView.requestFocus();
        }


        mEmailView.setOnKeyListener(new View.OnKeyListener() {
        	
        	@Override
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
        		 // Consumes Enter on the user ID field, both key down and key up, so it neither
        		 // submits nor moves on; other keys get default handling.
        		 boolean handled = keyCode == KeyEvent.KEYCODE_ENTER;               
                 return handled;
        	}
		});
        
        mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                // Marks the password field as active by turning its underline red and the other
                // underline white. Losing focus changes nothing, because the user ID listener
                // recolours when that field gains focus.
                if (b) {
                    underLine1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    underLine2.setBackgroundColor(Color.parseColor("#E74C3C"));
                    mPasswordView.setHintTextColor(getResources().getColor(R.color.white));
					mPasswordView.setTextColor(getResources().getColor(R.color.white));		
                } 
            }
        });
        mEmailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                	
                	underLine2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	underLine1.setBackgroundColor(Color.parseColor("#E74C3C"));
                	
                	mEmailView.setHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white))); 
                	mEmailView.setTextColor(getResources().getColor(R.color.white));
                } 
            }
        });

        // Replaces the editor listener set above, since a TextView holds only one such listener.
        // Login starts on the hardware Enter key or the Done action, and returning false leaves
        // the default editor handling in place.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					attemptLogin();
				}
				return false;
			}
		});

        Button signInButton = findViewById(R.id.email_sign_in_button);
        Button clearButton = findViewById(R.id.clear_button);
        
        exit = (ImageView) findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When the device setting asks for it, exit goes through ExitDialog, which is
				// created once and reused on later taps. Otherwise ExitActivity is started in a
				// cleared task and the process is killed right after.
				if (DeviceUtil.getInstance().isAuthappexit()) {
		                	
		                	if(exitDialog == null)
		                		exitDialog = new ExitDialog(context);
		                	
		                	exitDialog.showExitDialog(context);

				} else {

		                    try {
		                        Intent intent = new Intent (context, ExitActivity.class);
		                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		                        context.startActivity(intent);
		                        android.os.Process.killProcess(android.os.Process.myPid());
		                    }catch (Exception e) {
		                        e.printStackTrace();
		                        Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
		                    }
		               
		            
		        }
			}
		});
        
        signInButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                attemptLogin();
                                                clickView = v;
                                                
                                            }
                                        }
        );
        clearButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {

                                                 clearFields();
                                                 clickView = v;
                                                 
                                             }
                                         }
        );
        // Every message carrying a non-empty "message" string shows that text as a toast, whatever
        // its code. Code 1 clears the form once a server attempt has begun, and code 2 means the
        // server accepted the login and opens the next screen.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                String aResponse = message.getData().getString("message");
                System.err.println("aResponse---->      "+aResponse);
                System.err.println("aResponse---->      "+message.what);
                System.err.println("aResponse---->      "+message.what);
                if ((null != aResponse) && (!aResponse.isEmpty())) {
                    Toast.makeText(context, aResponse, Toast.LENGTH_SHORT).show();
                }
                switch (message.what) {
                    case 1 :
                        clearFields();
                        break;
                    case 2 :
                        System.err.println("from 1");
                        showOrdersScreen(context);
                        break;
                    case 3 :
                        Toast.makeText(context, aResponse, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Launch extras choose an automatic path. The value "true" under key "login" logs in with
        // the stored POS user when auto-login is allowed, and "PaymentActivity" runs the demo
        // login; any other value just shows the form.
        if(getIntent().getExtras() != null) {

			String data = getIntent().getExtras().getString("login", "false");
			if(data.equalsIgnoreCase("true") &&	DeviceUtil.getInstance().isAllowAutoLogin()){

				autoLoginwithPosUser();

			}else if(data.equalsIgnoreCase("PaymentActivity")){
				
				trailLogin();
			}

		}
    }


	/**
	 * Fills branch code, terminal and tenant in the device singleton from the first stored device.
	 * It only touches values that are null or empty, so values already set are kept. An empty
	 * device list makes get(0) throw; that is caught and logged, and all three values stay
	 * unchanged.
	 */
	public void checkAndReset(){
    	
    	try {
			Device device = (Device) LoadContext.getDeviceDao().findAllDevices().get(0);
			
			if((DeviceUtil.getInstance().getBranchCode() == null || DeviceUtil.getInstance().getBranchCode().isEmpty()) && device != null)
				DeviceUtil.getInstance().setBranchCode(device.getBranch());
			
			if((DeviceUtil.getInstance().getTerminal() == null || DeviceUtil.getInstance().getTerminal().isEmpty())  && device != null)
				DeviceUtil.getInstance().setTerminal(device.getTerminal());
			
			if((DeviceUtil.getInstance().getTenant() == null || DeviceUtil.getInstance().getTenant().isEmpty()) && device != null)
				DeviceUtil.getInstance().setTenant(device.getTenant());
			
		} catch (Exception e) {
			e.printStackTrace();
			Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
		}
    	
    }
    /**
     * Saves the user ID for pre-filling next time, closes the progress dialog, and opens
     * ThemeActivity. It then finishes this screen, so Back does not return to the login form.
     */
    private void showOrdersScreen(Context context) {
    	Constants.setLogin(context,email);
        hideProgressDialog();
        context.startActivity(new Intent(this, ThemeActivity.class));
        this.finish();
    }
    private void attemptLogin() {
        // Store values at the time of the login attempt.
        boolean cancel = false;
        View focusView = null;
        
        mEmailView.setError(null);
        mPasswordView.setError(null);
        email = mEmailView.getText().toString();
        password = mPasswordView.getText().toString();
        // The password is checked before the user ID. When both are empty, both fields show errors
        // and focus ends on the user ID field.
        if (password.isEmpty()) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }
        if (email.isEmpty()) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } 
        if (cancel) {
            focusView.requestFocus();
        } else {
           // Passes control to the tenant and license checks, which choose between a local and a
           // server login.
           onLoginAction();
           // Runs after onLoginAction returns and fills a null tenant from the first stored
           // device. An empty list throws and is only logged.
           try {
				if (DeviceUtil.getInstance().getTenant() == null) {
					DeviceUtil.getInstance().setTenant(
							((Device) LoadContext.getDeviceDao().findAllDevices()
									.get(0)).getTenant());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
			}
        }
    }
    

    /**
     * Whole days from d1 to d2, truncated toward zero. A gap of 172,800,000 ms gives 2, a gap of
     * 1.9 days gives 1, and a gap of minus 1.5 days gives -1. The divisor 86,400,000 fits in an
     * int.
     */
    public int daysBetween(Date d1, Date d2){
        return (int)( (d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }
    
    /**
     * Returns the current date in the US format, or the previous day when the current hour is
     * below the configured critical hour, so early-morning times fall on the previous business
     * day. With a critical hour of 4, 02:30 maps to the previous day and 04:00 to the same day; a
     * critical hour of 0 never shifts the date.
     */
    private  String getBusinessDate() {
		int cr_hour = DeviceUtil.getInstance().getCriticalHour();

		Calendar calendar = Calendar.getInstance();
		Date d = new Date();
		calendar.setTime(d);
		if (calendar.get(Calendar.HOUR_OF_DAY) < cr_hour) {
			calendar.set(Calendar.HOUR, 0);
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		
		}
		SimpleDateFormat df = DateFormater.dateFormat_US;
		return df.format(calendar.getTime());
	}
    /**
     * Also run through message code 1 after a server attempt starts. That does not affect the
     * attempt, because the credentials were already copied into fields.
     */
    private void clearFields() {
        mEmailView.setText("");
        mPasswordView.setText("");
        mPasswordView.setFocusable(true);
    }

    /**
     * Fills fixed demo credentials and runs the normal validation and login path.
     */
    public void trailLogin(){
    	
    	mEmailView.setText("trialuser@demo");
		mPasswordView.setText("TRIAL_PASSWORD");
		attemptLogin();
    }
    
    /**
     * Loads the stored POS user and logs in with its credentials. When none is stored, or the
     * lookup throws, the form is left as it is.
     */
    public void autoLoginwithPosUser(){
    	
    	
		try {
			Login posUser = LoadContext.getLoginDao().getPosUser();
			
			if (posUser!= null){
				
				mEmailView.setText(posUser.getUserId());
				mPasswordView.setText(posUser.getPassword());
				attemptLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
		}
		
    	
    }
    private void onLoginAction() {
        try {
        	
        	// Tries the tenant load again in case onCreate failed. If the record is still null,
        	// the isActive call below throws and the outer catch only logs it.
        	if(posTenantDao == null){
        		posTenantDao = LoadContext.getPosTenantDao().getTenantDetails();
        	}
        	
        	// The tenant request is asynchronous, so the expiry it fetches reaches posTenantDao
        	// only after this method has finished. The checks below use the expiry already cached.
        	if(CheckConnectivity.isConnectingToInternet())
        	getExpiryDatebyTenant(DeviceUtil.getInstance().getTenant()) ;

        	System.err.println("&&&&&  " + posTenantDao.isActive());
			System.err.println("&&&&&  " + posTenantDao.getExpiryDate());
            // This call also sets reDays as a side effect, before the checks below read it.
            System.err.println("&&&&&  " + isValidLicense(posTenantDao.getExpiryDate()));
			
			
        	// An inactive tenant blocks login: the dialog cannot be cancelled, and its only button
        	// leads to ExitActivity in a cleared task.
        	if(posTenantDao.isActive() == false){
        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Tenant is Inactive\nContact Support team!!")
						.setCancelable(false)
						.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								
								
								
								Intent intent = new Intent (context, ExitActivity.class);
			                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			                    context.startActivity(intent);
			                    finish();
								
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				Toast.makeText(context, "Tenenat is  Inactive",Toast.LENGTH_LONG).show();	
				return;
				
			
				
        		
        	}else if(!isValidLicense(posTenantDao.getExpiryDate())){
        		
        	
        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Your License is Expired\nContact Support team!!")
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										
										Intent intent = new Intent (context, ExitActivity.class);
					                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					                    context.startActivity(intent);
					                    finish();
										
										dialog.cancel();
										
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				Toast.makeText(context, "License Expired",Toast.LENGTH_LONG).show();
				return;
        	}
        	
        	else if(reDays < 15){
        		
        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Your License Will Expire in "+reDays+" Days ..."+"\nContact Support team!!")
						.setCancelable(false)
						.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								
								try {
									
									// Looks the credentials up locally. On a miss, going online is
									// required; offline, only a connect-to-internet toast is
									// shown.
									Login loginDao = LoadContext.getLoginDao()
											.getLoginByUserNPassword(email,
													password);
									
									if(loginDao == null){
										
										if(CheckConnectivity.isConnectingToInternet()){
											
											
											Toast.makeText(
													context,
													"Verifying details please wait",
													Toast.LENGTH_LONG)
													.show();
											// Captures shift, tenant, terminal and branch at this
											// moment. The task runs on its own thread and reports
											// back through handler.
											LoginTask task = new LoginTask(
													email, password, DeviceUtil
															.getInstance()
															.getShift(),
													DeviceUtil.getInstance()
															.getTenant(),
													DeviceUtil.getInstance()
															.getTerminal(),
													DeviceUtil.getInstance()
															.getBranchCode());
											
											
											new Thread(task).start();
										}else if(loginDao != null){
											
											DeviceUtil.getInstance().setCashierCode(email);
											System.err.println("from 2");
											showOrdersScreen(context);
											Toast.makeText(context, "Verifying details please wait", Toast.LENGTH_LONG).show();
															
										}else 
										{
											Toast.makeText(context, "Connect To Internet", Toast.LENGTH_LONG).show();
										}
										
									}else{
										
										System.out
												.println(loginDao
														.getLogin_dtt_time()
														+ "       details from database ->> "
														+ loginDao
																.getUserId());
										
										DeviceUtil.getInstance()
														.setCashierCode(email);
										showOrdersScreen(context);
										System.err.println("from 3");
									}
									
								} catch (Exception e) {
									e.printStackTrace();
									Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
								}
								
								
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
        	}else {
        		try {

        			Login loginDao = LoadContext.getLoginDao()
        					.getLoginByUserNPassword(email, password);

					if (loginDao == null) {

						if (CheckConnectivity.isConnectingToInternet()) {

							Toast.makeText(context,"Verifying details please wait",Toast.LENGTH_LONG).show();
							LoginTask task = new LoginTask(email,password,
									DeviceUtil.getInstance().getShift(),
									DeviceUtil.getInstance().getTenant(),
									DeviceUtil.getInstance().getTerminal(),
									DeviceUtil.getInstance().getBranchCode());

							new Thread(task).start();
						} else if (loginDao != null) {

							DeviceUtil.getInstance().setCashierCode(email);
							System.err.println("from 4");
							showOrdersScreen(context);
							Toast.makeText(context,	"Verifying details please wait",
									Toast.LENGTH_LONG).show();

						} else {
							Toast.makeText(context, "Connect To Internet",Toast.LENGTH_LONG).show();
						}

					} else {

						System.out.println(loginDao.getLogin_dtt_time()
								+ "      details from database ->> "
								+ loginDao.getUserId());
						
						
						System.err.println("DAYS BETWEEN LAST LOGIN" + daysBetween(loginDao.getLogin_dtt_time(), new Date()));
						
						// A stored login older than 15 days is deleted, and the user must sign in
						// again through the server. A last login 16 days ago gives 16 and takes
						// this branch; one exactly 15 days ago does not.
						if(daysBetween(loginDao.getLogin_dtt_time(), new Date()) > 15){
							LoadContext.getLoginDao().delete(loginDao);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setMessage(
									"Your Session has Expired\nplease  login again")
									.setCancelable(false)
									.setPositiveButton("Ok",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													
										
													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
							return ;

						}
							
						// With a recent local login, being online still sends the credentials to
						// the server through LoginTask. Only when offline does the stored login
						// open the next screen directly.
						if(CheckConnectivity.isConnectingToInternet()){
							try {
								LoginTask task = new LoginTask(email,password,
										DeviceUtil.getInstance().getShift(),
										DeviceUtil.getInstance().getTenant(),
										DeviceUtil.getInstance().getTerminal(),
										DeviceUtil.getInstance().getBranchCode());
								new Thread(task).start();
							} catch (Exception e1) {
								// Fall back to the locally stored login
								e1.printStackTrace();
								// If creating or starting the worker thread throws, the stored
								// login is used instead.
								DeviceUtil.getInstance().setCashierCode(email);
								showOrdersScreen(context);
								System.err.println("from 5");
								Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e1));
							}
						
						}else{
							DeviceUtil.getInstance().setCashierCode(email);
							showOrdersScreen(context);
							System.err.println("from 5");
						}
						
					}

        		} catch (Exception e) {
					e.printStackTrace();
					Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
        		}
        		
        	}
           
        } catch (Exception e) {
            e.printStackTrace();
            Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
        }
    }

    /**
     * Background login job. It shows progress, asks the server whether this device is active, then
     * calls the login service. Because it runs off the main thread, results go through the
     * activity's handler or main-looper posts.
     */
    class LoginTask implements Runnable {
        String user;
        String pwd;
        String branch;
        String terminal;
        String shift;
        String tenant;
        /**
         * Argument order is user, password, shift, tenant, terminal, branch, and both callers pass
         * them in that order.
         */
        public LoginTask(String aUser, String aPwd,String aShift,String tenant, String aTerminal, String aBranch) {

            user = aUser;
            pwd = aPwd;
            branch = aBranch;
            terminal = aTerminal;
            shift = aShift;
            this.tenant = tenant;
        }

        @Override
        public void run() {
            try {
                // The progress dialog has to be shown on the main thread; message 1 then clears
                // the form.
                runOnUiThread(new Runnable() {
					public void run() {
						showProgressDialog();
					}
				});
                handler.sendEmptyMessage(1);

                // The message is taken here but is only sent when the login reply is not OK,
                // carrying that reply as its text.
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
				System.out.println("Connecting to Server....");
				String imeiNo = DeviceUtil.getDeviceIMEI(context);
				
				
				// Device status is looked up by IMEI with the branch and tenant currently in the
				// singleton, not the values held by this task.
				resp = inventoryService.check_device_status(imeiNo,DeviceUtil.getInstance().getBranchCode(),DeviceUtil.getInstance().getTenant());
				System.err.println(resp);

				String verifyLogin = "";
				try {
					
					// The unregistered reply is not JSON, so it is matched before parsing. Its
					// dialog is posted to the main looper with a one-second delay and leads to
					// ExitActivity.
					if(resp.equalsIgnoreCase("FAIL: NOT REGISTERED")){
						
						Handler handler = new Handler(Looper.getMainLooper());
				        handler.postDelayed(new Runnable() {
				             @Override
				             public void run() {
				            	 AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setMessage("Device Blocked\ncontact support team")
											.setCancelable(false)
											.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
													
													
													Intent intent = new Intent (context, ExitActivity.class);
								                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								                    context.startActivity(intent);
								                    finish();
													
													dialog.cancel();
												}
											});
									AlertDialog alert = builder.create();
									alert.show();
										
				             }
				        }, 1000 );
						
						
						
					}else{

						// Any other reply must be JSON with an "active" field. If parsing fails,
						// verifyLogin stays empty and neither branch below runs.
						JSONObject obj = new JSONObject(resp);
						System.err.println("check_device_status from login --->  "+resp);
						verifyLogin = obj.getString("active");	
	
					}
					
					

				} catch (Exception e) {
					Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
					e.printStackTrace();
					
				}

				// Taken when the server marks the device inactive and also on the unregistered
				// reply. The local Handler hides the field of the same name and is bound to the
				// main looper, so the dialog is built on the main thread.
				if(verifyLogin.equalsIgnoreCase("false") || resp.equalsIgnoreCase("FAIL: NOT REGISTERED")){
					
					Handler handler = new Handler(Looper.getMainLooper());
			        handler.postDelayed(new Runnable() {
			             @Override
			             public void run() {
								
			            	 AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage("Device Blocked\ncontact support team")
										.setCancelable(false)
										.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int id) {
												
												
												Intent intent = new Intent (context, ExitActivity.class);
							                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							                    context.startActivity(intent);
							                    finish();
												
												dialog.cancel();
											}
										});
								AlertDialog alert = builder.create();
								alert.show();
								return;
									
			             }
			        }, 1000 );
					
					return;
				}else if(verifyLogin.equalsIgnoreCase("true")){
					
					// Only an "active" value of "true" reaches the login service. A reply of "OK",
					// in any case, opens the next screen through message 2, and any other reply is
					// shown as a toast by the handler.
					String aResponse = inventoryService.doLogin(user, pwd,shift,tenant,terminal,branch);
					System.out.println(aResponse + "   for Login");

					runOnUiThread(new Runnable() {
						public void run() {
							hideProgressDialog();
						}
					});

					if (aResponse.equalsIgnoreCase("OK")) {
						handler.sendEmptyMessage(2);
					} else {
						bundle.putString("message", aResponse);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}	

            } catch (Exception e) {
                // If any step above throws, the credentials are checked against the local store
                // and a match opens the next screen. Otherwise, after one second, the progress
                // dialog is closed and an error toast is shown.
                try {
                	
                	Login loginDao = LoadContext.getLoginDao().getLoginByUserNPassword(email, password);
                	
                	if(loginDao  != null){
                		  DeviceUtil.getInstance().setCashierCode(email);
                      	  System.err.println("from handler");
                          showOrdersScreen(context);
                          return;
                	}
                    
				} catch (Exception e2) {
					e2.printStackTrace();
					Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e2));
				}
                
               
                
                Handler handler = new Handler(Looper.getMainLooper());
		        handler.postDelayed(new Runnable() {
		             @Override
		             public void run() {
		            	 
		            	 hideProgressDialog();
		            	 Toast.makeText(context, "ERROR AUTH LOGIN",Toast.LENGTH_SHORT).show();
		             }
		        }, 1000 );
                e.printStackTrace();
                Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
            }

        }
    }
    

    /**
     * Checks device status on a new thread. If "active" is "true", it runs onLoginAction on that
     * same thread; any other value builds the device-blocked dialog. A reply that is not JSON, or
     * lacks "active" or "deviceId", throws and is only logged.
     */
    public void isRegisteredDevice(){
    	
    	Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					
					String imeiNo = DeviceUtil.getDeviceIMEI(context);
					
					resp  = inventoryService.check_device_status(imeiNo,DeviceUtil.getInstance().getBranchCode(),DeviceUtil.getInstance().getTenant());
					JSONObject obj = new JSONObject(resp);
					String status = obj.getString("active");
					String deviceId = obj.getString("deviceId");
					if(status.equalsIgnoreCase("true")){

						onLoginAction();
								
							
						}else{

							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage("Device Blocked\ncontact support team")
						    .setCancelable(false)
						    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
						    		
							        Intent intent = new Intent (context, ExitActivity.class);
				                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				                    context.startActivity(intent);
				                    finish();
									
									dialog.cancel();
						        }
						    });
							AlertDialog alert = builder.create();
							alert.show();
							

						}
					
				System.err.println(status+" 2    isRegisteredDevice         "+deviceId);
				
				
				} catch (Exception e) {
					Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
					e.printStackTrace();
					

				}
				
			}
		});
		thread.start();

	

    	
    	
    }
    
    /**
     * Sends a Volley GET for the tenant record, with the tenant as a query parameter and an empty
     * header map. On success the expiry date part is stored through setDate, and errors are
     * ignored. A new request queue is created on each call.
     */
    public void getExpiryDatebyTenant(String tenant) {
    	
    	StringRequest stringRequest = new StringRequest(
    			ResourceLoader.pos_tenant+"?tenant="+tenant,
    			new Response.Listener<String>() {
    				@Override
    				public void onResponse(String response) {
    					setDate(parseJsonData(response));
    				}
    			}, new Response.ErrorListener() {
    				@Override
    				public void onErrorResponse(VolleyError error) {
    				}
    			}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				return params;
			};

		};
		Volley.newRequestQueue(this).add(stringRequest);
    	
    	
    }
    
    
    
    /**
     * Reads "expiryDate" and keeps the part before the first "T". When that part differs from the
     * cached tenant's expiry, it is written to the store and the cached record is reloaded.
     * Returns the date part, or an empty string if reading the reply throws.
     */
    public String parseJsonData(String response) {
		String date = "";
		try {
			JSONObject record = new JSONObject(response);
			String expiry = record.get("expiryDate").toString();
			String d[] = expiry.split("T");
			date = d[0];
			System.err.println("QWERTYUIO    "+date);
			if(!posTenantDao.getExpiryDate().equalsIgnoreCase(d[0])){
				
				posTenantDao.setExpiryDate(d[0]);
				LoadContext.getPosTenantDao().update(posTenantDao);
				posTenantDao = null;
				posTenantDao = LoadContext.getPosTenantDao().getTenantDetails();
				
			}
				

		} catch (Exception e) {
			Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
			e.printStackTrace();
			
		} 
		return date;

	}
    
    /**
     * Switches dashes to slashes in the expiry; input longer than nine characters is first cut at
     * the first "T". The expiry and the business date are both parsed as yyyy/MM/dd, and reDays
     * gets the whole days between them. The result is true only when at least one day remains, so
     * an expiry equal to the business date gives reDays 0 and false. A parse failure returns false
     * and leaves reDays unchanged.
     */
    public boolean isValidLicense(String date) {
     

    	 String expireDate = "";
        if(date.length() > 9){
            expireDate = date.split("T")[0].replaceAll("-","/");
        }else{
            expireDate = date.replaceAll("-","/");
        }

       boolean s = false;


        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
	      
			try {


                Date expiredDate = formatter.parse(expireDate.replaceAll("-","/"));
                Date d1 = formatter.parse(getBusinessDate().replaceAll("-","/"));
                reDays = daysBetween(d1,expiredDate);
                System.err.println(expiredDate + "   ******");
				System.err.println(d1+ "   ******");
				System.err.println(reDays+ "   ******");
				System.err.println(s+ "   ******");

                if (d1.before(expiredDate)  && reDays > 0) {
				s =  true;}
				System.err.println(s + " s  ******");

			} catch (ParseException e) {

                Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
	            	e.printStackTrace();
	            }
        return s;
    }

	/**
	 * When the window loses focus, a close-system-dialogs broadcast is sent, which dismisses
	 * system surfaces such as the notification shade while this screen is showing.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (!hasFocus) {
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
	}


	}
	/**
	 * Posts a notification with the pending sales count; tapping it opens StartupActivity with its
	 * parent back stack. It is only issued on API 16 and above, and the fixed id 0 means each call
	 * replaces the previous notification.
	 */
	public void showNotification(int count , Context c)
   {
       try
       {
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(c);
       notBuilder.setSmallIcon(R.mipmap.ic_launcher);
       notBuilder.setContentTitle("Hello...."+count+" sales to be uploaded to server");
       notBuilder.setContentText("Connect to Internet & login to application");

       Intent resultIntent2 = new Intent(c, StartupActivity.class);

       final int NOTIFICATION_ID = 0;

           if (Build.VERSION.SDK_INT >= 16) {
               TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(c);

               // Adds the back stack for the Intent (but not the Intent itself)
               stackBuilder2.addParentStack(StartupActivity.class);

               // Adds the Intent that starts the Activity to the top of the stack
               stackBuilder2.addNextIntent(resultIntent2);

               PendingIntent resultPendingIntent2 =
                       stackBuilder2.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

               notBuilder.setContentIntent(resultPendingIntent2);
               NotificationManager mNotifyMgr =
                       (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
               // Builds the notification and issues it.

               mNotifyMgr.notify(NOTIFICATION_ID, notBuilder.build());
           }

       }catch (Exception e){
           Bugfender.d("LoginScreen", Throwables.getStackTraceAsString(e));
           e.printStackTrace();

       }}
}
