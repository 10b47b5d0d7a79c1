/*
 * Flips the rdo check box inside the clicked view, so a tap anywhere on a row toggles it.
 */
package com.daldato.app.theme.dx_theme.download;

import android.view.View;
import android.widget.CheckBox;

class ToggleClickListener implements View.OnClickListener {

    final AskListAdapter owner;

    ToggleClickListener(AskListAdapter askListAdapter) {
        this.owner = askListAdapter;
    }

    @Override
    public void onClick(View view) {
        CheckBox buttonView = (CheckBox) view.findViewById(R.id.rdo);
        // Flipping always changes the state, so a checked-change listener set on the box runs and
        // can record the new value.
        buttonView.setChecked(!buttonView.isChecked());
        buttonView.invalidate();
    }
}
