/*
 * Copies one check box's state into its adapter's checked array at a fixed index each time the box
 * changes, then redraws the box.
 */
package com.daldato.app.theme.dx_theme.download;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class CheckBoxListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final AskListAdapter owner;

    final int index;

    final CheckBox checkBox;

    CheckBoxListener(AskListAdapter askListAdapter, int index, CheckBox checkBox) {
        this.owner = askListAdapter;
        this.index = index;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the box itself rather than the isChecked argument. index must be inside
        // owner.checked or this throws.
        owner.checked[index] = checkBox.isChecked();
        checkBox.invalidate();
    }
}
