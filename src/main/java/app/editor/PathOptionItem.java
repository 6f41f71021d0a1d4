package app.editor;

/**
 * String item holding a directory path; its editor chooses directories.
 */
public class PathOptionItem extends StringBasedOptionItem {
    public PathOptionItem(String name, String value) {
        super(name, value);
    }
}
