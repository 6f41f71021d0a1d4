/*
 * A table cell editor that shows the cell value as a label next to an edit button.
 * getTableCellEditorComponent remembers the table weakly and fills the label. The button opens
 * showEditDialog, a modal dialog around a fresh editor built by the factory. The chosen value is
 * held in editorValue until stopCellEditing writes it to the item editor and hands focus back to
 * the table. setItemEditor must be called before editing, because text conversion, filtering and
 * the dialog all read itemEditor.
 */
package app.editor;

import app.core.Flags;
import app.table.ConstantTable;
import app.util.ValueFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * <p> Table cell editor showing the value as a label next to an edit button.
 */
class TableItemEditor extends AbstractCellEditor
        implements TableCellEditor, CellEditorSupport {
    /**
     * <p> Creates the label and the edit button.
     */
    public TableItemEditor(OptionHelper optionHelper) {
        super();
        this.optionHelper = optionHelper;
        label = new CellLabel();
        // The label must exist before this call, since the button takes its height from the
        // label's preferred height.
        JButton button = createEditButton();
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(label, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        panel.addFocusListener(new EditorFocusHandler(this, button));
    }

    protected JButton createEditButton() {
        // Matching the label's preferred height lets the button fit a table row without enlarging
        // it.
        JButton editButton = OptionHelper.createEditButton(label.getPreferredSize().height);
        editButton.addActionListener(new EditButtonHandler(this));
        return editButton;
    }

    // shows a modal dialog with the editor of the associated instance of OptionItem
    protected void showEditDialog() {

        long x = SEED ^ 0x111a0102631fL;

        boolean s = OptionItem.toggled;

        // display the editor with its accurate label

        ItemEditor e = getItemEditor();

        OptionItem optionItem = e.getOptionItem();

        String name = OptionSupport.getLabelKey(optionItem);


        // this.table is only set by getTableCellEditorComponent, so the dialog requires that call
        // to have happened. A cleared reference yields null, and getFrameForComponent then returns
        // the shared root frame.
        JTable table = (JTable) this.table.get();

        Frame parent = JOptionPane.getFrameForComponent(table);
        // The dialog is modal, so setVisible further down blocks until OK or Cancel closes it.
        JDialog dialog = new JDialog(parent, localize(name, optionItem.getName()), true);

        // the dialog gets its own editor instance

        TableLayoutManager fctry = OptionHelper.getEditorFactory(optionHelper);
        Map tbl = new HashMap(1);
        // IN_DIALOG_KEY lets the factory adapt the editor for a dialog. For string items, for
        // instance, it uses the dialog row count instead of the table row count. The factory also
        // registers the new editor with the option item.
        tbl.put(OptionHelper.IN_DIALOG_KEY, Boolean.TRUE);

        ItemEditor newEditor = fctry.createEditor(optionItem, tbl);

        // The font name copied over makes the dialog editor render text like the cell's editor,
        // but only when both editors are Numbers.
        if (e instanceof Numbers && newEditor instanceof Numbers) {
            Numbers labelledEditor1 = (Numbers) e;
            Numbers labelledEditor2 = (Numbers) newEditor;

            labelledEditor2.setEditorAttribute("ItemEditor.fontName", labelledEditor1.getEditorAttribute("ItemEditor.fontName"));
        }

        OkActionHandler okAction = new OkActionHandler(this, newEditor, dialog);
        CancelActionHandler cancelAction = new CancelActionHandler(this, dialog);

        JButton okButton = getEditorContext().createButton("OK_ACTION.NAME");
        okButton.addActionListener(okAction);

        JButton cancelButton = getEditorContext().createButton("CANCEL_ACTION.NAME");
        cancelButton.addActionListener(cancelAction);

        dialog.getRootPane().setDefaultButton(okButton);
        // Escape cancels from any focused component inside the dialog.
        dialog.getRootPane().registerKeyboardAction(cancelAction, "CANCEL_ACTION.NAME",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        dialog.getRootPane().registerKeyboardAction(okAction, "OK_ACTION.NAME",
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Ctrl+Enter is bound as well, so OK still has a shortcut when the focused editor uses
        // plain Enter itself, as a multi-line text area does.
        dialog.getRootPane().registerKeyboardAction(okAction, "OK_ACTION.NAME",
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // One row with an 11-pixel gap gives OK and Cancel equal widths.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 11, 0));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel contentPane = new JPanel(new GridBagLayout());
        contentPane.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;

        gbc.gridy = 0;
        gbc.insets = new Insets(0, 1, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0;
        contentPane.add(new JLabel(localize(name, optionItem.getName())), gbc);
        gbc.gridy++;
        gbc.insets = new Insets(6, 1, 0, 0);
        // Only the editor row fills both directions and takes vertical weight, so resizing the
        // dialog grows the editor while the caption and buttons keep their size.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        contentPane.add(newEditor.getComponent(), gbc);
        gbc.gridy++;
        gbc.insets = new Insets(17, 0, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0;
        contentPane.add(buttonPanel, gbc);
        dialog.setContentPane(contentPane);
        dialog.pack();

        // place relative to table
        DialogPositioner.position(optionItem, table, dialog);

        dialog.setVisible(true);

        // delegate focus to ok button
        okButton.requestFocus();
        if (Flags.state != 0) {
            OptionItem.toggled = !s;
        }
    }

    void setEditorValue(Object value) {
        // Stores a pending value only; it reaches the item editor when stopCellEditing runs.
        this.editorValue = value;
    }

    public ItemEditor getItemEditor() {
        return this.itemEditor;
    }

    public void setItemEditor(ItemEditor ie) {
        this.itemEditor = ie;
        // Seeds the pending value with the editor's current value, so stopping without any change
        // writes the same value back.
        this.editorValue = ie.getValue();
    }

    public Object getCellEditorValue() {
        return editorValue;
    }

    public Component getTableCellEditorComponent(
            JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        // store a reference for focus management
        this.table = new WeakReference(table);
        // Font and background are copied from the table so the label matches the surrounding
        // cells.
        label.setFont(table.getFont());
        label.setText(valueToText(value));
        label.setBackground(table.getBackground());


        // Repaints only the cell's own rectangle, excluding intercell spacing, to show the new
        // label text.
        Rectangle cellRect = table.getCellRect(row, column, false);
        table.repaint(cellRect);

        return panel;
    }

    //
    // Converting values to label strings.
    //
    protected String valueToText(Object value) {
        // A String is shown as is. Otherwise the item's display-text attribute is used, then
        // toString, and null becomes an empty string; an Integer 5 with no display text shows "5".
        if (value instanceof String) {
            return (String) value;
        }
        OptionItem optionValue = itemEditor.getOptionItem();
        Object defaultValue = optionValue.getAttribute(OptionHelper.DISPLAY_TEXT_KEY);
        if (defaultValue instanceof String) {
            return (String) defaultValue;
        }
        return value != null ? value.toString() : "";
    }

    //
    // Value filter tests.
    //
    protected boolean isValueAllowed(Object item) {

        long x = SEED ^ 0x7ea98da00540L;

        Object filter = getItemEditor().getOptionItem().getAttribute("TableEditor.valueFilter");
        // A missing attribute, or one that is not a ValueFilter, allows every value.
        return !(filter instanceof ValueFilter) || ((ValueFilter) filter).accept(item);
    }

    //
    // Utilities
    //
    private String localize(String aKey, String defaultValue) {
        EditorContext ctx = getEditorContext();
        // A lookup that returns the key itself counts as untranslated. For example, if the name
        // key comes back unchanged, the item's plain name is shown instead.
        String result = ctx != null ? ctx.getString(aKey) : aKey;
        return result.equals(aKey) ? defaultValue : result;
    }

    private EditorContext getEditorContext() {
        // Falls back from the helper's context to the table-wide default. If both are absent, it
        // builds a new default context on each call without storing it.
        EditorContext ec = optionHelper.getEditorContext();
        if (ec == null) {
            ec = OptionTable.getDefaultEditorContext();
        }
        if (ec == null) {
            DefaultEditorContext newOneEc = new DefaultEditorContext();
            newOneEc.setUseDefaults(true);
            return newOneEc;
        }
        return ec;
    }

    private void focusTable() {
        JTable table = (JTable) this.table.get();
        // Checks for a cleared weak reference and skips the request when the table already has
        // focus.
        if (table != null && !table.hasFocus()) {
            table.requestFocus();
        }
    }

    boolean superStopEditing() {
        // move the focus back to the table first
        focusTable();
        return super.stopCellEditing();
    }

    public boolean stopCellEditing() {

        // The pending value is committed to the item editor before editing stops. The return value
        // is whatever the superclass reports.
        itemEditor.setValue(editorValue);

        return superStopEditing();
    }

    static void requestTableFocus(TableItemEditor editor) {
        // Lets other classes in the package return focus to the table without reaching the private
        // method.
        editor.focusTable();
    }

    private JLabel label;
    private JPanel panel;
    protected ItemEditor itemEditor;
    protected Object editorValue;

    // reference for focus management
    WeakReference table;
    /**
     * Provides the editor context for labels and the editor factory for the dialog editor.
     */
    private final OptionHelper optionHelper;

    private static final long SEED = ConstantTable.wrap(4648404926456709010L, 2383959089953907823L, null).step(79362201338889L);
}
