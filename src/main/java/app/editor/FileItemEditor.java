package app.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * <p> Editor of a file or directory path: a text field and a button that opens a file chooser.
 * The chooser of a {@link PathOptionItem} picks directories.
 */
class FileItemEditor extends TextFieldItemEditor implements ActionListener {
    private final JPanel panel = new JPanel(new BorderLayout(2, 0));

    FileItemEditor(OptionItem item, Map attributes) {
        super(item, attributes);
        JButton choose = new JButton("...");
        choose.addActionListener(this);
        panel.add(text, BorderLayout.CENTER);
        panel.add(choose, BorderLayout.EAST);
    }

    public JComponent getComponent() {
        return panel;
    }

    /**
     * Opens the chooser at the current path and shows the path chosen.
     */
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File(text.getText()));
        if (getOptionItem() instanceof PathOptionItem) {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
            showValue(chooser.getSelectedFile().getPath());
        }
    }
}
