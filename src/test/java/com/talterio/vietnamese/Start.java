/*
 * Prints, without asserting, the toolbar title and each grid cell's two titles after the category
 * screen is set up.
 */
package com.talterio.vietnamese;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talterio.vietnamese.Activity.CategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example, run as the README says with the backend stand-in up: Robolectric, the app's
 * host here, opens the category screen with the title and key given as -Dtitle and -Dkey, and this
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Without -Dtitle or -Dkey the matching extra is null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("title", System.getProperty("title"))
                .putExtra("key", System.getProperty("key"));
        // setup takes the screen through create, start and resume, as in CategoryActivityTest.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // Runs the work posted to the main looper so that the grid is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.categoryToolbar)).getTitle());
        GridView grid = activity.findViewById(R.id.dramaGrid);
        // Only the cells the grid has laid out are printed, numbered from 1.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            System.out.println("Drama " + (i + 1) + ": " + ((TextView) item.findViewById(R.id.itemTitle)).getText()
                    + " / " + ((TextView) item.findViewById(R.id.itemSecondTitle)).getText());
        }
    }
}
