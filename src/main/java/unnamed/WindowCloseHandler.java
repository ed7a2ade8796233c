/*
 * Window listener that runs after the composer frame is disposed. It walks plotNodes, removes each
 * QueryNode from its query list's per-query listener list, and removes the node from the tree if
 * it still has a parent. Queries with no listener list are skipped.
 */
package unnamed;

import com.talvitec.model.core2.Query;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

final class WindowCloseHandler extends WindowAdapter {
    private QueryListWindow composer;

    WindowCloseHandler(QueryListWindow composer) {
        this.composer = composer;
    }

    public final void windowClosed(WindowEvent event) {
        Iterator iterator = this.composer.plotNodes.iterator();

        while(iterator.hasNext()) {
            QueryNode node;
            QueryListModel queryList = (node = (QueryNode)iterator.next()).queryList;
            Query query = node.query;
            QueryNode listener = node;

            List listeners;

            if ((listeners = (List)queryList.queryListenersByQuery.get(query)) != null) {
                listeners.remove(listener);
            }

            if (node.getParent() != null) {
                node.owner.treeModel.removeNodeFromParent(node);
            }
        }

    }
}
