package com.talvitec.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RepositoryTest {

    @Test
    void aListenerOfOneChangeTypeHearsOnlyThatType() {
        Repository repository = new Repository();
        List<PropertyChangeEvent> replaced = new ArrayList<>(), all = new ArrayList<>();
        repository.addListener(Repository.ChangeType.REPLACED, replaced::add);
        repository.addListener(all::add);

        repository.put("first");
        repository.notifyChange(Repository.ChangeType.UPDATED);
        repository.put("second");

        assertEquals(2, replaced.size());
        assertEquals("REPLACED", replaced.get(1).getPropertyName());
        assertEquals("first", replaced.get(1).getOldValue());
        assertEquals("second", replaced.get(1).getNewValue());
        assertEquals(3, all.size());
        assertEquals("UPDATED", all.get(1).getPropertyName());
        assertEquals("first", all.get(1).getNewValue());
    }
}
