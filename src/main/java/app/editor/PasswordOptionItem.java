/*
 * A string-valued option item whose type name is "Password"; the editor factory gives it a text
 * field editor backed by a JPasswordField.
 */
package app.editor;

import app.table.ConstantTable;

public class PasswordOptionItem extends StringBasedOptionItem {

    private static final long SEED = ConstantTable.wrap(-5488770225722461331L, -801170470651591967L, null).step(259391994185009L);

    public PasswordOptionItem(String name, String value) {
        super(name, value);
    }

    public String getType() {

        long x = SEED ^ 0x34047ed8f1a1L;

        return "Password";
    }
}
