package app.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * <p> Panel holding a colour: a colour button that opens a colour chooser, and a button that
 * clears the colour.
 */
class ItemPanel extends JPanel implements ActionListener {
    private final ColorButton button;
    private final String title;

    ItemPanel(Color color, String title, String clearText) {
        super(new BorderLayout(4, 0));
        this.title = title;
        button = new ColorButton(color);
        button.addActionListener(this);
        add(button, BorderLayout.CENTER);
        add(new JButton(new ClearAction(this, clearText)), BorderLayout.EAST);
    }

    Object getValue() {
        return button.getColor();
    }

    void setValue(Object value) {
        button.setColor((Color) value);
    }

    /**
     * Opens the chooser at the current colour; a colour chosen replaces it.
     */
    public void actionPerformed(ActionEvent e) {
        Color chosen = JColorChooser.showDialog(this, title, button.getColor());
        if (chosen != null) {
            setValue(chosen);
        }
    }
}
