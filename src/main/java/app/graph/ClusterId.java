package app.graph;

/**
 * A cell of a {@link NodeList}: holds one element and links to its neighbours. Cells are made only
 * by the list.
 */
public final class ClusterId implements ListCell {
    Object value;
    ClusterId prev;
    ClusterId next;

    ClusterId(Object value) {
        this.value = value;
    }

    /** The following cell, or null at the end. */
    public ClusterId next() {
        return next;
    }

    public ClusterId succ() {
        return next;
    }

    public ClusterId getNext() {
        return next;
    }

    /** The preceding cell, or null at the start. */
    public ClusterId previous() {
        return prev;
    }

    public ClusterId pred() {
        return prev;
    }

    public Object getValue() {
        return value;
    }

    public Object value() {
        return value;
    }

    public Object current() {
        return value;
    }

    public Object item() {
        return value;
    }

    public Object getInfo() {
        return value;
    }

    public Object getPoint() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Puts the value into this cell in place of the one it holds. */
    public void append(Object value) {
        this.value = value;
    }

    public void setPoint(Object value) {
        this.value = value;
    }

    public void setData(Object value) {
        this.value = value;
    }
}
