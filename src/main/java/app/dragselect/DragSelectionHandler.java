package app.dragselect;

import java.util.HashSet;
import java.util.Set;

/**
 * This class handles logic for drag selections. The {@link SelectionHost} that's given to this
 * class will be notified with start/finish range events when you drag-select
 * <p>
 * Coupled with {@link DragSelectTouchListener} to make the drag-selection work
 */
public class DragSelectionHandler implements DragSelectTouchListener.DragSelectionCallback {

    private final SelectionHost selectionHost;

    // snapshot of the items that were selected when the drag started
    private HashSet selectedSnapshot;

    /**
     * setItemsSelected gets firstTouch true only for the item where the drag began.
     */
    public interface SelectionHost {
        void setItemsSelected(int start, int end, boolean isSelected, boolean firstTouch);

        Set getSelectedItems();
    }

    public DragSelectionHandler(SelectionHost selectionHost) {
        this.selectionHost = selectionHost;
    }

    /**
     * Update selection
     *
     * @param start
     * @param end
     * @param isSelected
     */
    private void applyRange(int start, int end, boolean isSelected) {
        selectionHost.setItemsSelected(start, end, isSelected, false);
    }

    /**
     * The snapshot is taken before the first item flips, so the whole drag inverts items relative
     * to their state at drag start.
     */
    @Override
    public void onDragSelectionStart(int start) {
        selectedSnapshot = new HashSet();

        Set tmp = selectionHost.getSelectedItems();

        if (tmp != null) {
            selectedSnapshot.addAll(tmp);
        }

        boolean selected = selectedSnapshot.contains(start);

        selectionHost.setItemsSelected(start, start, !selected, true);
    }

    /**
     * An item ends selected when isSelected differs from its snapshot state: selecting toggles
     * each item, unselecting restores it. Needs onDragSelectionStart first, since the snapshot is
     * null otherwise.
     */
    @Override
    public void selectRange(int start, int end, boolean isSelected) {

        for (int i = start; i <= end; i++) {
            //flip the selected state at this position
            boolean toggle = selectedSnapshot.contains(i);
            toggle = isSelected != toggle;
            applyRange(i, i, toggle);
        }
    }

    @Override
    public void onDragSelectionEnd(int finalEndPosition) {
        // Until the next drag start, selectRange has no snapshot to read.
        selectedSnapshot = null;

    }
}
