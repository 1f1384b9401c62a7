/*
 * Shows a grid of dramas for one category and opens the page of the drama that is tapped. onCreate
 * reads the category title and key from the intent, and loadDramas turns each entry of the
 * matching array in the application's categories JSON into a Drama on the adapter. The toolbar,
 * grid and screen-view hit are then set up. Tapping a grid cell passes that drama's title,
 * playlist id and thumbnail to openDrama, which reports the click and starts DramaActivity with
 * them.
 */
package com.talterio.vietnamese.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.talterio.vietnamese.Class.Drama;
import com.talterio.vietnamese.Misc.MainApplication;
import com.talterio.vietnamese.R;
import com.talterio.vietnamese.adapter.DramaAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends Activity{
    DramaAdapter adapter;
    FirebaseAuth auth;
    /**
     * Holds the drama from the most recent grid tap.
     */
    private Drama selectedDrama;
    MainApplication app;
    /**
     * Category title from the intent; it labels the toolbar, the screen name and click actions,
     * and stays null when the intent has no extras.
     */
    String title;

    /**
     * Sends a ClickBehavior hit whose action carries the category, such as "ClickedFromCategory -
     * Action", and whose label is the drama name, then starts DramaActivity with the extras title,
     * playlistID and thumb.
     */
    private void openDrama(String name, String pid, String thumb) {

        Log.d("Google Analytics", "ClickBehavior - " + title + ";" + name );
        MainApplication application = (MainApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("ClickBehavior")
                .setAction("ClickedFromCategory - "+ title)
                .setLabel(name)
                .build());
        mTracker.enableAdvertisingIdCollection(true);

        Intent intent = new Intent(getApplicationContext(), DramaActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("playlistID", pid);
        intent.putExtra("thumb", thumb);

        startActivity(intent);
    }

    /**
     * Fills the adapter from the array stored under key. Any JSONException, such as a missing
     * key or field, is only printed, and dramas added before it stay in the grid.
     */
    public void loadDramas(String key) {
        try {
            JSONObject jsonRoot = new JSONObject(app.getCategoriesJson());
            JSONArray dramaArray = jsonRoot.getJSONArray(key);

            for (int i = 0; i < dramaArray.length(); i++) {
                JSONObject drama = dramaArray.getJSONObject(i);
                // store each drama in separate variable
                String title = drama.getString(getString(R.string.chinese_backend));
                String secondaryTitle = drama.getString(getString(R.string.secondary_backend));
                String thumb = drama.getString("thumb");
                String pid = drama.getString("pid");

                Drama d = new Drama(title, secondaryTitle, pid, thumb);

                // Dramas are added in the same order as the JSON array.
                adapter.addDrama(d);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Link to the activity.
        setContentView(R.layout.activity_category);

        app = (MainApplication) getApplicationContext();

        auth = FirebaseAuth.getInstance();
        // The adapter must exist before loadDramas, which adds to it.
        adapter = new DramaAdapter(getApplicationContext(), R.layout.item_drama);

        // Read the category title and key from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras, no dramas are loaded and the title stays null.
        if (extras != null) {
            title = intent.getStringExtra("title");
            String key = intent.getStringExtra("key");
            loadDramas(key);
        }

        Toolbar appToolbar = findViewById(R.id.categoryToolbar);

        // manually create toolbar
        appToolbar.setNavigationIcon(R.drawable.search_back);
        appToolbar.setTitle(title);
        appToolbar.setTitleTextColor(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.text_color, null));
        appToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon simply closes this screen.
                finish();
            }
        });

        final GridView gridView=findViewById(R.id.dramaGrid);
        gridView.setAdapter(adapter);

        Log.d("Google Analytics", "Category Page - " + title);
        MainApplication application = (MainApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Category Page - " + title);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.enableAdvertisingIdCollection(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped drama is read back from the grid's adapter at the tapped position.
                selectedDrama = (Drama)gridView.getAdapter().getItem(position);
                String name = selectedDrama.getTitle();
                String pid = selectedDrama.getPlaylistId();
                String thumb = selectedDrama.getThumb();
                openDrama(name,pid,thumb);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item navigates up within the same task; every other item goes to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
