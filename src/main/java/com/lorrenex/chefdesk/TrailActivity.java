/*
 * Runs the trial-activation screen. The user first signs in with a Google account through Firebase
 * Authentication, which fills and locks the email field and sends a verification email. The user
 * then verifies a 10-digit mobile number in PhoneAuthActivity, and a successful result starts
 * activation on its own. Activation runs SyncTrailResourcesTask, which opens a local SQLite
 * database through LoadContext, empties its tables, downloads a fixed tenant's master data through
 * InventoryService, checks or registers this device, and stores trial flags in the default
 * SharedPreferences. Progress reaches the progress bar as "percent,label" strings. On success a
 * login dialog appears and a subscription record is written under the Subscription-Details node of
 * the Realtime Database; on failure a resume dialog restarts the task once the device is online.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.Device;
import com.lorrenex.chefdesk.domain.DiningFloor;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.service.InventoryService;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.lorrenex.chefdesk.utils.PhoneAuthActivity;
import com.lorrenex.chefdesk.utils.SubscribedUser;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.util.TextUtils;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class TrailActivity extends BaseActivity {
    EditText email;
    EditText phone;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private InventoryService inventoryService;
    /**
     * Request code for the Google sign-in intent, matched in onActivityResult; the
     * PhoneAuthActivity result uses request code 1 instead.
     */
    private static final int RC_SIGN_IN = 9001;
    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase;
    /**
     * Child key of this device's record under Subscription-Details. It is null until
     * createUserRequest pushes a new key, and is then reused, so later writes from the same
     * activity instance overwrite that child instead of adding new ones.
     */
    private String userId;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;
    SignInButton signInButton;
    private LinearLayout mobile_pane,gmail_pane;
    private ProgressBar statusImage;
    private TextView statusTxt,request,text_help;
    private Context context;
    private AppCompatButton activate,cancel,verify_mobile;
    /**
     * Filled from DeviceUtil.getDeviceIMEI in onCreate; it is sent to the device status and
     * registration calls and appended to the device name in the subscription record.
     */
    String deviceId = "";
    /**
     * Set from the PhoneAuthActivity result extras: status from "STATUS", number from "MESSAGE".
     */
    String status ="",number="";
    private CheckBox table_check;
    /**
     * Holds only the task started from the resume dialog, which is the one onPause can cancel;
     * tasks started by the activate button or by CheckIsNew are not stored here.
     */
    SyncTrailResourcesTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trail_screen);
        // Hides the status bar so the setup screen fills the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        deviceId = DeviceUtil.getDeviceIMEI(this);
        request = (TextView)findViewById(R.id.request);
        text_help = (TextView)findViewById(R.id.text_help);
        statusTxt = (TextView)findViewById(R.id.device_status);
        statusImage = (ProgressBar)findViewById(R.id.device_status_img);
        table_check = (CheckBox)findViewById(R.id.table_check);
        activate = (AppCompatButton) findViewById(R.id.active);
        cancel   = (AppCompatButton) findViewById(R.id.cancel);
        email = (EditText)findViewById(R.id.email);
        mobile_pane = (LinearLayout)findViewById(R.id.mobile_pane);
        gmail_pane = (LinearLayout)findViewById(R.id.gmail_pane);
        phone = (EditText)findViewById(R.id.mobile);

        sharedPreferences    = PreferenceManager.getDefaultSharedPreferences(context);
        // A single editor is shared by the UI callbacks and the background sync; each group of
        // writes is persisted with apply.
        editor               = sharedPreferences.edit();
        inventoryService     = new InventoryServiceImpl();
        verify_mobile        = (AppCompatButton) findViewById(R.id.verify_mobile);

        signInButton = (SignInButton) findViewById(R.id.sign_in_button);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel simply closes the screen; the sync disables this button while it runs.
                finish();
            }
        });

        // Configure sign-in to request the user's ID token and email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Initializes the default Firebase app before the auth and database instances are taken
        // from it below.
        FirebaseApp.initializeApp(context);
        mAuth = FirebaseAuth.getInstance();

        mFirebaseInstance = FirebaseDatabase.getInstance();

        // get reference to 'Subscription-Details' node
        mFirebaseDatabase = mFirebaseInstance.getReference("Subscription-Details");

        // store app title to 'app_title' node
        mFirebaseInstance.getReference("app_title").setValue("ChefDesk");

        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: connectivity, then a non-blank email, then a non-blank
                // phone. The first failing check shows its own toast and nothing is started.
                if (CheckConnectivity.isConnectingToInternet(context)) {
                    if (!TextUtils.isBlank(email.getText()) && !TextUtils.isEmpty(email.getText())) {
                        if (!TextUtils.isBlank(phone.getText()) && !TextUtils.isEmpty(phone.getText())) {
                            // The tenant, terminal and branch codes are fixed literals, the same
                            // ones CheckIsNew and the resume dialog pass.
                            new SyncTrailResourcesTask("CHEFDESK", "TRIAL", inventoryService, "B01").execute();
                        } else {
                            Toast.makeText(context, "Please Validate Your Mobile Number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please Validate Your Mail", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "PLEASE CONNECT TO INTERNET", Toast.LENGTH_SHORT).show();
                }
            }
        });


        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen account comes back in onActivityResult under RC_SIGN_IN.
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

        verify_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the character count is checked. The trimmed number goes to
                // PhoneAuthActivity under request code 1, and its answer is handled in
                // onActivityResult.
                if(phone.getText().length() == 10){
                    Intent intent = new Intent(TrailActivity.this,PhoneAuthActivity.class);
                    intent.putExtra("mobile",phone.getText().toString().trim());
                    startActivityForResult(intent,1);
                }
                else {
                    Toast.makeText(context, "Check Mobile Number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The progress bar and status text stay hidden until a sync starts in onPreExecute.
        statusTxt.setVisibility(View.INVISIBLE);
        statusImage.setVisibility(View.INVISIBLE);


    }
    /**
     * Runs checkIsNew off the UI thread, then on the UI thread either starts a sync for a device
     * that is new or shows the trial-used dialog. The result field is written in doInBackground
     * and read in onPostExecute, and AsyncTask makes those writes visible there.
     */
    class CheckIsNew extends AsyncTask<String,String,String>{
        boolean result =false;
        @Override
        protected String doInBackground(String... strings) {
            result  = checkIsNew();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            if(result){
                new SyncTrailResourcesTask("CHEFDESK", "TRIAL", inventoryService, "B01").execute();
            }
            else {
                showTrailUsedDilaog();
            }
            super.onPostExecute(s);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when the sign-in did not produce an account; that path
            // shows a snackbar and resets the email field through updateMailUI(null).
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The account's ID token is exchanged for a Firebase credential; the email is only
                // printed here, and the field is filled after Firebase sign-in completes.
                firebaseAuthWithGoogle(account);
                System.err.print(account.getEmail()+"    &&&&");
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Snackbar.make(getWindow().getDecorView(),"Google sign in failed",Snackbar.LENGTH_SHORT).show();
                updateMailUI(null);
            }
        }
        // Request code 1 is the PhoneAuthActivity result. Only a STATUS of "true" (any case) locks
        // the phone field and verify button and hides the mobile pane. performClick then runs the
        // same checks as a tap on activate, so with an email already filled the sync starts at
        // once.
        if(requestCode == 1){
            if(data != null){
                number = data.getStringExtra("MESSAGE");
                status = data.getStringExtra("STATUS");
                if(status.equalsIgnoreCase("true")) {
                    phone.setEnabled(false);
                    phone.setFocusable(false);
                    phone.setClickable(false);
                    verify_mobile.setEnabled(false);
                    verify_mobile.setFocusable(false);
                    verify_mobile.setClickable(false);
                    verify_mobile.setText("Verified");
                    mobile_pane.setVisibility(View.GONE);
                    activate.performClick();
                }
                System.err.println("^&^&^&  "+number+"   "+status);
            }
            else {
                System.err.println("^&^&^& NULL DATA");
            }
        }
    }



    /**
     * Always hides the progress dialog first. With a user it shows the account email and sends a
     * verification mail; without one it writes a placeholder into the email field.
     */
    private void updateMailUI(FirebaseUser user) {
        hideProgressDialog();
        if (user != null) {
            email.setText(user.getEmail());
            verifyEmail(user);
        } else {
            email.setText("Email Null");

        }
    }

    /**
     * Sends Firebase's verification mail. Only when sending succeeds does it swap the Gmail pane
     * for the mobile pane and store the address under "email_address"; on failure the panes stay
     * as they are so the user can retry.
     */
    public void verifyEmail(final FirebaseUser firebaseUser){
        firebaseUser.sendEmailVerification().addOnCompleteListener(TrailActivity.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if(task.isSuccessful()){
                    Toast.makeText(TrailActivity.this, "Verification email sent to "+firebaseUser.getEmail(),Toast.LENGTH_SHORT).show();
                    mobile_pane.setVisibility(View.VISIBLE);
                    gmail_pane.setVisibility(View.GONE);
                    editor.putString("email_address",firebaseUser.getEmail());
                    editor.apply();
                    editor.commit();
                }
                else {
                    Toast.makeText(TrailActivity.this,"Failed to send verification email.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Shows the progress dialog from BaseActivity and signs in to Firebase with the Google
     * credential. On success the email field and sign-in button are locked so the account cannot
     * change mid-flow. Both outcomes go through updateMailUI, which hides the dialog, and
     * onComplete hides it once more at the end.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        System.err.print( "firebaseAuthWithGoogle:" + acct.getId());
        showProgressDialog();

        // Only the ID token is passed; the access-token argument is null, which GoogleAuthProvider
        // accepts for Google sign-in.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            System.err.print("signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            if (email != null) {
                                email.setEnabled(false);
                                email.setFocusable(false);
                                email.setClickable(false);
                            }
                            signInButton.setEnabled(false);
                            signInButton.setFocusable(false);
                            signInButton.setClickable(false);
                            updateMailUI(user);
                            System.err.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

                        } else {
                            System.err.print("signInWithCredential:failure" + task.getException());
                            Toast.makeText(TrailActivity.this, "Authentication failed.",Toast.LENGTH_SHORT).show();
                            updateMailUI(null);
                            System.err.println("FIALED   @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                        }
                        hideProgressDialog();
                    }
                });
    }


    /**
     * On the first call push() creates a new unique child key on the client. setValue then
     * replaces whatever is stored at that child with the SubscribedUser built from the four
     * arguments.
     */
    private void createUserRequest(String email,String phone,String businessDate,String device) {
        if (android.text.TextUtils.isEmpty(userId)) {
            userId = mFirebaseDatabase.push().getKey();
        }
        SubscribedUser user = new SubscribedUser(email,phone,businessDate,device);
        mFirebaseDatabase.child(userId).setValue(user);
        System.err.println(mFirebaseDatabase.child(userId).getDatabase().getReference()+"----"+getDeviceName()+" - "+deviceId);
        System.err.println("123   "+mFirebaseInstance.getReference("app_title").child(userId).toString());
    }

    /**
     * Avoids repeating the maker when the model name already starts with it. For example,
     * manufacturer "acme" and model "X1" give "Acme X1", while model "acme X1" gives "Acme X1"
     * through the first branch. startsWith is case-sensitive, so "Acme" with model "acme X1" gives
     * "Acme acme X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model        = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Returns "" for null or empty input. Otherwise only the first character is upper-cased and
     * the rest is kept as is, e.g. "acme" becomes "Acme" and "ACME" is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Empties the listed local tables through the LoadContext DAOs, so each sync starts from empty
     * tables and re-downloaded rows, including dining floors, are not duplicated. It needs the
     * database opened by LoadContext.init in onPreExecute. The first delete that throws stops the
     * rest, and the sync's catch block then ends the task before any download.
     */
    private void clearData() throws Exception {

        LoadContext.getCancelCategoryDao().deleteAllCancelCategories();
        LoadContext.getCurrencyDao().deleteAllCurrencies();
        LoadContext.getCurrencyRateDao().deleteAll();
        LoadContext.getCustomMenuModifierDao().deleteAllCustomModifier();
        LoadContext.getDiscountCategoryDao().deleteAllDiscountCategory();
        LoadContext.getMenuCategoryDao().deleteAllMenuCategory();
        LoadContext.getMenuItemDao().deleteAllMenuItem();
        LoadContext.getMenuOptionDao().deleteAll();
        LoadContext.getProfitCenterService().deleteAll();
        LoadContext.getShiftService().deleteAll();
        LoadContext.getVoucherDao().deleteAll();
        LoadContext.getDiningFloorDao().deleteAllDiningFloors();
        LoadContext.getBranchService().deleteAll();
        LoadContext.getCustomerDao().deleteAllCustomers();
        LoadContext.getPosTenantDao().deleteAll();
        LoadContext.getExpenseCategoryDao().deleteAll();
        LoadContext.getConversionRuleDao().deleteAll();
        LoadContext.getInventoryItemDao().deleteAll();
        LoadContext.getScreenCinemaDao().deleteAll();
        LoadContext.getSeatMatrixDao().deleteAll();
        LoadContext.getScreenLayoutDao().deleteAll();
        LoadContext.getScreenDao().deleteAll();
        LoadContext.getMenuSubCategoryDao().deleteAll();
        LoadContext.getPricingTypeDao().deleteAll();
        LoadContext.getProductPriceDao().deleteAll();
        LoadContext.getMyUomDao().deleteAll();
        LoadContext.getUnitConversionRuleDao().deleteAll();
        LoadContext.getVendorDao().deleteAllVendors();
        LoadContext.getTaxDao().deleteAll();
        LoadContext.getTaxCategoryDao().deleteAll();
        LoadContext.getTaxByMenuCategoryDao().deleteAll();
    }

    /**
     * Downloads the trial data into the local database on a background thread, reporting each step
     * through publishProgress. isDownloaded decides which dialog onPostExecute shows.
     */
    class SyncTrailResourcesTask extends AsyncTask<String, String, String> {

        private String                 tenant;
        private String                 terminal;
        private InventoryService       inventoryService;
        private boolean                isDownloaded   = false;
        private boolean                isInactive     = false;
        private String code;

        SyncTrailResourcesTask(String tenantCode, String terminal, InventoryService inventoryService,String code) {

            this.tenant             = tenantCode;
            this.terminal           = terminal;
            this.inventoryService   = inventoryService;
            this.code               =code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work. It shows the progress views and
            // disables both buttons, so neither closing the screen nor a second activation can
            // happen mid-download. It also opens the database named after the tenant, e.g. tenant
            // "T" gives "T.sqlite", which clearData and the downloads then use.
            statusImage.setVisibility(View.VISIBLE);
            statusTxt.setVisibility(View.VISIBLE);
            request.setVisibility(View.INVISIBLE);
            text_help.setVisibility(View.VISIBLE);
            text_help.startAnimation(AnimationUtils.loadAnimation(context,R.anim.slide_in_right));
            cancel.setClickable(false);
            cancel.setEnabled(false);
            activate.setClickable(false);
            activate.setEnabled(false);
            statusTxt.setText("Data Downloading... Please wait...");
            LoadContext.init(context, tenant + ".sqlite");
        }

        @Override
        protected String doInBackground(String... params) {

            // View changes must happen on the UI thread, so this is posted from the background
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusImage.setVisibility(View.VISIBLE);
                }
            });
            try {
                clearData();

                // Stores tenant and branch in the DeviceUtil singleton; check_device_status below
                // reads them back from there.
                DeviceUtil.getInstance().setTenant(tenant);
                DeviceUtil.getInstance().setBranchCode(this.code);
                String branchCode = code;
                // A false result skips the whole download and leaves isDownloaded false, so
                // onPostExecute shows the resume dialog.
                if (inventoryService.getPosTenant(tenant)) {

                    inventoryService.getPosTenant(tenant);

                    // Each progress message is "percent,label"; onProgressUpdate splits it, so
                    // "10,Downloading Branches" moves the bar to 10 and shows "Downloading
                    // Branches". Labels must contain no comma, or the text is cut at it.
                    publishProgress("10,Downloading Branches");
                    inventoryService.getBranches(tenant);                           // Download all branches.

                    publishProgress("12,Downloading Shifts");
                    inventoryService.getShifts(tenant);

                    publishProgress("15,Downloading Currencies");
                    inventoryService.getCurrencies(tenant);

                    publishProgress("20,Downloading Currency rates");
                    inventoryService.getCurrencyRates(tenant);

                    publishProgress("25,Downloading custom modifier");
                    inventoryService.getCustomModifiers(tenant);        // Download custom modifiers.

                    publishProgress("30,Downloading discount category");
                    inventoryService.getDiscountCategoryService(tenant);       // Download discount category.

                    publishProgress("45,Downloading Inventory categories");
                    inventoryService.getInventorycategories(tenant);

                    publishProgress("48,Downloading Inventory Items");
                    inventoryService.getInventoryItems(tenant);

                    publishProgress("50,Downloading profit centers");
                    inventoryService.getProfitCenters(tenant, branchCode); // Download profit centers.

                    publishProgress("60,Downloading customers");
                    inventoryService.getCreditCustomers(tenant);                    // Download credit customers.

                    publishProgress("70,Downloading product categories");
                    inventoryService.getMenuCategories(tenant);                     // Download menu categories.

                    publishProgress("80,Downloading product sub categories");
                    inventoryService.getSubCategories(tenant,this.code);

                    publishProgress("80,Downloading products ");
                    inventoryService.getMenus(tenant);                              // Download menu items.

                    publishProgress("90,Downloading product options");
                    inventoryService.getMenuOptions(tenant);                        // Download menu options.

                    // The steps from here to the image download publish no progress, so the bar
                    // stays at 90 meanwhile.
                    inventoryService.setProductPrices(code,tenant);
                    System.err.println("Product Prices Downloaded");

                    inventoryService.setUnitConversionRules(code,tenant);
                    System.err.println("UOM Downloaded");

                    inventoryService.getTaxes(tenant,code);
                    inventoryService.getTaxByMenuCategory(tenant,code);
                    System.out.println("E Categories Downloaded");

                    inventoryService.getUoms(tenant,code);
                    System.out.println("My UOMS Downloaded");

                    inventoryService.getPricingTypes(tenant,code);

                    publishProgress("93,Downloading Images");

                    publishProgress("95,Downloading Images");

                    // Records this terminal locally with the task's tenant, branch and terminal
                    // and a fixed shift name.
                    Device device = new Device();
                    device.setTenant(tenant);
                    device.setBranch(this.code);
                    device.setTerminal(terminal);
                    device.setShift("GENERAL");
                    LoadContext.getDeviceDao().insert(device);
                    // A status containing "true" marks the device registered. Otherwise
                    // registration is attempted, and only an "OK" reply (any case) sets
                    // isRegistered to YES; any other reply sets NO.
                    String check = inventoryService.check_device_status(deviceId,DeviceUtil.getInstance().getBranchCode(), DeviceUtil.getInstance().getTenant());
                    System.err.println("check_device_status --->  "+check);
                    if(check.contains("true")){
                        editor.putString("isRegistered","YES");
                        editor.apply();
                    }else {
                        String registerIMEI = inventoryService.register_device(deviceId, code, "11.4", tenant);
                        System.err.println("register_device --->  "+registerIMEI);
                        System.err.println(registerIMEI+"   register_device "+deviceId+"           "+code+"                 "+tenant);
                        if(registerIMEI.equalsIgnoreCase("OK")) {
                            editor.putString("isRegistered","YES");
                            editor.apply();
                        }else {
                            editor.putString("isRegistered","NO");
                            editor.apply();
                        }
                    }
                    // The trial date and flags are written whatever the registration outcome was.
                    editor.putString("trail_date",getBusinessDate());
                    editor.putString("is_trail","true");
                    editor.putString("pos_tenant","PLAYSTORE");
                    editor.apply();
                    System.err.println("%%%%%%%%%%%%%%  "+table_check.isChecked());
                    // When the checkbox is ticked, one dining floor with 15 tables is added.
                    if(table_check.isChecked()){
                        createDiningData("Dining Floor",15);
                    }
                    // Set before downloadImages, so an exception thrown while downloading images
                    // still lets onPostExecute report success.
                    isDownloaded = true;
                    inventoryService.downloadImages(tenant);
                    isDownloaded = true;

                }
            } catch (Exception e) {
                // Any failure prints the trace and shows a toast; showToast posts to the UI thread
                // because this code runs in the background.
                e.printStackTrace();
                showToast("ERROR, DATA NOT DOWNLOADED");

            }
            return null;
        }


        @Override
        protected void onProgressUpdate(String... values) {

            // Expects exactly "percent,label"; the first part must parse as an int, or parseInt
            // throws on the UI thread.
            String[] progressVal    = values[0].split(",");

            statusImage.setProgress(Integer.parseInt(progressVal[0]));
            statusTxt.setText(progressVal[1]);

        }

        /**
         * Builds tables numbered 1 through tableSize inclusive, all unreserved and unselected,
         * e.g. 15 gives Table-1 to Table-15. It saves them on one floor under the "DINE IN" profit
         * center. A tableSize of zero or less leaves the list empty and shows a toast instead. An
         * insert failure is printed and swallowed, so the sync still counts as successful.
         */
        public void createDiningData(String floor, int tableSize) {
            String profit_center = "DINE IN";
            List<DiningTable> diningTableList = new ArrayList<>();
            System.out.println(floor);
            for (int i = 1; i < tableSize + 1; i++) {
                DiningTable diningTable = new DiningTable();
                diningTable.setIsReserved("N");
                diningTable.setIsSelected("N");
                diningTable.setTableName("Table-" + i);
                diningTable.setFloorName(floor);
                diningTableList.add(diningTable);
            }

            if (diningTableList.size() > 0) {
                System.out.println("Creating new Dining floor");
                DiningFloor diningFloor = new DiningFloor();
                diningFloor.setDateCreated("");
                diningFloor.setProfitCenter(profit_center);
                diningFloor.setDiningTables(diningTableList);
                diningFloor.setFloorName(floor);
                try {
                    LoadContext.getDiningFloorDao().insert(diningFloor);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else
                Toast.makeText(getApplicationContext(), "DINE not created", Toast.LENGTH_SHORT).show();
        }
        /**
         * Runs on the UI thread with three outcomes. On success the cancel button stays disabled
         * and the non-cancelable login dialog takes over, then the subscription record is written
         * from the current email and phone fields. On failure both buttons are enabled again and
         * the resume dialog is offered.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            statusImage.setVisibility(View.INVISIBLE);
            statusTxt.setVisibility(View.INVISIBLE);
            cancel.setClickable(false);
            cancel.setEnabled(false);
            if (isDownloaded) {
                showToast("DATA DOWNLOADED");
                showDilaog();
                createUserRequest(email.getText().toString(),phone.getText().toString(),getBusinessDate(),getDeviceName()+" - "+deviceId);
            }
            else if (isInactive) {
                showInActiveDialog();
            }
            else {
                cancel.setClickable(true);
                cancel.setEnabled(true);
                activate.setClickable(true);
                activate.setEnabled(true);
                showFailDialog();
            }

        }
    }
    /**
     * Returns the inverse of the server's device status. A status containing "true" means the
     * device is already registered, so the result is false. An exception also yields false, which
     * CheckIsNew treats as a used trial. The branch and tenant are fixed literals here rather than
     * the DeviceUtil values the sync uses.
     */
    public boolean checkIsNew(){
        boolean checkBoolean =false;
        try {
            String result = inventoryService.check_device_status(deviceId,"B01","PLAYSTORE");
            System.err.println("############# checkIsNew   "+result+"   "+deviceId);
            checkBoolean = result.contains("true");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if(checkBoolean){
            return false;
        }else {
            return true;
        }
    }
    /**
     * Formats the current time with DateFormater.dateTimeFormat_US; the round trip through
     * Calendar yields the same instant as the Date.
     */
    private   String getBusinessDate() {
        Calendar calendar = Calendar.getInstance();
        Date businessDate = new Date();
        calendar.setTime(businessDate);
        return DateFormater.dateTimeFormat_US.format(calendar.getTime());
    }
    /**
     * Can be called from the background task because the toast is posted to the UI thread.
     */
    public void showToast(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    ShowcaseView     showcaseView;
    /**
     * Shows a rectangular tap-target prompt over the Google sign-in button.
     */
    public void sd(){
        new MaterialTapTargetPrompt.Builder(TrailActivity.this)
                .setTarget(signInButton)
                .setPrimaryText("Click here")
                .setSecondaryText("to authenticate Gmail")
                .setPromptBackground(new RectanglePromptBackground())
                .setPromptFocal(new RectanglePromptFocal())
                .show();
    }
    /**
     * Shows a rectangular tap-target prompt over the dining-table checkbox. When the prompt
     * reports state 6, 3 or 4, the listener chains to sd() so the sign-in prompt follows; other
     * states are only logged.
     */
    public void showalkThrough(ViewTarget target){
        new MaterialTapTargetPrompt.Builder(TrailActivity.this)
                .setTarget(findViewById(R.id.table_check))
                .setPromptFocal(new RectanglePromptFocal())
                .setFocalColour(getResources().getColor(R.color.header))
                .setPrimaryText("Checkc this  box ")
                .setSecondaryText("to add dining tables")
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if(state == 6 || state == 3 || state == 4) {
                            System.err.println("IF");
                            sd();
                        }
                        else {
                            System.err.println("ELSE");
                        }
                    }
                })
                .show();

    }
    /**
     * Non-cancelable success dialog showing fixed login details. Login opens LoginScreen with the
     * login name as the "login" extra and finishes this screen; Close just finishes it.
     */
    public void showDilaog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Data Downloaded Successfully");
        alertDialogBuilder.setMessage("\n\n" +
                "1. User Name : chefdesk@erp\n\n" +
                "2. Password : 123456\n\n" +
                "3. Exit Password : 1515\n\n" +
                "4. Auth Password : admin");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
                Intent intent = new Intent(TrailActivity.this,LoginScreen.class);
                intent.putExtra("login","chefdesk@erp");
                startActivity(intent);
                finish();
            }
        });
        alertDialogBuilder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Non-cancelable dialog for a device whose trial is already used. Request starts a new
     * instance of this activity on top of the current one, and Close finishes this one.
     */
    public void showTrailUsedDilaog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Sorry..");
        alertDialogBuilder.setMessage("\tTrial Version Is Already Used On this    \tDevice\n\n Request Licence ");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
                Intent intent = new Intent(TrailActivity.this,TrailActivity.class);
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Non-cancelable dialog offering to restart the sync; the empty listener only makes the
     * positive button appear.
     */
    public void showFailDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Internet Connection Failure");
        alertDialogBuilder.setMessage("Resume  download...");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Resume", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Replace the default listener so the dialog stays open while offline.
        Button positiveButton = alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        // getButton returns the button only once the dialog is shown, hence this is done after
        // show(). When online, a new sync is stored in task, so onPause can cancel it, and the
        // dialog closes; when offline, a toast appears and the dialog stays open.
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CheckConnectivity.isConnectingToInternet(context)) {
                    task = new SyncTrailResourcesTask("CHEFDESK", "TRIAL", inventoryService, "B01");
                    task.execute();
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Error dialog for an inactive tenant; its Okay button only dismisses it.
     */
    public void showInActiveDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Error");
        alertDialogBuilder.setMessage("Tenant is Not Active...\n\nContact Support Team");
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Button positiveButton = alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel(false) does not interrupt the background work, but AsyncTask then calls
        // onCancelled instead of onPostExecute, so no result dialog or subscription write follows.
        // A task that has already finished is left alone.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED)
            task.cancel(false);
    }
}
