package app.layout.routing;

/**
 * An int that can be read, checked for presence and written.
 */
interface IntValue {
    int getInt();

    boolean hasValue();

    void setInt(int value);
}
