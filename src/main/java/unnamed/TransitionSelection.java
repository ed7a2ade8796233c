/*
 * Holds the state of one transition pick: the available transitions, which one is selected, a
 * chosen delay value, its limit and the last simulation time, and notifies registered
 * TransitionListeners of each change. The setters store a value and then walk the
 * EventListenerList calling the matching listener method; replacing the transitions always clears
 * the selection afterwards. Static helpers open a URL in a browser and read a key=value settings
 * file from the user's home directory.
 */
package unnamed;

import com.talvitec.engine.Range;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

// Timing values for a selected transition effect.
public final class TransitionSelection {

    /** Selected delay value. */
    public double value;
    /** List of transitions. */
    public ConcreteTransition[] transitions;
    /** Maximum limit for the delay value. */
    public Limit limit;
    /** Selected transition. */
    public int selectedIndex;
    /** Last known simulation time. */
    public double time;

    /** Listener(s) of this selection. */
    private final EventListenerList listeners;

    /**
     * Utility function for running processes.
     * @param args command line parameters
     * @return true on success
     */
    private static boolean runProcess( final String[] args ) {
        // Runs the command and blocks until it ends; a zero exit code counts as success, and a
        // failure to start, such as an unknown program, is printed and returns false.
        try {
            Process proc;

            proc = Runtime.getRuntime().exec( args );
            if ( proc == null ) {
                return false;
            }
            try {
                proc.waitFor();
                if ( proc.exitValue() != 0 ) {
                    return false;
                }
                return true;
            } catch ( IllegalThreadStateException | InterruptedException ex ) {
                System.err.println( ex.getMessage() );
                return true;
            }
        } catch ( IOException ex ) {
            ex.printStackTrace(System.err);
        }
        return false;
    }

    /**
     * Attempt to open the given URL in the default web browser.
     * @param url address of the model
     */
    public static void browse( URL url ) {
        // Tries the desktop browse service first, then platform commands chosen from the os.name
        // property; each route returns on its first success, and a message is printed only when
        // all of them fail.
        try {
            URI uri;
            Desktop desktop;
            // A URL that is not a valid URI ends the attempt here, with the exception message
            // printed by the catch at the end.
            uri = url.toURI();
            if ( Desktop.isDesktopSupported() ) {
                desktop = Desktop.getDesktop();
                if ( desktop.isSupported( Desktop.Action.BROWSE ) ) {
                    try {
                        desktop.browse( uri );
                        return;
                    } catch ( IOException ex ) {
                        System.err.println( "Browse to " + uri.toString() + " failed: " + ex.getMessage() );
                    }
                }
            }
            String os = System.getProperty( "os.name" ).toLowerCase();
            // On Linux, Unix and AIX, xdg-open is tried first only inside an XDG session, then
            // gnome-open or kde-open if GDMSESSION names that desktop, and finally all three in
            // order, so xdg-open may run twice.
            if ( os.contains( "linux" ) || os.contains( "unix" ) || os.contains( "aix" ) ) {
                String[] xdg = { "xdg-open", uri.toASCIIString() };
                String session = System.getenv( "XDG_SESSION_ID" );
                if ( session != null && !session.isEmpty() ) {
                    if ( runProcess( xdg ) ) {
                        return;
                    }
                }
                String[] gnome = { "gnome-open", uri.toASCIIString() };
                String[] kde = { "kde-open", uri.toASCIIString() };
                String[][] cmds = { xdg, gnome, kde };
                session = System.getenv( "GDMSESSION" );
                if ( session != null ) {
                    if ( ( session.toLowerCase().contains( "gnome" ) && runProcess( gnome ) )
                            || ( session.toLowerCase().contains( "kde" ) && runProcess( kde ) ) ) {
                        return;
                    }
                }
                for ( String[] cmd : cmds ) {
                    if ( runProcess( cmd ) ) {
                        return;
                    }
                }
            } else if ( os.contains( "win" ) ) {
                if ( runProcess( new String[] { "explorer", uri.toASCIIString() } ) ) {
                    return;
                }
            } else if ( os.contains( "osx" ) ) {
                if ( runProcess( new String[] { "open", uri.toASCIIString() } ) ) {
                    return;
                }
            }
            System.err.println( "Browse method is not supported: " + uri );
        } catch ( URISyntaxException ex ) {
            System.err.println( ex.getMessage() );
        }
    }

    /**
     * Load settings from a file.
     * @return settings dictionary
     */
    public static Map loadSettings() {
        // Reads ~/.talvitec/settings.ini line by line into a map sorted by key; each line is split
        // on "=" with the first piece as key and the second as value, so "a=b=c" maps a to b, and
        // a repeated key keeps its last value.
        String dir;
        Map<String, String> results;
        Path path;

        results = new TreeMap();
        dir = System.getProperty( "user.home" );
        if ( dir == null || dir.isEmpty() ) {
            return results;
        }
        path = Paths.get( dir, ".talvitec", "settings.ini" );
        if ( Files.exists( path ) ) {
            try {
                // An IOException while opening the file is ignored, and the empty map is returned.
                Files.lines( path, Charset.defaultCharset() ).forEach(line -> {
                    String[] sub;

                    sub = line.split( "=" );
                    results.put( sub[0], sub[1] );
                });
            } catch ( IOException ex ) {
            }
        }
        return results;
    }

    /** Default constructor, initializes all fields. */
    public TransitionSelection() {
        listeners = new EventListenerList();
        selectedIndex = -1;
        value = 0.0;
        transitions = new ConcreteTransition[0];
        limit = new Limit();
        time = 0.0;
    }

    /**
     * Set delay and notify listeners. A value close to the selected transition's
     * closest range is snapped to that range's boundary; otherwise the selection is cleared.
     * @param val delay value
     */
    public final void setValue( double val ) {
        int i;
        ConcreteTransition tmp;
        Object sender;
        Range rng;
        Object[] listenerList;

        // NaN and infinite values are dropped without updating the value or notifying anyone.
        if ( !Double.isFinite( val ) ) {
            return;
        }
        i = selectedIndex;
        if ( i >= 0 ) {
            tmp = transitions[i];
            // When a transition is selected and its ranges do not contain the value, the closest
            // range decides: within 0.001 of its start or end the value snaps to that boundary, so
            // for a range 2.0 to 5.0 a value of 5.0004 becomes 5.0, while 6.0 clears the selection
            // and is kept as 6.0.
            if ( !tmp.getRanges().contains( val ) ) {
                rng = tmp.getRanges().getClosestRange( val );
                if ( Math.abs( rng.start - val ) < 0.001 ) {
                    val = rng.start;
                } else if ( Math.abs( val - rng.end ) < 0.001 ) {
                    val = rng.end;
                } else {
                    // Clearing the selection fires selectionChanged before the valueChanged calls
                    // below.
                    setSelectedIndex( -1 );
                }
            }
        }
        value = val;
        sender = this;
        listenerList = listeners.getListenerList();
        // EventListenerList stores class and listener in alternating slots, so the loop steps by
        // two from the end and reaches the most recently added listener first.
        for ( i = listenerList.length - 2; i >= 0; i -= 2 ) {
            if ( listenerList[i] == TransitionListener.class ) {
                ( (TransitionListener) listenerList[i + 1] ).valueChanged( (TransitionSelection) sender );
            }
        }
    }

    /**
     * Replace list of transitions and notify listeners.
     * @param val list of possible transitions
     * @param worldTime simulation time
     */
    public final void setTransitions( final ConcreteTransition[] val, final double worldTime ) {
        Object sender;
        Object[] listenerList;

        transitions = val;
        time = worldTime;
        sender = this;
        listenerList = listeners.getListenerList();
        for ( int i = listenerList.length - 2; i >= 0; i -= 2 ) {
            if ( listenerList[i] == TransitionListener.class ) {
                ( (TransitionListener) listenerList[i + 1] ).transitionsChanged( (TransitionSelection) sender );
            }
        }
        // The selection is cleared after transitionsChanged, because an old index may not fit the
        // new array; listeners therefore also receive selectionChanged.
        setSelectedIndex( -1 );
    }

    /**
     * Set new limit for selected delay and notify listeners.
     * @param val maximum limit for the value
     */
    public final void setLimit( final Limit val ) {
        Object[] listenerList;

        limit = val;

        listenerList = listeners.getListenerList();
        for ( int i = listenerList.length - 2; i >= 0; i -= 2 ) {
            if ( listenerList[i] == TransitionListener.class ) {
                ( (TransitionListener) listenerList[i + 1] ).limitChanged();
            }
        }
    }

    /**
     * Set selected transition and notify listeners.
     * @param idx of selected transition
     */
    public final void setSelectedIndex( final int idx ) {
        // The index is stored unchecked; -1 means no selection, and setValue relies on any other
        // value being a valid position in transitions.
        selectedIndex = idx;
        fireChanged();
    }

    /**
     * Select an enabled transition that matches the given edges.
     * @param edges a transition use
     */
    public final void selectEdges( final SystemEdgeSelect[] edges ) {
        ConcreteTransition tmp;
        int idx;
        boolean same;

        if ( edges == null ) {
            return;
        }
        if ( edges.length == 0 ) {
            return;
        }
        // idx counts every transition, including those without edges, so it stays aligned with the
        // array positions.
        idx = 0;
        for ( ConcreteTransition transition : transitions ) {
            tmp = transition;
            if ( tmp.getEdges() != null ) {
                // A transition matches when it has as many edges as requested and each pair in the
                // same position satisfies isTheSame; the first match is selected, and if none
                // matches the selection stays as it was.
                if ( edges.length == tmp.getEdges().length ) {
                    same = true;
                    for ( int i = 0; i < edges.length; i++ ) {
                        same = edges[i].isTheSame( tmp.getEdges()[i] );
                        if ( !same ) {
                            break;
                        }
                    }
                    if ( same ) {
                        setSelectedIndex( idx );
                        return;
                    }
                }
            }
            idx++;
        }
    }

    /**
     * Add listener to the model.
     * @param l transition listener
     */
    public final void addListener( final TransitionListener l ) {
        listeners.add( TransitionListener.class, l );
    }

    /** Notify listeners. */
    private void fireChanged() {
        Object[] listenerList;
        listenerList = listeners.getListenerList();
        for ( int i = listenerList.length - 2; i >= 0; i -= 2 ) {
            if ( listenerList[i] == TransitionListener.class ) {
                ( (TransitionListener) listenerList[i + 1] ).selectionChanged();
            }
        }
    }

    /** Initialize values. */
    public final void reset() {
        // Each setter fires its own notification, so a reset produces valueChanged,
        // transitionsChanged, selectionChanged, limitChanged and selectionChanged again; the value
        // is set while the old selection may still apply.
        setValue( 0.0 );
        setTransitions( new ConcreteTransition[0], 0.0 );
        setLimit( new Limit() );
        setSelectedIndex( -1 );
    }

}
