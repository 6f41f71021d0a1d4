package app.editor;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The option editor's example window: an option table with a string, an int with a range, a file,
 * a password and a colour item, edited through {@link DefaultEditorFactory}.
 */
public class EditorExample {
    private EditorExample() {
    }

    /**
     * Opens the window on the event thread.
     */
    public static void showDemo() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                RowGroup root = new RowGroup("", true);
                root.add(new StringOptionItem("Title", "Graph"));
                root.add(new IntOptionItem("Spacing", 20, 0, 100));
                root.add(new FileOptionItem("Graph file", "graph.txt"));
                root.add(new PasswordOptionItem("Password", "secret"));
                root.add(new ColorOptionItem("Node colour", Color.ORANGE));
                OptionTable table = new OptionTable(new OptionTableModel(root), null);
                new DefaultEditorFactory().createTableEditor(table);

                JFrame frame = new JFrame("Option editor");
                frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                frame.getContentPane().add(new JScrollPane(table));
                frame.setSize(420, 180);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }
}
