/*
 * Engine that takes its Protocol from the caller: after super() sets up stub, reflection writes
 * the protocol into EngineStub's protocol field, and a missing or inaccessible field becomes a
 * RuntimeException.
 */
package de.tudarmstadt.talvitec;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineStub;
import com.talvitec.engine.Protocol;

import java.lang.reflect.Field;

public class TalvitecEngine extends Engine {

    public TalvitecEngine(Protocol protocol) {
        super();
        try {
            Field field = EngineStub.class.getDeclaredField("protocol");
            field.setAccessible(true);
            field.set(stub, protocol);
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }
}
