/*
 * Collects a name, optional priority and parent category for a new menu subcategory, creates it on
 * the server, then writes a copy into the local database. onCreate fills the parent spinner from
 * locally stored categories. When the launching intent carries a non-empty "category" extra, that
 * parent is preselected and locked. The submit handler checks the name and starts
 * uploadSubCategory, whose doInBackground checks for a local duplicate, calls the inventory
 * service and, on success, runs insertSubCategory, which then calls updateMenuCategory. The
 * background step records its outcome in the shared status field, and onPostExecute reads it to
 * pick the success, duplicate or failure dialog.
 */
package com.lorrenex.chefdesk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.j256.ormlite.stmt.SelectArg;
import com.lorrenex.chefdesk.domain.MenuCategory;
import com.lorrenex.chefdesk.domain.MenuSubcategory;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.service.MenuCategoryDao;
import com.lorrenex.chefdesk.service.MenuSubCategoryDao;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.util.TextUtils;

public class CreateSubCategoryActivity extends BaseActivity {
    private AutoCompleteTextView category_name,priority;
    private AppCompatSpinner category_spinner;
    private Button submit;
    /**
     * Outcome of the last upload, written by doInBackground and read by onPostExecute: "true"
     * after the server accepts the subcategory, "exist" for a duplicate name; any other value,
     * including the initial empty string, leads to the failure dialog.
     */
    private String status="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_sub_category);
        category_name=findViewById(R.id.category_name);
        priority=findViewById(R.id.priority);
        category_spinner=findViewById(R.id.category_spinner);
        submit=findViewById(R.id.submit);
        ImageView imageView=findViewById(R.id.back_button);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Any exception while loading categories is printed and swallowed; if it happens before
        // setAdapter, the spinner has no entries.
        try {
            List<String> categoryList = new ArrayList<String>();
            List<MenuCategory> list = LoadContext.getMenuCategoryDao().findAllCategories();
            for (MenuCategory obj : list) {
                categoryList.add(obj.getName());
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryList);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            category_spinner.setAdapter(spinnerArrayAdapter);
            // An empty "category" extra is treated the same as no extra, so the user picks the
            // parent freely.
            if (getIntent().getExtras() != null) {
                String category=getIntent().getExtras().getString("category", "");
                System.err.println("Selected  "+category);
                if (!category.equalsIgnoreCase("")) {
                    category_spinner.setSelection(spinnerArrayAdapter.getPosition(category));
                    category_spinner.setEnabled(false);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name that is empty or only whitespace gets an inline error and no upload
                // starts.
                if(TextUtils.isEmpty(category_name.getText())||TextUtils.isBlank(category_name.getText())){
                    category_name.setError("enter category name");
                }else{
                    // A blank priority is replaced with "0" before the task starts, because
                    // doInBackground parses the trimmed priority with Long.parseLong for the local
                    // insert.
                    if(TextUtils.isEmpty(priority.getText())||TextUtils.isBlank(priority.getText())){
                        priority.setText("0");
                        new uploadSubCategory().execute();
                    }else {
                        new uploadSubCategory().execute();
                    }
                }
            }
        });
    }

    /**
     * Runs the duplicate check and the server call off the main thread; it reads the text fields
     * and spinner directly instead of taking parameters, and returns null, passing its result only
     * through status.
     */
    public class uploadSubCategory extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... strings) {
            try {
                showProgressDialog();
                InventoryServiceImpl inventoryService=new InventoryServiceImpl();
                System.err.println(category_spinner.getSelectedItem().toString()+"   ***************************  "+isExist(category_name.getText().toString().trim()));
                // The duplicate check uses only the local table, so a name already stored locally
                // is reported as existing without contacting the server.
                if(!isExist(category_name.getText().toString().trim())) {
                    if (inventoryService.createMenuSubCategory(DeviceUtil.getInstance().getTenant(),category_name.getText().toString().trim(),category_spinner.getSelectedItem().toString(),priority.getText().toString().trim())) {
                        // status is set before the local insert, so the success dialog reflects
                        // the server result; an exception from parsing the priority or from
                        // insertSubCategory does not change it.
                        status = "true";
                        insertSubCategory(category_name.getText().toString().trim(),Long.parseLong(priority.getText().toString().trim()));
                    }
                }else status = "exist";
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();
            if(status.equalsIgnoreCase("true")){
                showSuccessDialog(category_name.getText().toString().trim());
            }else if(status.equalsIgnoreCase("exist")){
                showExistDialog(category_name.getText().toString().trim());
            }else{
                showFailDialog(category_name.getText().toString().trim());
            }
        }
    }

    public void showSuccessDialog(String name){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Create Sub Category");
        alertDialogBuilder.setMessage(name + " created successfully");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }
    public void showFailDialog(String name){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Create Sub Category");
        alertDialogBuilder.setMessage(name + " not created");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("try again",new DialogInterface.OnClickListener() {
            // The empty listener only lets the button dismiss the dialog, leaving the form filled
            // in so the user can submit again.
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alertDialogBuilder.setNeutralButton("Close",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void showExistDialog(String name){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Create Sub Category");
        alertDialogBuilder.setMessage(name + " is already added");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Try Another",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Restarting with the same intent clears the form but keeps any "category" extra,
                // so a preselected parent stays selected and locked.
                Intent intent=getIntent();
                finish();
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNeutralButton("Close",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns the current device time in the default time zone as year-month-day, a literal T,
     * hours-minutes-seconds and a zone offset; it supplies both the creation and last-updated
     * stamps.
     */
    public String dateformat(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        Calendar cal = Calendar.getInstance();
        String todayString =dateFormat.format(cal.getTime());
        System.err.println(todayString+" **8 ");
        return todayString;
    }
    /**
     * Reports whether any local subcategory has exactly this name, whatever its parent category.
     * SelectArg passes the name as a bound argument instead of splicing it into the query text. A
     * lookup failure is printed and counts as not existing, so the upload goes ahead.
     */
    public boolean isExist(String aCategory){
        boolean isExist=false;
        try{
            isExist=!LoadContext.getHelper().getMenuSubcategoryDao().queryForEq("name", new SelectArg(aCategory)).isEmpty();
        }catch (Exception e){
            e.printStackTrace();
        }
        return isExist;
    }
    /**
     * Builds the local subcategory row from the form and spinner values: active, not hidden, not
     * tax-inclusive, with empty alternative name and image. After the insert, the parent category
     * is flagged as having subcategories. Any exception is printed and swallowed, so the caller
     * cannot tell whether the local copy was written.
     */
    public void insertSubCategory(String aCategory,long priority){
        try{
            MenuSubCategoryDao menuSubCategoryDao = LoadContext.getMenuSubCategoryDao();
            MenuSubcategory menuSubcategory = new MenuSubcategory();
            System.err.println("%%%%% insertSubCategory "+category_spinner.getSelectedItem().toString()+"  "+aCategory+"  "+priority);
            System.err.println("%%%%% setSeq "+(LoadContext.getMenuSubCategoryDao().getAllSubCategoriesByCategory(category_name.getText().toString().trim()).size()+1));
            menuSubcategory.setActive(true);
            menuSubcategory.setDateCreated(dateformat());
            menuSubcategory.setName(aCategory);
            menuSubcategory.setPriority(priority);
            menuSubcategory.setHide(false);
            menuSubcategory.setCategory(category_spinner.getSelectedItem().toString());
            // seq is one more than the number of entries getAllSubCategoriesByCategory returns for
            // the selected parent category. For example, 3 entries found gives seq 4.
            menuSubcategory.setSeq(LoadContext.getMenuSubCategoryDao().getAllSubCategoriesByCategory(category_spinner.getSelectedItem().toString()).size()+1);
            menuSubcategory.setTaxInclusive(false);
            menuSubcategory.setLastUpdated(dateformat());
            menuSubcategory.setAltName("");
            menuSubcategory.setImage("");
            menuSubCategoryDao.insert(menuSubcategory);
            updateMenuCategory(category_spinner.getSelectedItem().toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Looks the parent up by name and sets hasSubCategory to true; exceptions from the lookup or
     * the update are printed and ignored.
     */
    public void updateMenuCategory(String aCategory){
        try{
            MenuCategoryDao  catDao = LoadContext.getMenuCategoryDao();
            MenuCategory  appCategory = LoadContext.getMenuCategoryDao().getCategoryByName(aCategory);
            appCategory.setHasSubCategory(true);
            catDao.update(appCategory);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
