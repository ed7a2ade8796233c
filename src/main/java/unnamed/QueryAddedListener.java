/*
 * Query list listener that hands each added query to QueryListWindow.addQuery, together with the
 * list it came from, so the composer gets a node for it.
 */
package unnamed;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListListener;

final class QueryAddedListener implements QueryListListener {
    private QueryListModel queryList;
    private QueryListWindow composer;

    QueryAddedListener(QueryListWindow composer, QueryListModel queryList) {
        this.composer = composer;
        this.queryList = queryList;
    }

    public final void queryAdded(Query query, int index) {
        this.composer.addQuery(query, this.queryList);
    }

    public final void queryRemoved(Query query, int index) {
    }
}
