/*
 * Base list container element whose findAncestorView walks up the parent chain past transparent
 * nodes to the nearest container that is not transparent.
 */
package app.fensavio;

public abstract class FensaVioElementBase extends ListContainer {

    /**
     * A null node counts as not transparent, which ends the upward walk in findAncestorView.
     */
    private final boolean isTransparentNode(ListItem listItem) {
        return listItem != null && NodeUtils.isTransparent(listItem);
    }

    public final ListContainer findAncestorView() {
        ListContainer node = getParentNode();
        while (isTransparentNode(node)) {
            node = node != null ? node.getParentNode() : null;
        }
        if (node instanceof ListContainer) {
            return node;
        }
        return null;
    }

    @Override
    public String getViewName() {
        return "FensaVio";
    }

    @Override
    public boolean shouldUseCustomLayout() {
        return false;
    }
}
