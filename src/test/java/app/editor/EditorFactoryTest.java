/*
 * Checks which editor class DefaultEditorFactory picks for each kind of option item, and how the
 * item's attributes, or a map passed with the call, decide between the editors of one type. A last
 * test checks that the factory leaves the caller's map as it was and that the editor it builds
 * still reads and writes the item.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import org.junit.Test;

public class EditorFactoryTest {
  private final DefaultEditorFactory factory = new DefaultEditorFactory();

  /**
   * Only the class of the editor is compared, so one helper serves every type.
   */
  private Class editorOf(OptionItem item) {
    return factory.createEditor(item).getClass();
  }

  @Test
  public void factoryPicksTheEditorOfEachItemType() {
    Object[] abc = {"a", "b", "c"};
    assertEquals(TextFieldItemEditor.class, editorOf(new StringOptionItem("s", "x")));
    // An int item given both a lower and an upper bound gets a slider range; the same type without
    // bounds gets a text field.
    assertEquals(RangeItemEditor.class, editorOf(new IntOptionItem("i", 5, 0, 10)));
    assertEquals(TextFieldItemEditor.class, editorOf(new IntOptionItem("i", 5)));
    assertEquals(TextFieldItemEditor.class, editorOf(new DoubleOptionItem("d", 1.5)));
    assertEquals(FileItemEditor.class, editorOf(new FileOptionItem("f", "a.txt")));
    assertEquals(FileItemEditor.class, editorOf(new PathOptionItem("p", "/tmp")));
    assertEquals(ColorItemEditor.class, editorOf(new ColorOptionItem("c", Color.RED)));
    assertEquals(ComboItemEditor.class, editorOf(new EnumOptionItem("e", "a", abc)));
    assertEquals(ChoiceItemEditor.class, editorOf(new ChoiceOptionItem("ch", "a", abc)));
    Stroke[] styles = {new BasicStroke(1), new BasicStroke(3)};
    assertEquals(StyledItemEditor.class, editorOf(new StyledOptionItem("st", styles[0], styles)));
    assertEquals(PlainItemEditor.class, editorOf(new PlainOptionItem("pl", "v")));
    assertEquals(EmbeddedItemEditor.class, editorOf(new EmbeddedOptionItem("em", new JLabel())));
    // A base item holding a Boolean matches none of the specific types and falls through to the
    // fallback editor.
    assertEquals(FallbackItemEditor.class, editorOf(new BaseOptionItem("b", Boolean.TRUE)));

    ItemEditor password = factory.createEditor(new PasswordOptionItem("pw", "secret"));
    assertTrue(password.getComponent() instanceof JPasswordField);
    // The password field hides its text on screen, but the editor still returns it unchanged.
    assertEquals("secret", password.getValue());
    ItemEditor info = factory.createEditor(new InfoOptionItem("in", "read me"));
    // An info item's text area is made read only.
    assertFalse(((JTextArea) ((TextAreaItemEditor) info).text).isEditable());
  }

  @Test
  public void attributesChooseAmongTheEditorsOfAType() {
    IntOptionItem lowerBound = new IntOptionItem("i", 5);
    // A lower bound alone gives a spinner rather than a range.
    lowerBound.setAttribute(IntOptionItem.MIN_VALUE_KEY, 0);
    assertEquals(SpinnerItemEditor.class, editorOf(lowerBound));
    DoubleOptionItem range = new DoubleOptionItem("d", 0.5);
    range.setAttribute(DoubleOptionItem.MIN_VALUE_KEY, 0.0);
    range.setAttribute(DoubleOptionItem.MAX_VALUE_KEY, 1.0);
    assertEquals(RangeItemEditor.class, editorOf(range));
    // Replacing the Double lower bound with an Integer, while the upper bound stays a Double,
    // turns the choice back from a range to a spinner.
    range.setAttribute(DoubleOptionItem.MIN_VALUE_KEY, Integer.valueOf(0));
    assertEquals(SpinnerItemEditor.class, editorOf(range));

    ColorOptionItem color = new ColorOptionItem("c", Color.RED);
    // The attribute is looked up by this literal string key; true selects the editor that takes a
    // typed colour code.
    color.setAttribute("ColorOptionItem.ATTRIBUTE_ALLOW_TEXT_INPUT", Boolean.TRUE);
    assertEquals(ColorTextEditor.class, editorOf(color));
    Map noText = new HashMap();
    noText.put("ColorOptionItem.ATTRIBUTE_ALLOW_TEXT_INPUT", Boolean.FALSE);
    // A false value in the map given with the call outweighs the true set on the item, giving back
    // the plain colour editor.
    assertEquals(ColorItemEditor.class, factory.createEditor(color, noText).getClass());

    EnumOptionItem tokens = new EnumOptionItem("e", "a", new Object[] {"a", "b"});
    tokens.setAttribute(DefaultEditorFactory.ENUM_STYLE_KEY, DefaultEditorFactory.ENUM_STYLE_TOKEN);
    tokens.setAttribute(DefaultEditorFactory.ENUM_ALIGNMENT_KEY, DefaultEditorFactory.ALIGNMENT_TRAILING);
    // The token style turns the enum into a token editor, and the trailing alignment reaches the
    // item under Token's own alignment key as the Token.TRAILING instance.
    assertEquals(Token.class, editorOf(tokens));
    assertSame(Token.TRAILING, tokens.getAttribute(Token.ALIGNMENT_KEY));

    // more than one row gives a text area; the dialog row count counts only in a dialog
    StringOptionItem text = new StringOptionItem("s", "x");
    text.setAttribute(StringOptionItem.ROWS_KEY, 1);
    text.setAttribute(StringOptionItem.DIALOG_ROWS_KEY, 5);
    // Outside a dialog the single row counts, so the item gets a text field.
    assertEquals(TextFieldItemEditor.class, editorOf(text));
    Map inDialog = new HashMap();
    inDialog.put(OptionHelper.IN_DIALOG_KEY, Boolean.TRUE);
    // In a dialog the dialog row count of 5 applies, which is more than one and gives a text area.
    assertEquals(TextAreaItemEditor.class, factory.createEditor(text, inDialog).getClass());
    // The table string style takes precedence over the dialog row count and keeps a text field
    // even in a dialog.
    text.setAttribute(DefaultEditorFactory.STRING_STYLE_KEY, DefaultEditorFactory.STRING_STYLE_TABLE);
    assertEquals(TextFieldItemEditor.class, factory.createEditor(text, inDialog).getClass());
  }

  @Test
  public void doubleFieldReadsTheItemsLocaleAndLeavesTheCallersMapAsItWas() {
    DoubleOptionItem d = new DoubleOptionItem("d", 1.5);
    d.setAttribute(DoubleOptionItem.LOCALE_KEY, Locale.GERMANY);
    Map attributes = new HashMap();
    // The caller's map holds one entry under the converter key; after the editor is built, the
    // test expects that entry unchanged and no other entry added.
    attributes.put(StringBasedOptionItem.CONVERTER_ATTRIBUTE_KEY, "mine");
    ItemEditor editor = factory.createEditor(d, attributes);
    assertEquals("mine", attributes.get(StringBasedOptionItem.CONVERTER_ATTRIBUTE_KEY));
    assertEquals(1, attributes.size());
    // The field formats 1.5 with the item's German locale, giving "1,5".
    assertEquals("1,5", ((TextFieldItemEditor) editor).text.getText());
    editor.setValue(Double.valueOf(2.25));
    assertEquals(Double.valueOf(2.25), d.getValue());
  }
}
