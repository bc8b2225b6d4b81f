/*
 * Feeds an ExpandableListView from plain strings. Each group is a comma-separated
 * "name,mode,total" string, and it is also the key into a map of child lists. Each child is a
 * "name,qty" string. Row views are reused when the list passes one in, and are filled by splitting
 * those strings.
 */
package com.lorrenex.chefdesk.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;

import java.util.HashMap;
import java.util.List;

public class MappingsExpListAdapter extends BaseExpandableListAdapter{


	/**
	 * Every group string in groups_list must have a list here. Otherwise getChild and
	 * getChildrenCount get null and throw.
	 */
	private HashMap<String,List<String>> mappings_list;
	private List<String> groups_list;
	private Context ctx;

	public MappingsExpListAdapter(Context ctx, HashMap<String,List<String>> mappings_list, List<String> groups_list){
		this.mappings_list = mappings_list;
		this.groups_list = groups_list;
		this.ctx = ctx;
	}

	@Override
	public Object getChild(int group, int child) {
		return mappings_list.get(groups_list.get(group)).get(child);
	}

	@Override
	public long getChildId(int group, int child) {
		// Child ids are just the position inside a group, so they repeat across groups.
		// hasStableIds returning false matches this.
		return child;
	}

	@Override
	public View getChildView(int group, int child, boolean lastChild, View convertView, ViewGroup parent) {
		// For a child "Rice,2", arr is ["Rice","2"], so the qty view gets "2" and the name view
		// gets "Rice". A string with no comma throws when arr[1] is read.
		String[] arr = ((String)getChild(group, child)).split(",");
		// A recycled row is refilled in place. Both text views are set on every call, so no old
		// values carry over.
		if(convertView == null){
			LayoutInflater infalInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.maps_child_layout, parent, false);
		}
		TextView txtQty = (TextView) convertView.findViewById(R.id.qty);
		TextView txtName = (TextView) convertView.findViewById(R.id.name);
		txtQty.setText(arr[1]);
		txtName.setText(arr[0]);
		return convertView;
	}

	@Override
	public int getChildrenCount(int group) {
		return mappings_list.get(groups_list.get(group)).size();
	}

	@Override
	public Object getGroup(int group) {
		return groups_list.get(group);
	}

	@Override
	public int getGroupCount() {
		return groups_list.size();
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
		// For a group "Table 4,Cash,250", the three views get "Table 4", "Cash" and "250". Fewer
		// than three fields throws when arr[2] is read.
		final String[] arr = ((String) getGroup(group)).split(",");

		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.group_parent_layout, parent, false);
		}
		TextView txtgroup = (TextView) convertView.findViewById(R.id.parent_txt);
		TextView txtmode = (TextView) convertView.findViewById(R.id.mode);
		TextView txtTotal = (TextView) convertView.findViewById(R.id.total);
		
		// The bold typeface is set on every call, so recycled group rows always show bold text.
		txtgroup.setTypeface(null, Typeface.BOLD);
		txtgroup.setText(arr[0]);
		txtmode.setTypeface(null, Typeface.BOLD);
		txtmode.setText(arr[1]);
		txtTotal.setTypeface(null, Typeface.BOLD);
		txtTotal.setText(arr[2]);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		// Children report themselves selectable, so child click listeners on the list can receive
		// taps.
		return true;
	}

}
