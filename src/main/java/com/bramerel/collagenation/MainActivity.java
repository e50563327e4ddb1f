/*
 * Lists seven picker screens by title and starts the screen class at the tapped index. titles and
 * screens are parallel arrays that are read only by position. Both storage folders are created on
 * every launch, before the list is shown.
 */
package com.bramerel.collagenation;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bramerel.collagenation.collage.FiveCollageGrid;
import com.bramerel.collagenation.collage.FourCollageGrid;
import com.bramerel.collagenation.collage.OneCollageGrid;
import com.bramerel.collagenation.collage.SixCollageGrid;
import com.bramerel.collagenation.collage.ThreeCollageGrid;
import com.bramerel.collagenation.collage.TwoCollageGrid;
import com.bramerel.collagenation.pip.PIPGrid;

import java.io.File;

/**
 * The launcher: lists the layout pickers and opens the one tapped. It makes the folders the editors
 * write into: PIPCollage for saved collages and .pipcollagetemp for working copies.
 */
public class MainActivity extends ListActivity {
    /**
     * Entry i here opens screens[i]. A new title needs its class at the same position in screens,
     * and the two arrays must stay the same length.
     */
    String[] titles = {"One Frame", "Two Frame", "Three Frame", "Four Frame", "Five Frame", "Six Frame", "PIP Photo"};
    Class<?>[] screens = {OneCollageGrid.class, TwoCollageGrid.class, ThreeCollageGrid.class, FourCollageGrid.class,
            FiveCollageGrid.class, SixCollageGrid.class, PIPGrid.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mkdirs returns false when the folder already exists, and the result is not checked, so
        // repeated launches leave both folders as they are.
        new File(Environment.getExternalStorageDirectory(), "PIPCollage").mkdirs();
        new File(Environment.getExternalStorageDirectory(), ".pipcollagetemp").mkdirs();
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // position comes straight from the title list and indexes screens directly. A title with
        // no class at its index would throw ArrayIndexOutOfBoundsException.
        startActivity(new Intent(this, screens[position]));
    }
}
