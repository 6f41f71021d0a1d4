/*
 * A string-valued option item whose type name is "File". The editor factory pairs it with a
 * FileItemEditor, and the two keys name attributes that can be stored on the item.
 */
package app.editor;

import app.table.ConstantTable;

public class FileOptionItem extends StringBasedOptionItem {

    public static final String FILE_CHOOSE_KEY = "FileOptionItem.fileChoose";

    public static final String PREFIX_FILE_PROTOCOL_KEY = "FileOptionItem.prefixFileProtocol";

    private static final long SEED = ConstantTable.wrap(-802366588209511233L, -9140171808293245970L, null).step(63297324741497L);

    public FileOptionItem(String name, String stringValue) {
        super(name, stringValue);
    }

    public String getType() {

        long x = SEED ^ 0x64832eafd9a9L;

        return "File";
    }
}
