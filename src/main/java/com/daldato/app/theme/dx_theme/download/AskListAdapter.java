/*
 * Backs a list of theme labels in which each row shows a label and a checkbox, while a Boolean
 * array with the same indices holds each row's checked state, all false at start. getView reuses a
 * recycled row when one is passed, writes the label as both text and tag, and attaches new click
 * and checked-change listeners tied to this adapter, the position and the checkbox.
 */
package com.daldato.app.theme.dx_theme.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldato.app.theme.dx_theme.R;

class AskListAdapter extends BaseAdapter {
    final AskActivity activity;
    String[] labels;
    /**
     * There is one entry per label, and getItem returns this state, not the label text.
     */
    Boolean[] checked;

    public AskListAdapter(AskActivity askActivity, String[] themeLabels) {
        activity = askActivity;
        labels = themeLabels;
        int counts = labels.length;
        checked = new Boolean[counts];
        for (int i = 0; i < counts; i++) {
            checked[i] = false;
        }
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return checked[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // The row is inflated with no parent only when no recycled view is given, so listeners are
        // replaced on every call.
        if (view == null)
            rowView = activity.getLayoutInflater().inflate(R.layout.item, null);

        String rowLabel = labels[position];

        TextView textView = (TextView) rowView
                .findViewById(R.id.txtName);
        textView.setText(rowLabel);
        rowView.setTag(rowLabel);
        rowView.setOnClickListener(new ToggleClickListener(this));

        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.rdo);
        checkBox.setOnCheckedChangeListener(new CheckBoxListener(this, position, checkBox));

        return rowView;
    }
}
