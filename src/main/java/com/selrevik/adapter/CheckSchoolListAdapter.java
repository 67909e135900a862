/*
 * Supplies the schools to a list view through AdapterBase, one TextView row per school showing its
 * name; setData replaces the items.
 */
package com.selrevik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrevik.R;
import com.selrevik.entity.SchoolBean;

import java.util.List;

/** The school list: one row with the school's name. */
public class CheckSchoolListAdapter extends AdapterBase<SchoolBean> {

    public CheckSchoolListAdapter(Context context) {
        super(context);
    }

    public void setData(List<SchoolBean> schools) {
        setItems(schools);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so item_check_school's root view must be a TextView
        // for this cast to hold.
        TextView row = (TextView) (convertView != null ? convertView
                : getInflater().inflate(R.layout.item_check_school, parent, false));
        row.setText(getItem(position).getSchoolName());
        return row;
    }
}
