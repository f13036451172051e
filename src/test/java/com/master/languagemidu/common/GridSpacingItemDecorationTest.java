/*
 * Checks GridSpacingItemDecoration's offsets on a 300 by 300 RecyclerView of six blank views in a
 * three-column grid with 30 px spacing, once with edge spacing and once without. offsets builds
 * and lays out the grid, then writes each child's left, top and right as one string.
 */
package com.master.languagemidu.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {
    /** Offsets (left, top, right) of six items in three columns. */
    private static String offsets(boolean includeEdge) {
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new GridLayoutManager(parent.getContext(), 3));
        parent.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
                return new RecyclerView.ViewHolder(new View(group.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Measure and layout make the grid create its six children, which getItemOffsets is then
        // asked about.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 300);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, 30, includeEdge);
        StringBuilder offsets = new StringBuilder();
        for (int i = 0; i < parent.getChildCount(); i++) {
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, parent.getChildAt(i), parent, new RecyclerView.State());
            offsets.append(rect.left).append(',').append(rect.top).append(',').append(rect.right).append(' ');
        }
        return offsets.toString().trim();
    }

    @Test
    public void splitsTheSpacingAcrossColumns() {
        // With edges, each column's left and right add to 40 (30+10, 20+20, 10+30); without them,
        // to 20 (0+20, 10+10, 20+0); so every column loses the same width, and left moves by 10, a
        // third of 30, per column.
        assertEquals("30,15,10 20,15,20 10,15,30 30,0,10 20,0,20 10,0,30", offsets(true));
        assertEquals("0,0,20 10,0,10 20,0,0 0,15,20 10,15,10 20,15,0", offsets(false));
    }
}
