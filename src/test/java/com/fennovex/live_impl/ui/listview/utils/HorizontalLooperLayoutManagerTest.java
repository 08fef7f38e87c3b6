package com.fennovex.live_impl.ui.listview.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalLooperLayoutManagerTest {

    /** A scroll past the outer child's overhang brings in the next one, so no gap shows at either edge. */
    @Test
    public void scrollPastTheOverhangLeavesNoGap() {
        // five items 100 px wide in a list 300 px wide: 0..3 are laid out, 3 ends at 400
        RecyclerView list = laidOut(new int[] {5});

        list.scrollBy(150, 0);
        assertEquals(350, list.getChildAt(list.getChildCount() - 1).getRight());

        list.scrollBy(-100, 0);
        assertTrue(list.getChildAt(0).getLeft() <= 0);
    }

    /** Data cleared after items were shown takes their views away, so a later scroll asks for no position. */
    @Test
    public void clearedDataLeavesNoChildToScroll() {
        int[] count = {5};
        RecyclerView list = laidOut(count);
        count[0] = 0;
        list.getAdapter().notifyDataSetChanged();
        layout(list);

        list.scrollBy(150, 0);
        assertEquals(0, list.getChildCount());
    }

    /** A relayout after a data change keeps the scrolled-to child where it was. */
    @Test
    public void relayoutKeepsTheScrollPosition() {
        RecyclerView list = laidOut(new int[] {5});
        list.scrollBy(150, 0);
        list.getAdapter().notifyDataSetChanged();
        layout(list);

        assertEquals(1, list.getChildAdapterPosition(list.getChildAt(0)));
        assertEquals(-50, list.getChildAt(0).getLeft());
    }

    /** A list 300 px wide of count[0] items 100 px wide, laid out. */
    private static RecyclerView laidOut(int[] count) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new HorizontalLooperLayoutManager());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() { return count[0]; }
        });
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 50);
    }
}
