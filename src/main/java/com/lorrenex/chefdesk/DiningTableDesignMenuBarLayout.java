/*
 * Wires the floor designer's controls once the layout is inflated and keeps the loaded floors in a
 * list that runs parallel to the spinner's entries. Selecting a spinner position hands that
 * floor's tables to the attached DiningView; saveData builds and stores a new floor, and
 * resetSpinner reloads the list from the DAO. Selections made while no DiningView is attached are
 * ignored, so setDiningView should come before floors are selected.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorrenex.chefdesk.dialog.DiningFloorDailag;
import com.lorrenex.chefdesk.domain.DiningFloor;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu bar of the dining area designer: the floor spinner, the number of tables for a new floor
 * and the button that opens DiningFloorDailag, which names the floor and calls saveData.
 */
public class DiningTableDesignMenuBarLayout extends LinearLayout {

    private Spinner floorSpinner;
    private EditText tableCount;
    private DiningView diningView;
    /**
     * Same order as the spinner adapter, so a selected position indexes it directly; refilled by
     * resetSpinner.
     */
    private final List<DiningFloor> floors = new ArrayList<>();

    public DiningTableDesignMenuBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so lookups and listeners are set here rather than
        // in the constructor.
        floorSpinner = (Spinner) findViewById(R.id.floor_spinner);
        tableCount = (EditText) findViewById(R.id.table_count);
        findViewById(R.id.add_floor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DiningFloorDailag(getContext()).showDialog(DiningTableDesignMenuBarLayout.this);
            }
        });
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (diningView != null)
                    diningView.setDiningTables(floors.get(position).getDiningTables());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setDiningView(DiningView diningView) {
        this.diningView = diningView;
    }

    /** Creates the floor with the requested number of free tables, named Table-1, Table-2, ... */
    public void saveData(String floorName) {
        // An empty count gives a floor with no tables; a count of 3 gives Table-1, Table-2 and
        // Table-3.
        int count = tableCount.getText().toString().isEmpty() ? 0 : Integer.parseInt(tableCount.getText().toString());
        List<DiningTable> tables = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            DiningTable table = new DiningTable();
            // Both flags are N, so DiningView draws these tables as free.
            table.setIsReserved("N");
            table.setIsSelected("N");
            table.setTableName("Table-" + i);
            table.setFloorName(floorName);
            tables.add(table);
        }
        DiningFloor floor = new DiningFloor();
        floor.setFloorName(floorName);
        floor.setDateCreated("");
        // The floor belongs to the device's current profit centre.
        floor.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
        floor.setDiningTables(tables);
        try {
            // saveData itself does not refresh the spinner; the new floor appears there only after
            // resetSpinner runs.
            LoadContext.getDiningFloorDao().insert(floor);
            Toast.makeText(getContext(), floorName + " created", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), floorName + " not created", Toast.LENGTH_SHORT).show();
        }
    }

    /** Reloads the floors into the spinner and shows the last one. */
    public void resetSpinner() {
        floors.clear();
        try {
            // The list is cleared first, so on a DAO failure the spinner is left empty rather than
            // showing stale floors.
            floors.addAll(LoadContext.getDiningFloorDao().getAllFloors());
        } catch (Exception e) {
            e.printStackTrace();
        }
        floorSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, floors));
        // The last floor in the list is selected, which lets the selection listener hand its
        // tables to the DiningView.
        if (!floors.isEmpty())
            floorSpinner.setSelection(floors.size() - 1);
    }
}
