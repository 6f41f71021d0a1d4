/*
 * Relays each change event from whatever it listens to into a call to update on its ValueControl,
 * ignoring the event's contents.
 */
package app.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the owning control.
 */
class ChangeHandler implements ChangeListener {
    ChangeHandler(ValueControl cntg) {
        this.cntg = cntg;
    }

    public void stateChanged(ChangeEvent e) {
        cntg.update();
    }

    private final ValueControl cntg;
}
