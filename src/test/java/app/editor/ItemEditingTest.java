/*
 * Tests the path of a value between items, editors and the option table: values set through an
 * editor reach the item and changes to the item reach the editor, while refused values leave both
 * as they were. The table test goes through OptionTable and the cell editors that the factory
 * installs; the last tests cover the input filters of the text fields and the range checks of
 * NumberFormatModel.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Locale;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import org.junit.Test;

public class ItemEditingTest {
  private final DefaultEditorFactory factory = new DefaultEditorFactory();

  @Test
  public void tableEditsEachRowThroughTheFactorysEditor() {
    RowGroup root = new RowGroup("", true);
    StringOptionItem title = new StringOptionItem("Title", "Graph");
    IntOptionItem spacing = new IntOptionItem("Spacing", 20, 0, 100);
    PasswordOptionItem password = new PasswordOptionItem("Password", "secret");
    ColorOptionItem color = new ColorOptionItem("Colour", Color.ORANGE);
    root.add(title);
    root.add(spacing);
    root.add(password);
    root.add(color);
    PlainOptionItem plain = new PlainOptionItem("Plain", Integer.valueOf(3));
    plain.setAttribute(OptionHelper.DISPLAY_TEXT_KEY, "three");
    root.add(plain);
    // The table has one row per item, with values in column 1; createTableEditor installs the
    // factory's editors as the table's cell editors.
    OptionTableModel model = new OptionTableModel(root);
    OptionTable table = new OptionTable(model, null);
    factory.createTableEditor(table);
    final int[] updated = {-1};
    model.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        updated[0] = e.getFirstRow();
      }
    });

    assertEquals(5, table.getRowCount());
    // The password shows as six asterisks, one for each character of "secret".
    assertEquals("******", table.getValueAt(2, 1));
    // Color.ORANGE has the components 255, 200, 0, which the table shows as its name together with
    // the code #FFC800.
    assertEquals("orange (#FFC800)", table.getValueAt(3, 1));
    // The display text attribute replaces the value 3 in the table.
    assertEquals("three", table.getValueAt(4, 1));
    // The spacing item has the bounds 0 and 100, so its cell editor wraps a range editor, while
    // the title row's wraps a text field.
    TableItemEditor cell = (TableItemEditor) table.getCellEditor(1, 1);
    assertTrue(cell.getItemEditor() instanceof RangeItemEditor);
    assertTrue(((TableItemEditor) table.getCellEditor(0, 1)).getItemEditor() instanceof TextFieldItemEditor);

    // what OK in the edit dialog does
    table.editCellAt(1, 1);
    // The value is set on the cell editor and only committed by stopCellEditing, which writes it
    // to the item and fires an event for row 1.
    cell.setEditorValue(Integer.valueOf(42));
    assertTrue(cell.stopCellEditing());
    assertEquals(Integer.valueOf(42), spacing.getValue());
    assertEquals(1, updated[0]);
    assertEquals("42", table.getValueAt(1, 1));

    // a cell editor taken up again starts from the item's value
    spacing.setValue(Integer.valueOf(7));
    // The cell editor is fetched again after the item changed directly, and it reports the item's
    // new value 7 rather than the 42 it last held.
    assertEquals(Integer.valueOf(7), ((TableItemEditor) table.getCellEditor(1, 1)).getCellEditorValue());
  }

  @Test
  public void valuesSetThroughEditorsReachTheItemsAndBack() {
    StringOptionItem s = new StringOptionItem("s", "a");
    ItemEditor text = factory.createEditor(s);
    // Values flow both ways: the editor writes "b" to the item, and the item's "c" is read back
    // through the editor.
    text.setValue("b");
    assertEquals("b", s.getValue());
    s.setValue("c");
    assertEquals("c", text.getValue());

    IntOptionItem i = new IntOptionItem("i", 3);
    ItemEditor field = factory.createEditor(i);
    field.setValue(Integer.valueOf(12));
    assertEquals(Integer.valueOf(12), i.getValue());

    ColorOptionItem c = new ColorOptionItem("c", Color.RED);
    ItemEditor colors = factory.createEditor(c);
    colors.setValue(Color.BLUE);
    assertEquals(Color.BLUE, c.getValue());

    EnumOptionItem e = new EnumOptionItem("e", "a", new Object[] {"a", "b"});
    e.setAttribute(DefaultEditorFactory.ENUM_STYLE_KEY, DefaultEditorFactory.ENUM_STYLE_TOKEN);
    ItemEditor token = factory.createEditor(e);
    // The token editor for an enum writes the chosen element to the item like the others.
    token.setValue("b");
    assertEquals("b", e.getValue());

    DoubleOptionItem d = new DoubleOptionItem("d", 0.5);
    d.setAttribute(DoubleOptionItem.MIN_VALUE_KEY, 0.0);
    d.setAttribute(DoubleOptionItem.MAX_VALUE_KEY, 2.0);
    ItemEditor range = factory.createEditor(d);
    // 1.5 lies within the range 0 to 2, so the range editor writes it to the item.
    range.setValue(Double.valueOf(1.5));
    assertEquals(Double.valueOf(1.5), d.getValue());
  }

  @Test
  public void refusedValuesLeaveTheItemAsItWas() {
    IntOptionItem i = new IntOptionItem("i", 5, 0, 10);
    try {
      // An int item refuses a String value with IllegalArgumentException and keeps 5.
      i.setValue("7");
      fail();
    } catch (IllegalArgumentException expected) {
      assertEquals(Integer.valueOf(5), i.getValue());
    }
    ItemEditor range = factory.createEditor(i);
    // The range editor quietly ignores 11, which lies above its maximum of 10, as well as a String
    // and null; neither the item nor the editor moves off 5.
    range.setValue(Integer.valueOf(11));
    range.setValue("7");
    range.setValue(null);
    assertEquals(Integer.valueOf(5), i.getValue());
    assertEquals(Integer.valueOf(5), range.getValue());

    // the input filter keeps letters out, and a text that is no number is not read
    IntOptionItem plain = new IntOptionItem("p", 5);
    TextFieldItemEditor field = (TextFieldItemEditor) factory.createEditor(plain);
    // "x1" never reaches the field, which still shows the old "5".
    field.setValue("x1");
    assertEquals("5", field.text.getText());
    // A lone minus sign gets past the input filter but is no number, so reading it fails.
    field.text.setText("-");
    assertRefused(field);
    // With the unsigned flag the minus sign is filtered out too, and the field keeps "5".
    plain.setAttribute(IntOptionItem.UNSIGNED_KEY, Boolean.TRUE);
    TextFieldItemEditor unsigned = (TextFieldItemEditor) factory.createEditor(plain);
    unsigned.text.setText("-3");
    assertEquals("5", unsigned.text.getText());

    IntOptionItem spin = new IntOptionItem("s", 5);
    spin.setAttribute(IntOptionItem.MAX_VALUE_KEY, 10);
    ItemEditor spinner = factory.createEditor(spin);
    // 12 lies above the spinner's maximum of 10 and is not taken, so the item stays 5.
    spinner.setValue(Integer.valueOf(12));
    assertEquals(Integer.valueOf(5), spin.getValue());

    ColorOptionItem c = new ColorOptionItem("c", Color.RED);
    c.setAttribute("ColorOptionItem.ATTRIBUTE_ALLOW_TEXT_INPUT", Boolean.TRUE);
    TextFieldItemEditor code = (TextFieldItemEditor) factory.createEditor(c);
    // The text editor for a colour shows red as its code.
    assertEquals("#FF0000", code.text.getText());
    // "#zz" is no colour code, so reading the field fails.
    code.text.setText("#zz");
    assertRefused(code);
    // A String passed to setValue does not change the item, which stays red.
    code.setValue("#0000FF");
    assertEquals(Color.RED, c.getValue());
  }

  @Test
  public void numberFormatReadsOnlyNumbersInItsRange() {
    // The model reads numbers only from 0 to 10, written with US conventions.
    NumberFormatModel model = new NumberFormatModel(Locale.US, BigDecimal.ZERO, BigDecimal.TEN);
    assertEquals(Double.valueOf(2.5), model.convertToObject("2.5", Double.TYPE));
    // The requested type decides the result: Double.TYPE gives a Double, Integer.TYPE an Integer.
    assertEquals(Integer.valueOf(3), model.convertToObject("3", Integer.TYPE));
    // Values outside 0 to 10, text with trailing letters and the empty string are all refused with
    // IllegalArgumentException.
    for (String bad : new String[] {"11", "-1", "2.5x", ""}) {
      try {
        model.convertToObject(bad, Double.TYPE);
        fail(bad);
      } catch (IllegalArgumentException expected) {
        // refused
      }
    }
    // Null converts to null rather than to text.
    assertNull(model.convertToString(null, Double.class));
  }

  /**
   * Reading a field whose text the item type cannot parse has to throw IllegalArgumentException,
   * which the test expects.
   */
  private static void assertRefused(ItemEditor editor) {
    try {
      editor.getValue();
      fail();
    } catch (IllegalArgumentException expected) {
      // the text is no value of the item's type
    }
  }
}
