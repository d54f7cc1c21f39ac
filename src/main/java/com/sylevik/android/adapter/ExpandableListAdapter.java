/*
 * Feeds an expandable list of category groups: group n takes its title from headerTitles and its
 * description from headerDescs at the same index, and its children are the strings stored under
 * that title in the map. Titles carry a colon suffix that is cut off for display, and each child
 * string is split at its first colon into a type and a price. Row views are inflated once with
 * their typefaces set, then reused, so later calls only rebind the text.
 */
package com.sylevik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * headerTitles and headerDescs are parallel lists, so both must have the same length or
     * getGroupView reads past the end of headerDescs.
     */
    private List<String> headerTitles;
    private List<String> headerDescs;
    /**
     * Keyed by the full header title, suffix included; a title with no entry makes
     * getChildrenCount and getChild throw a NullPointerException.
     */
    private HashMap<String, List<String>> children;

    public ExpandableListAdapter(Context context, List<String> headerTitles, List<String> headerDescs,
                                 HashMap<String, List<String>> children) {
        this.context = context;
        this.headerTitles = headerTitles;
        this.headerDescs = headerDescs;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headerTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(headerTitles.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return headerTitles.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return children.get(headerTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so the same child id repeats in every group; that is why
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Typefaces are set only when a row is first inflated; a recycled convertView already has
        // them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_group, parent, false);
            ((TextView) convertView.findViewById(R.id.item_category_group_name)).setTypeface(TypeFace.boldMontserratTypeFace(context));
            ((TextView) convertView.findViewById(R.id.item_category_group_meal)).setTypeface(TypeFace.RegularMontserratTypeFace(context));
        }
        // the title is "name:index"
        String title = getGroup(groupPosition);
        TextView name = convertView.findViewById(R.id.item_category_group_name);
        TextView meal = convertView.findViewById(R.id.item_category_group_meal);
        // Cuts at the last colon, so "Garden:Suite:2" shows "Garden:Suite" and "Garden:2" shows
        // "Garden"; a title with no colon gives -1 and substring throws.
        name.setText(title.substring(0, title.lastIndexOf(':')));
        meal.setText(headerDescs.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_child, parent, false);
            ((TextView) convertView.findViewById(R.id.item_category_child_type)).setTypeface(TypeFace.RegularMontserratTypeFace(context));
            ((TextView) convertView.findViewById(R.id.item_category_child_price)).setTypeface(TypeFace.lightMontserratTypeFace(context));
        }
        // the child is "room type:price"
        String child = getChild(groupPosition, childPosition);
        // First colon here, unlike the title: "Double:120:00" gives type "Double" and price
        // "120:00"; a child with no colon makes split -1 and substring(0, -1) throws.
        int split = child.indexOf(':');
        TextView type = convertView.findViewById(R.id.item_category_child_type);
        TextView price = convertView.findViewById(R.id.item_category_child_price);
        type.setText(child.substring(0, split));
        price.setText(child.substring(split + 1));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false marks every child row as not enabled, so the list treats children as
        // display only.
        return false;
    }
}
