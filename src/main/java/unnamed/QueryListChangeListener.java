package unnamed;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListListener;

final class QueryListChangeListener implements QueryListListener {
    
    private QueryPanel owner;
    
    QueryListChangeListener(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void queryAdded(Query query, int index) {
        // If we have selected more than one query we end up in multiple (all) editor
        // which we might not want if adding a single new query to the list
        if (owner.queryJList.getSelectedIndices().length>1) {
            owner.queryJList.setSelectedIndex(index);
        }
        owner.updateActions();
    }
    
    @Override
    public final void queryRemoved(Query query, int index) {
        owner.updateActions();
    }
    
}
