package app.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * <code>Action</code> instance that sets the owner's value to <code>null</code>.
 */
class ClearAction extends AbstractAction {
    ClearAction(ItemPanel ip, String name) {
        super(name);
        this.ip = ip;
    }

    /**
     * Sets the owning panel's value to null whatever the event carries.
     */
    public void actionPerformed(ActionEvent e) {
        ip.setValue(null);
    }

    private final ItemPanel ip;
}
