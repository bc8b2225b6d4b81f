/*
 * refresh reloads every printer mapping from the mapping service and rebuilds the expandable list.
 * Each group key is the printer name, type and number of categories joined by commas, and each
 * child row is the category and group id joined by a comma. A child tap takes the category from
 * the row text and hands it, with the mapping at the same group position, to DeleteGroupIdDialog.
 * mappings stays in the same order as the list groups, which that position lookup relies on.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.service.LoadContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Printer mapping screen: each printer with the category groups routed to it. Tapping a group
 * opens DeleteGroupIdDialog, which calls refresh() after a change.
 */
public class PrinterMappingActivity extends Activity {

    private ExpandableListView mappingsView;
    private final List<PrinterMapping> mappings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printer_mapping);
        mappingsView = (ExpandableListView) findViewById(R.id.mappings);
        mappingsView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                // For a child row "Starters,3" this yields "Starters", the text before the first
                // comma; the group id is not used.
                String category = ((String) parent.getExpandableListAdapter().getChild(group, child)).split(",")[0];
                new DeleteGroupIdDialog(PrinterMappingActivity.this)
                        .showDeleteDialog(PrinterMappingActivity.this, mappings.get(group), category);
                // Returning true marks the click as handled.
                return true;
            }
        });
        refresh();
    }

    public void refresh() {
        HashMap<String, List<String>> children = new HashMap<>();
        List<String> groups = new ArrayList<>();
        // A failed load is logged and leaves the list empty rather than stopping the screen.
        mappings.clear();
        try {
            mappings.addAll(LoadContext.getMappingService().findAllMappings());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PrinterMapping mapping : mappings) {
            List<String> rows = new ArrayList<>();
            // A printer with no group ids still gets a group, with count 0 and no children.
            if (mapping.getMappingGroupIDs() != null) {
                for (MappingGroupIDs group : mapping.getMappingGroupIDs()) {
                    rows.add(group.getCategory() + "," + group.getGroupId());
                }
            }
            // Children are keyed by this text, so two printers with the same name, type and count
            // share one key, and the later one's rows replace the earlier's.
            String key = mapping.getPrinterName() + "," + mapping.getPrinterType() + "," + rows.size();
            groups.add(key);
            children.put(key, rows);
        }
        mappingsView.setAdapter(new MappingsExpListAdapter(this, children, groups));
    }
}
