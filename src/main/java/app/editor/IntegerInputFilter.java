package app.editor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * <p> Document filter that lets only the text of a whole number into a field: digits, after a
 * leading minus sign unless the filter is unsigned. Other input is dropped with a beep.
 */
class IntegerInputFilter extends DocumentFilter {
    private boolean unsigned;

    void setUnsigned(boolean unsigned) {
        this.unsigned = unsigned;
    }

    boolean isUnsigned() {
        return unsigned;
    }

    /**
     * Returns whether a text, also one still being typed, may stand in the field.
     */
    boolean accepts(String text) {
        return text.matches(unsigned ? "\\d*" : "-?\\d*");
    }

    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
            throws BadLocationException {
        replace(fb, offset, 0, string, attr);
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        Document d = fb.getDocument();
        String old = d.getText(0, d.getLength());
        String result = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
        if (accepts(result)) {
            fb.replace(offset, length, text, attrs);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
