/*
 * Tests single editor controls one by one: the option table model's row events, the colour
 * button's text and property events, the clear button of a colour editor, the painting of stroke
 * list cells, the range editor's locale-aware label, and the equality of image sources. Each test
 * builds its items or components directly, with no dialog or window, and checks what they report,
 * fire or draw.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import org.junit.Test;

public class ControlsTest {
  private final DefaultEditorFactory factory = new DefaultEditorFactory();

  @Test
  public void changedItemUpdatesItsVisibleRow() {
    StringOptionItem a = new StringOptionItem("a", "1");
    StringOptionItem b = new StringOptionItem("b", "1");
    StringOptionItem hidden = new StringOptionItem("h", "1");
    StringOptionItem last = new StringOptionItem("l", "1");
    // A group made with true shows its children as rows; the closed group made with false below
    // still takes a row of its own, but the row count of five shows that its child hidden gets
    // none.
    RowGroup open = new RowGroup("open", true);
    open.add(a);
    open.add(b);
    RowGroup closed = new RowGroup("closed", false);
    closed.add(hidden);
    RowGroup root = new RowGroup("", true);
    root.add(open);
    root.add(closed);
    root.add(last);
    OptionTableModel model = new OptionTableModel(root);
    final List rows = new ArrayList();
    model.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        // Only the first row of each event is kept, so the list shows which visible row each
        // change reached.
        rows.add(Integer.valueOf(e.getFirstRow()));
      }
    });
    // rows: open 0, a 1, b 2, closed 3, last 4
    assertEquals(5, model.getRowCount());
    // b sits on row 2 and last on row 4, so these two changes fire; hidden has no row and fires
    // nothing, and a is set to the "1" it already holds, which also fires nothing.
    b.setValue("2");
    last.setValue("2");
    hidden.setValue("2");
    a.setValue("1");
    assertEquals("[2, 4]", rows.toString());
    // Row 0 is the open group's own row, whose value column cannot be edited.
    assertFalse(model.isCellEditable(0, 1));
  }

  @Test
  public void colorButtonShowsAndReportsItsColor() {
    ColorButton button = new ColorButton(Color.RED);
    // A named colour shows its name and its code; the unnamed colour set below shows the code
    // only.
    assertEquals("red (#FF0000)", button.getText());
    final List events = new ArrayList();
    button.addPropertyChangeListener("color", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        events.add(e.getOldValue() + ">" + e.getNewValue());
      }
    });
    button.setColor(new Color(1, 2, 3));
    assertEquals("#010203", button.getText());
    assertEquals(new Color(1, 2, 3), button.getColor());
    // The change from red to (1, 2, 3) fires exactly one event for the "color" property.
    assertEquals(1, events.size());
    // With the flags false, true the formatter gives only the code; with true, false it gives only
    // the name.
    assertEquals("#0000FF", ColorFormat.format(Color.BLUE, false, true));
    assertEquals("blue", ColorFormat.format(Color.BLUE, true, false));
  }

  @Test
  public void clearButtonEmptiesTheColorUntilItIsSet() {
    ColorOptionItem item = new ColorOptionItem("c", Color.RED);
    ItemEditor editor = factory.createEditor(item);
    JPanel panel = (JPanel) editor.getComponent();
    // The second child of the colour editor's panel is the clear button.
    JButton clear = (JButton) panel.getComponent(1);
    assertEquals("Clear", clear.getText());
    clear.doClick();
    // Clearing empties only the editor: the item keeps red until the editor's own value is written
    // back through setValue, and then it becomes null as well.
    assertNull(editor.getValue());
    assertEquals(Color.RED, item.getValue());
    editor.setValue(editor.getValue());
    assertNull(item.getValue());
  }

  @Test
  public void styleCellsDrawTheirLine() {
    BasicStroke thick = new BasicStroke(4);
    StyledOptionItem item = new StyledOptionItem("s", thick, new BasicStroke[] {thick});
    StyledItemEditor editor = (StyledItemEditor) factory.createEditor(item);
    JList list = new JList();
    list.setForeground(Color.BLACK);
    list.setBackground(Color.WHITE);
    Component cell = editor.getListCellRendererComponent(list, thick, 0, false, false);
    // The cell is not inside any container, so it needs a size before it can paint into the 40 by
    // 16 image.
    cell.setSize(40, 16);
    BufferedImage image = new BufferedImage(40, 16, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    cell.paint(g);
    g.dispose();
    // The 4-pixel line runs through the middle row, y 8, in the list's black foreground, while y 2
    // lies above it on the white background.
    assertEquals(Color.BLACK.getRGB(), image.getRGB(20, 8));
    assertEquals(Color.WHITE.getRGB(), image.getRGB(20, 2));
  }

  @Test
  public void rangeWritesTheSliderValueInTheItemsLocale() {
    DoubleOptionItem item = new DoubleOptionItem("d", 0.5);
    item.setAttribute(DoubleOptionItem.MIN_VALUE_KEY, 0.0);
    item.setAttribute(DoubleOptionItem.MAX_VALUE_KEY, 2.0);
    item.setAttribute(DoubleOptionItem.LOCALE_KEY, Locale.GERMANY);
    ItemEditor editor = factory.createEditor(item);
    JPanel panel = (JPanel) editor.getComponent();
    JLabel text = (JLabel) panel.getComponent(1);
    // The German locale writes 0.5 with a decimal comma.
    assertEquals("0,5", text.getText());
    ((JSlider) panel.getComponent(0)).setValue(RangeItemEditor.STEPS);
    assertEquals("2", text.getText());
    assertEquals(Double.valueOf(0.5), item.getValue());
  }

  @Test
  public void imageSourcesWithUrlsAreEqualByUrl() throws Exception {
    BufferedImage one = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    BufferedImage two = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    URL url = new URL("file:/a.png");
    // Sources that both carry a URL are equal when the URLs are equal, even with different images;
    // without URLs, two different images are unequal; with one URL missing, the same image
    // instance makes them equal; no image and no URL make an empty source.
    assertEquals(new ImageSource(one, url), new ImageSource(two, new URL("file:/a.png")));
    assertFalse(new ImageSource(one, null).equals(new ImageSource(two, null)));
    assertTrue(new ImageSource(one, url).equals(new ImageSource(one, null)));
    assertTrue(new ImageSource(null, null).isEmpty());
  }
}
