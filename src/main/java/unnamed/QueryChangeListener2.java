/*
 * Reloads the query editor when its query reports a change with the flag set; unflagged changes
 * and result changes are ignored.
 */
package unnamed;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListener;
import com.talvitec.model.core2.QueryResult;

final class QueryChangeListener2
        implements QueryListener
{
    private QueryEditor ueditor;

    QueryChangeListener2(QueryEditor queryeditor)
    {
        ueditor = queryeditor;
    }

    public final void queryChanged(Query query, boolean flag)
    {
        if (flag) ueditor.refresh();
    }

    public final void resultsChanged(Query query, QueryResult queryresult2)
    {
    }
}
