package unnamed;

import java.util.EventListener;

/**
 * Notified when the delay, the transitions, the selected transition or the delay limit of a
 * TransitionSelection change.
 */
public interface TransitionListener extends EventListener{

    void valueChanged(TransitionSelection item);
    void transitionsChanged(TransitionSelection item);
    void selectionChanged();
    void limitChanged();
}
