package app.editor;

/**
 * Item offering a list of values to choose from, whose value may also be a text typed in.
 */
public class ChoiceOptionItem extends EnumOptionItem {
    public ChoiceOptionItem(String name, Object value, Object[] values) {
        super(name, value, values);
    }
}
