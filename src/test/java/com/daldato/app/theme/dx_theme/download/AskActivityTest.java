/*
 * A Robolectric test of AskActivity. It passes three labels in the labels extra and expects three
 * list rows. Tapping a row toggles both that row's checkbox and the matching entry in the
 * adapter's checked array.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AskActivityTest {

    @Test
    public void itListsItsLabelsAndATapFlipsTheRowsBox() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AskActivity.class)
                .putExtra("labels", new String[] { "Wallpaper", "Icons", "Lock screen" });
        AskActivity ask = Robolectric.buildActivity(AskActivity.class, start).setup().get();
        // The list is reached as the first child of android.R.id.content, where setContentView
        // places the root view.
        ListView list = (ListView) ((ViewGroup) ask.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getChildCount());
        assertEquals("Icons", ((TextView) list.getChildAt(1).findViewById(R.id.txtName)).getText().toString());

        list.getChildAt(1).performClick();
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.rdo)).isChecked());
        // Only the tapped index changes; index 0 stays false.
        assertTrue(ask.adapter.checked[1]);
        assertFalse(ask.adapter.checked[0]);

        // A second tap on the same row clears its entry again.
        list.getChildAt(1).performClick();
        assertFalse(ask.adapter.checked[1]);
    }
}
