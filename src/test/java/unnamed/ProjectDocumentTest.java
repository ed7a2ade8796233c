package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProjectDocumentTest {

    @Test
    void aHolderTellsItsListenersTheOldAndTheNewValueUnderEachOfItsNames() {
        ProjectDocument project = new ProjectDocument();
        List<PropertyChangeEvent> events = new ArrayList<>();
        project.documentRepository().addListener(events::add);

        project.documentHolder().put("first");
        project.getDocumentSource().put("second");
        project.systemHolder().put("system");

        assertEquals(2, events.size());
        assertEquals("REPLACED", events.get(1).getPropertyName());
        assertEquals("first", events.get(1).getOldValue());
        assertEquals("second", events.get(1).getNewValue());
        assertTrue(((List<?>) project.getIssues().get()).isEmpty());
    }
}
