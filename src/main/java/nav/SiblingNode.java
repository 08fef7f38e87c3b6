/*
 * Node base that supplies fresh builder and adapter instances on each call and finds its
 * neighbours among the parent ListContainer's children. Both lookups locate this node with indexOf
 * and return the adjacent child only when it is itself a SiblingNode, so a neighbour of another
 * ListItem type yields null rather than being skipped.
 */
package nav;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.fensavio.FensaVioElementBase;
import app.fensavio.ListContainer;
import app.fensavio.ListItem;
import app.fensavio.NodeBuilder;

import app.krevent.NodeAdapter;

public abstract class SiblingNode extends FensaVioElementBase {

    @Override
    public NodeBuilder createNodeBuilder() {
        return new NodeBuilder();
    }

    @Override
    public NodeAdapter createNodeAdapter() {
        return new NodeAdapter();
    }

    public final SiblingNode getNextSibling() {
        List<ListItem> hostSiblings;
        ListContainer parent = this.getParentContainer();
        // parent is already typed ListContainer, so this check only turns a null parent into null.
        if (!(parent instanceof ListContainer)) {
            parent = null;
        }

        ListContainer container = (ListContainer) parent;
        if (container != null) {
            hostSiblings = container.getChildren();
        } else {
            hostSiblings = null;
        }

        List siblings = hostSiblings;
        if (siblings != null && !siblings.isEmpty()) {
            int index = siblings.indexOf(this);
            // indexOf uses equals and takes the first match; -1 (not a child) and the last index
            // both give null.
            if (index >= 0 && index != CollectionsKt.getLastIndex(siblings)) {
                ListItem next = (ListItem) siblings.get(index + 1);
                return next instanceof SiblingNode ? (SiblingNode) next : null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public final SiblingNode getPreviousSibling() {
        List<ListItem> hostSiblings;
        ListContainer parent = this.getParentContainer();
        if (!(parent instanceof ListContainer)) {
            parent = null;
        }

        ListContainer container = (ListContainer) parent;
        if (container != null) {
            hostSiblings = container.getChildren();
        } else {
            hostSiblings = null;
        }

        List siblings = hostSiblings;
        if (siblings != null && !siblings.isEmpty()) {
            // Index 0 gives -1 and a node missing from the list gives -2, both returning null.
            int prev = siblings.indexOf(this) - 1;
            if (prev < 0) {
                return null;
            } else {
                ListItem previous = (ListItem) siblings.get(prev);
                return previous instanceof SiblingNode ? (SiblingNode) previous : null;
            }
        } else {
            return null;
        }
    }
}
