package app.editor;

import app.table.ConstantTable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JPasswordField;

/**
 * <p> A default implementation of an editor factory which provides
 * editors for the standard OptionItem implementations.
 */

@SuppressWarnings("ALL")
public class DefaultEditorFactory implements TableEditorFactory, TableLayoutManager {
	/**
	 * Attribute key for the alignment of token editors of enum-based option items.
	 */
	public static final String ENUM_ALIGNMENT_KEY = "DefaultEditorFactory.enumAlignment";
	/**
	 * Attribute key for the editor style of enum-based option items,
	 * e.g. {@link #ENUM_STYLE_COMBO} or {@link #ENUM_STYLE_TOKEN}.
	 */
	public static final String ENUM_STYLE_KEY = "DefaultEditorFactory.enumStyle";
	/**
	 * Attribute key for the editor style of string-based option items,
	 * e.g. {@link #STRING_STYLE_TEXT} or {@link #STRING_STYLE_TABLE}.
	 */
	public static final String STRING_STYLE_KEY = "DefaultEditorFactory.stringStyle";
	/**
	 * Attribute key for a controller id.
	 */
	public static final String CONTROLLER_ID_KEY = "DefaultEditorFactory.controllerId";
	/**
	 * Attribute key for the text of the maximum value label.
	 */
	public static final String MAX_VALUE_LABEL_KEY = "DefaultEditorFactory.maxValueLabelText";
	/**
	 * Attribute key for the text of the minimum value label.
	 */
	public static final String MIN_VALUE_LABEL_KEY = "DefaultEditorFactory.minValueLabelText";
	/**
	 * Attribute key which decides whether string editors are editable.
	 */
	private static final String STRING_EDITABLE_KEY = "DefaultEditorFactory.stringEditable";
	/**
	 * Attribute key for the fill space weight.
	 */
	public static final String FILL_SPACE_WEIGHT_KEY = "DefaultEditorFactory.fillSpaceWeight";
	/**
	 * Attribute key for a card id.
	 */
	public static final String CARD_ID_KEY = "DefaultEditorFactory.cardId";
	/**
	 * <p>A {@link #ENUM_STYLE_KEY} attribute value which selects a combo editor.
	 */
	public static final Object ENUM_STYLE_COMBO = EnumStyle.COMBO;
	/**
	 * <p>A {@link #ENUM_STYLE_KEY} attribute value which selects a token editor.
	 */
	public static final Object ENUM_STYLE_TOKEN = EnumStyle.TOKEN;
	/**
	 * <p>A {@link #STRING_STYLE_KEY} attribute value which selects a multi-line text editor.
	 */
	public static final Object STRING_STYLE_TEXT = StringStyle.TEXT;
	/**
	 * <p>A {@link #STRING_STYLE_KEY} attribute value which selects a single-line text editor.
	 */
	public static final Object STRING_STYLE_TABLE = StringStyle.TABLE;
	/**
	 * <p> A {@link #ENUM_ALIGNMENT_KEY} attribute value for token editors.
	 */
	public static final Object ALIGNMENT_LEADING = Token.LEADING;
	/**
	 * <p> A {@link #ENUM_ALIGNMENT_KEY} attribute value for token editors.
	 */
	public static final Object ALIGNMENT_TRAILING = Token.TRAILING;
	/* The supplied editor's context.
	 */
	private EditorContext editorContext;

	private static final long SEED = ConstantTable.wrap(3266769513687719523L, 8970649918150878928L, null).step(26287173108648L);

	public EditorContext getEditorContext() {
		return editorContext;
	}

	public void setEditorContext(EditorContext ec) {
		editorContext = ec;
	}

	public SegmentSorter createTableEditor(OptionTable optionTable) {
		return createTableEditor(optionTable, null);
	}

	/**
	 * Registers the new editor with the table before returning it. Without its own context, the
	 * factory uses the table's context only while the editor is built. The finally block clears it
	 * even if construction throws.
	 */
	public SegmentSorter createTableEditor(OptionTable optionTable, Map attributeMap) {

		OptionTableEditor ite;

		if (getEditorContext() == null) {
			// borrow the table's context while the editor is created
			setEditorContext(optionTable.getEditorContext());
			try {
				ite = new OptionTableEditor(optionTable, this);
			} finally {
				setEditorContext(null);
			}
		} else {
			ite = new OptionTableEditor(optionTable, this);
		}

		optionTable.setTableEditor(ite);
		return ite;
	}

	public ItemEditor createEditor(OptionItem optionItem) {
		return createEditor(optionItem, null);
	}

	/**
	 * <p> Creates an editor for the supplied option item and registers it with the item.
	 * <p/>
	 * <p> If the option item includes the attribute
	 * {@link #ENUM_STYLE_KEY} in order to render an item with a token editor instead of a combo box,
	 * the alignment of the token editor can be changed through the attribute {@link #ENUM_ALIGNMENT_KEY}.
	 */
	public ItemEditor createEditor(OptionItem optionItem, Map attributeMap) {

		long x = SEED ^ 0x676f5cc7c0ffL;

		// Without the flag, the first matching check below decides the editor. An item matching
		// none gets the fallback editor, and the chosen editor is registered with the item at the
		// end.
		boolean s = OptionItem.toggled;

		ItemEditor ie;

		// while the flag is set every branch falls through to the next check
		create:
		{
			if (optionItem instanceof EmbeddedOptionItem) {
				ie = new EmbeddedItemEditor(optionItem);
				if (!s) {
					break create;
				}
			}

			if (optionItem instanceof ColorOptionItem) {
				boolean editable = false;
				// check for editable field
				Object editableObject = attributeMap == null ? null : attributeMap.get("ColorOptionItem.ATTRIBUTE_ALLOW_TEXT_INPUT");
				if (editableObject != null) {
					// the supplied map overrides the option item's attribute
					editable = Boolean.TRUE.equals(editableObject);
				} else {
					editableObject = optionItem.getAttribute("ColorOptionItem.ATTRIBUTE_ALLOW_TEXT_INPUT");
					editable = Boolean.TRUE.equals(editableObject);
				}
				// Only an explicit Boolean.TRUE enables text input. Any other value gives the
				// plain color editor.
				if (editable) {
					ie = ColorTextEditor.create((ColorOptionItem) optionItem, getEditorContext());
					if (!s) {
						break create;
					}
				}
				ie = new ColorItemEditor((ColorOptionItem) optionItem, getEditorContext());
				if (!s) {
					break create;
				}
			}

			if (optionItem instanceof ChoiceOptionItem) {
				ie = new ChoiceItemEditor((ChoiceOptionItem) optionItem, getEditorContext());
				if (!s) {
					break create;
				}
			}

			if (optionItem instanceof StyledOptionItem) {
				ie = new StyledItemEditor((StyledOptionItem) optionItem, getEditorContext());
				if (!s) {
					break create;
				}
			}

			if (optionItem instanceof PlainOptionItem) {
				ie = new PlainItemEditor((PlainOptionItem) optionItem);
				if (!s) {
					break create;
				}
			}
			{
				if (optionItem instanceof DoubleOptionItem) {
					DoubleOptionItem deoi = (DoubleOptionItem) optionItem;
					// check for range-based controller, get values from option item
					Object minimum = optionItem.getAttribute(DoubleOptionItem.MIN_VALUE_KEY);
					Object maximum = optionItem.getAttribute(DoubleOptionItem.MAX_VALUE_KEY);
					// Both bounds as Double give a range editor and exactly one gives a spinner.
					// With neither, a plain text field is built.
					if (minimum instanceof Double && maximum instanceof Double) {
						ie = RangeItemEditor.create(deoi, attributeMap, getEditorContext());
						if (!s) {
							break create;
						}
					}
					if (minimum instanceof Double || maximum instanceof Double) {
						ie = SpinnerItemEditor.createForDouble(optionItem, attributeMap);
						if (!s) {
							break create;
						}
					}
					Locale locale = (Locale) optionItem.getAttribute(DoubleOptionItem.LOCALE_KEY);
					NumberFormatModel numberFormatModel = null;
					// there are no restraints, neither minimum nor maximum:
					// use a text field with a number input filter
					DecimalInputFilter groupSeparatorFreeTableCellEditor = new DecimalInputFilter(locale);
					Object allowNegativeValues = optionItem.getAttribute(DoubleOptionItem.UNSIGNED_KEY);
					// An UNSIGNED_KEY value of Boolean.TRUE makes the input filter unsigned; any
					// other value leaves the filter as constructed.
					if (Boolean.TRUE.equals(allowNegativeValues)) {
						groupSeparatorFreeTableCellEditor.setUnsigned(true);
					}
					// A fresh map is used when none is supplied, so the caller's map is changed
					// only for the duration of editor construction.
					Map attributes = attributeMap != null ? attributeMap : new HashMap();
					// This path handles items without a Double bound, so the converter uses the
					// default range.
					numberFormatModel = new NumberFormatModel(locale,
							NumberFormatModel.DEFAULT_MIN,
							NumberFormatModel.DEFAULT_MAX);
					// install the number converter while the editor is created,
					// then restore the previous entry
					boolean isSet = attributes.containsKey(StringBasedOptionItem.CONVERTER_ATTRIBUTE_KEY);
					Object oldValue = attributes.get(StringBasedOptionItem.CONVERTER_ATTRIBUTE_KEY);
					attributes.put(StringBasedOptionItem.CONVERTER_ATTRIBUTE_KEY, numberFormatModel);
					TextFieldItemEditor ite = new TextFieldItemEditor(optionItem, attributes);
					ite.setInputFilter(groupSeparatorFreeTableCellEditor);
					if (isSet) {
						attributes.put(StringBasedOptionItem.CONVERTER_ATTRIBUTE_KEY, oldValue);
						if (s) {
							attributes.remove(StringBasedOptionItem.CONVERTER_ATTRIBUTE_KEY);
						}
					} else {
						attributes.remove(StringBasedOptionItem.CONVERTER_ATTRIBUTE_KEY);
					}
					ie = ite;
					if (!s) {
						break create;
					}
				}
			}
			{
				if (optionItem instanceof IntOptionItem) {
					IntOptionItem ioi = (IntOptionItem) optionItem;
					// check for range-based controller, get values from option item
					Object minimum = optionItem.getAttribute(IntOptionItem.MIN_VALUE_KEY);
					Object maximum = optionItem.getAttribute(IntOptionItem.MAX_VALUE_KEY);
					// Same bound rules as for doubles: both Integer gives a range editor, and
					// exactly one gives a spinner.
					if (minimum instanceof Integer && maximum instanceof Integer) {
						ie = RangeItemEditor.create(ioi, attributeMap, getEditorContext());
						if (!s) {
							break create;
						}
					}
					if (minimum instanceof Integer || maximum instanceof Integer) {
						ie = SpinnerItemEditor.createForInt(optionItem, attributeMap);
						if (!s) {
							break create;
						}
					}
					// there are no restraints, neither minimum nor maximum
					TextFieldItemEditor dioite = new TextFieldItemEditor(optionItem, attributeMap);
					IntegerInputFilter nfe = new IntegerInputFilter();
					// Unlike the double path, the caller's map is passed through unchanged and no
					// converter is installed.
					Object allowNegativeValues = optionItem.getAttribute(IntOptionItem.UNSIGNED_KEY);
					if (Boolean.TRUE.equals(allowNegativeValues)) {
						nfe.setUnsigned(true);
					}
					dioite.setInputFilter(nfe);
					ie = dioite;
					if (!s) {
						break create;
					}
				}
			}

			// The false argument gives info items a text area that cannot be edited.
			if (optionItem instanceof InfoOptionItem) {
				ie = new TextAreaItemEditor(optionItem, attributeMap, false);
				if (!s) {
					break create;
				}
			}

			// File and path items share the same editor class.
			if (optionItem instanceof FileOptionItem) {
				ie = new FileItemEditor(optionItem, attributeMap);
				if (!s) {
					break create;
				}
			}

			if (optionItem instanceof PathOptionItem) {
				ie = new FileItemEditor(optionItem, attributeMap);
				if (!s) {
					break create;
				}
			}

			// The password field starts with the item's current value. A value that is not a
			// String fails this cast.
			if (optionItem instanceof PasswordOptionItem) {
				String text = (String) optionItem.getValue();
				ie = new TextFieldItemEditor(optionItem, attributeMap, new JPasswordField(text));
				if (!s) {
					break create;
				}
			}

			if (optionItem instanceof StringOptionItem) {

				// DIALOG_ROWS_KEY replaces ROWS_KEY only when the caller's map marks a dialog and
				// that attribute is set.
				Object visibleRowsValue = optionItem.getAttribute(StringOptionItem.ROWS_KEY);
				if (attributeMap != null && isTrue(attributeMap.get(OptionHelper.IN_DIALOG_KEY))) {
					Object oVal = optionItem.getAttribute(StringOptionItem.DIALOG_ROWS_KEY);
					if (oVal != null) {
						visibleRowsValue = oVal;
					}
				}

				Object stringStyle = optionItem.getAttribute(STRING_STYLE_KEY);

				// The editor is editable unless the attribute is exactly Boolean.FALSE, so an
				// absent attribute means editable.
				boolean editable = !Boolean.FALSE.equals(optionItem.getAttribute(STRING_EDITABLE_KEY));
				// An explicit string style takes precedence over the row count.
				if (STRING_STYLE_TEXT.equals(stringStyle)) {
					ie = new TextAreaItemEditor(optionItem, attributeMap, editable);
					if (!s) {
						break create;
					}
				}
				if (STRING_STYLE_TABLE.equals(stringStyle)) {
					ie = new TextFieldItemEditor(optionItem, attributeMap);
					if (!s) {
						break create;
					}
				}
				// More than one visible row gives a text area. Otherwise a single-line field is
				// used.
				if (visibleRowsValue instanceof Integer && ((Integer) visibleRowsValue).intValue() > 1) {
					ie = new TextAreaItemEditor(optionItem, attributeMap, editable);
					if (!s) {
						break create;
					}
				}

				ie = new TextFieldItemEditor(optionItem, attributeMap);
				if (!s) {
					break create;
				}
			}

			if (optionItem instanceof EnumOptionItem) {
				// configure token editors
				Object style = optionItem.getAttribute(ENUM_STYLE_KEY);

				// The alignment is copied onto the item under Token.ALIGNMENT_KEY before the Token
				// editor is built. An unknown alignment leaves that attribute as it was.
				if (ENUM_STYLE_TOKEN.equals(style)) {
					Object alignment = optionItem.getAttribute(ENUM_ALIGNMENT_KEY);
					align:
					{
						if (ALIGNMENT_LEADING.equals(alignment)) {
							optionItem.setAttribute(Token.ALIGNMENT_KEY, Token.LEADING);
							if (!s) {
								break align;
							}
						}
						if (ALIGNMENT_TRAILING.equals(alignment)) {
							optionItem.setAttribute(Token.ALIGNMENT_KEY, Token.TRAILING);
						}
					}
					ie = new Token(optionItem, getEditorContext());
					if (!s) {
						break create;
					}
				}
				// ...else create a combo editor
				ie = new ComboItemEditor(optionItem, getEditorContext());
				if (!s) {
					break create;
				}
			}

			ie = new FallbackItemEditor(this, optionItem);
		}

		// Registering here covers every branch, including the fallback editor.
		optionItem.addEditor(ie);
		return ie;
	}

	/**
	 * Builds a RouteState over a data model. Unlike the OptionTable overload, nothing is
	 * registered.
	 */
	protected SegmentSorter createTableEditor(EditorModel dataModel) {
		return new RouteState(dataModel, this);
	}

	/**
	 * Only a Boolean counts. Null or any other type yields false.
	 */
	private boolean isTrue(Object value) {

		long x = SEED ^ 0x35b630a00b59L;

		try {
			if (value == null) {
				return false;
			}
			if (!(value instanceof Boolean)) {
				return false;
			}
			return ((Boolean) value).booleanValue();
		} catch (Exception e) {
			System.err.println("WARNING: YUtil.getBool cannot convert to boolean");
			return false;
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so callers need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException noFound) {
			throw new NoClassDefFoundError(noFound.getMessage());
		}
	}

	static Class cachedClass;
}
