/*
 * Robolectric tests of the category screen fed by the bundled categories JSON: open builds the
 * screen with a title and a key, and the tests read the toolbar and the grid's laid-out cells.
 * They expect key hot to list two dramas in JSON order, and a key the JSON lacks to give an empty
 * grid.
 */
package com.talterio.vietnamese.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.TextView;

import com.talterio.vietnamese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    private CategoryActivity open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("title", "Phim hot").putExtra("key", key);
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    /**
     * Reads a cell by child index, which works because setup has laid the grid out.
     */
    private String itemText(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCategoryDramasInOrderUnderItsTitle() {
        CategoryActivity activity = open("hot");
        GridView grid = activity.findViewById(R.id.dramaGrid);

        assertEquals("Phim hot", ((Toolbar) activity.findViewById(R.id.categoryToolbar)).getTitle());
        assertEquals(2, grid.getChildCount());
        assertEquals("天龍八部", itemText(grid, 0, R.id.itemTitle));
        assertEquals("Thiên Long Bát Bộ", itemText(grid, 0, R.id.itemSecondTitle));
        assertEquals("射鵰英雄傳", itemText(grid, 1, R.id.itemTitle));
    }

    @Test
    public void tappingADramaOpensItsPage() {
        CategoryActivity activity = open("hot");
        GridView grid = activity.findViewById(R.id.dramaGrid);
        // performItemClick invokes the grid's item click listener for position 1, as a tap on the
        // second cell would.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DramaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("射鵰英雄傳", started.getStringExtra("title"));
        // The page gets the drama's playlist id as playlistID and its thumb unchanged.
        assertEquals("1002", started.getStringExtra("playlistID"));
        assertEquals("http://localhost:8089/thumb.png", started.getStringExtra("thumb"));
    }

    @Test
    public void aKeyTheJsonLacksLeavesTheGridEmptyAndTheScreenOpen() {
        CategoryActivity activity = open("none");

        // The adapter exists with no items, and the screen stays open rather than finishing.
        assertEquals(0, ((GridView) activity.findViewById(R.id.dramaGrid)).getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }
}
