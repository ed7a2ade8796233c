/*
 * List model of trace entries that subclasses fill by loading from a stream and write back by
 * saving, with a file description used as the trace file filter.
 */
package unnamed;

import com.talvitec.engine.ProtocolException;
import com.talvitec.engine.protocol.ParseException;
import com.talvitec.model.system.TalvitecSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractListModel;

public abstract class TraceModel extends AbstractListModel
{

    /**
     * Both parity tests read the lowest bit, which also works for negatives, e.g. -3 & 1 is 1 so
     * isOdd(-3) is true.
     */
    public static boolean isEven(int i)
    {
        return (i & 0x1) == 0;
    }

    public static boolean isOdd(int i)
    {
        return (i & 0x1) == 1;
    }

    /**
     * isLast and getLastIndex both use size minus one, so an empty model has last index -1.
     */
    public final boolean isLast(int i)
    {
        return i == getSize() - 1;
    }

    public int getLastIndex()
    {
        return getSize() - 1;
    }

    /**
     * Rows are unselectable unless a subclass overrides this.
     */
    public boolean isSelectable(int i)
    {
        return false;
    }

    /**
     * Loads a trace for the given system from the stream.
     */
    public abstract void load(TalvitecSystem system, InputStream fis)
            throws ProtocolException, ParseException, IOException;


    /**
     * Writes the current trace to the stream.
     */
    public abstract void save(OutputStream fos) throws IOException;


    public abstract String getFileDescription();
}
