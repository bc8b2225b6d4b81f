/*
 * Loads the business day's expenses from the local ProcessExpenseDao into a list that the
 * RecyclerView adapter shares, and fills the category spinner from the expense category DAO. Save
 * builds a ProcessExpense from the form and runs SaveExpense, which shows the progress dialog,
 * posts the expense to the inventory service in the background, stores it locally only if that
 * call returned without throwing, and on success clears the text fields and reloads the list.
 * Print reads the same day's expenses again and passes them to one of two printers.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorrenex.chefdesk.adapter.ExpensesAdapter;
import com.lorrenex.chefdesk.domain.ExpenseCategory;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.service.ProcessExpenseDao;
import com.lorrenex.chefdesk.service.ProcessExpenseDaoImpl;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The business date's expenses: Save sends a new one to the server and, once sent, stores it and
 * lists it; Print sends the day's list to the printer.
 */
public class ExpensesActivity extends BaseActivity {
    Context context;
    Button close,save,print;
    Spinner expense_category,payment_mode;
    EditText amount,paid_to,payment_ref,vendor_id;
    CheckBox petty_cash;
    RecyclerView recyclerView;
    /**
     * Shared with ExpensesAdapter; loadExpenses refills this same list in place so the adapter
     * sees the change.
     */
    List<ProcessExpense> expenses = new ArrayList<>();
    ExpensesAdapter adapter;
    ProcessExpenseDao processExpenseDao = new ProcessExpenseDaoImpl();
    /**
     * Created on the first save inside doInBackground and reused by later saves.
     */
    InventoryServiceImpl inventoryService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_expenses);
        context=this;

        expense_category=(Spinner)findViewById(R.id.expense_category);
        payment_mode=(Spinner)findViewById(R.id.payment_mode);
        amount=(EditText)findViewById(R.id.expense_amount);
        paid_to=(EditText)findViewById(R.id.paid_to);
        payment_ref=(EditText)findViewById(R.id.payment_ref);
        vendor_id=(EditText)findViewById(R.id.vendor_id);
        petty_cash=(CheckBox)findViewById(R.id.petty_cash);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);

        close=(Button)findViewById(R.id.close);
        save=(Button)findViewById(R.id.save_expense);
        print=(Button)findViewById(R.id.print_expenses);

        // The categories are those downloaded at registration and Cloud Sync.
        List<String> categories = new ArrayList<>();
        // If the DAO fails, the spinner stays empty and getSelectedItem later gives null for the
        // category.
        try {
            for (ExpenseCategory category : LoadContext.getExpenseCategoryDao().findAllExpenseCategories())
                categories.add(category.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        expense_category.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categories));
        // Payment modes are fixed here, not loaded from settings.
        payment_mode.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"CASH", "CARD", "CHEQUE"}));

        adapter = new ExpensesAdapter(expenses);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The adapter has to be attached before loadExpenses, which notifies it.
        loadExpenses();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the amount and Paid To are required; reference and vendor may stay empty
                // and petty cash unchecked.
                if(amount.getText().toString().isEmpty()) {
                    Toast.makeText(context,"Enter Amount",Toast.LENGTH_SHORT).show();
                }
                else if(paid_to.getText().toString().isEmpty()) {
                    Toast.makeText(context,"Enter Paid To",Toast.LENGTH_SHORT).show();
                }
                else{
                    ProcessExpense expense = new ProcessExpense();
                    expense.setBusinessDate(DeviceUtil.getInstance().getBusinessDate());
                    expense.setCashierCode(DeviceUtil.getInstance().getCashierCode());
                    expense.setCreatedBy(Constants.getLogin(context));
                    expense.setExpenseCategory((String) expense_category.getSelectedItem());
                    try {
                        // Text such as "1,5" fails to parse, shows the same prompt and returns
                        // without starting a task.
                        expense.setAmount(Double.parseDouble(amount.getText().toString()));
                    } catch (NumberFormatException e) {
                        Toast.makeText(context,"Enter Amount",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The whole amount is recorded as paid.
                    expense.setPaidTotal(expense.getAmount());
                    expense.setPaidTo(paid_to.getText().toString());
                    expense.setPaymentMode((String) payment_mode.getSelectedItem());
                    expense.setPaymentRef(payment_ref.getText().toString());
                    expense.setPettyCash(petty_cash.isChecked());
                    expense.setVendorId(vendor_id.getText().toString());
                    // The modal, non-cancelable progress dialog from onPreExecute keeps further
                    // taps off Save until the task ends.
                    new SaveExpense(expense).execute();
                }
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = DeviceUtil.getInstance().getBusinessDate();
                // A failure in the query or in either printer is caught here and reported as
                // Printing failed.
                try {
                    // The tablets' built-in printer, as for the other reports; else the POS printer.
                    if (DeviceUtil.getInstance().getDeviceName().contains("Alps") || DeviceUtil.getInstance().getDeviceName().contains("Newland"))
                        DeviceUtil.getTabPrinter().printExpensesReport(processExpenseDao.getExpensesByDate(date), date);
                    else
                        DeviceUtil.getPosPrinter().printExpensesReport(processExpenseDao.getExpensesByDate(date), date);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"Printing failed",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadExpenses() {
        try {
            // Cleared before the query, so on a DAO failure the list is shown empty.
            expenses.clear();
            expenses.addAll(processExpenseDao.getExpensesByDate(DeviceUtil.getInstance().getBusinessDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A new instance is built for every expense because an AsyncTask can be executed only once.
     */
    class SaveExpense extends AsyncTask<String, String, String>{
        ProcessExpense expense;
        public SaveExpense(ProcessExpense expense){
            this.expense = expense;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is up before the server
            // call begins.
            showProgressDialog("Saving expense...");
        }

        @Override
        protected String doInBackground(String... params) {
            if(inventoryService==null){
                inventoryService = new InventoryServiceImpl();
            }
            try {
                // Server first: if processExpenses throws, the expense is not inserted locally.
                inventoryService.processExpenses(expense, DeviceUtil.getInstance().getTenant());
                processExpenseDao.insert(expense);
                return "OK";
            }catch (Exception e){
                e.printStackTrace();
            }
            // Any exception, from the server call or from the local insert, gives fail.
            return "fail";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Dismissed on every outcome, success or failure.
            hideProgressDialog();
            if (response.equals("OK")) {
                Toast.makeText(context,"Expense Saved",Toast.LENGTH_SHORT).show();
                amount.setText("");
                paid_to.setText("");
                payment_ref.setText("");
                // Category, payment mode and petty cash keep their values for the next entry.
                vendor_id.setText("");
                // Re-reads the day's expenses so the list shows the one just stored.
                loadExpenses();
            } else {
                Toast.makeText(context,"Expense not saved",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
