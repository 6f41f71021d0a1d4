package app.layout;

import app.table.Lookup;

/**
 * A {@link DataNode} that additionally carries an edge label strategy
 * and placement flags.
 */
public class StyledNode extends DataNode implements EdgeLabelSpec {    
    /**
     * The style which is associated with this edge label.
     */
    private EdgeLabelStrategy style;

    /**
     * Holds the placement flags of the label.
     */
    private CellState flags = CellState.of((byte) 0);

    private static final long seed = Lookup.of(-5015321268505120765L, -7943514024974492680L, null).resolve(77804214115871L);

    /**
     * Returns the style which is associated with this edge label.
     * @return the style which is associated with this edge label
     */
    public EdgeLabelStrategy getStyle() {
        return style;
    }

    /**
     * Sets the style which is associated with this edge label.
     * @param style the style to be associated with this edge label
     */
    public void setStyle(final EdgeLabelStrategy style) {
        this.style = style;
    }

    /**
     * Restores the properties of the label from the given byte value.
     * @param flagsByte the state encoded as byte
     */
    public void setFlagsByte(final byte flagsByte) {
        // Every byte value yields a new state, so unlike setFlags this setter has no null check.
        this.flags = CellState.of(flagsByte);
    }

    /**
     * Encodes the properties stored within this node as byte value.
     * @return the current label state encoded as a byte
     */
    public byte getFlagsValue() {
        // The byte is the bitwise OR of the position and option parts. It reads back through
        // setFlagsByte unchanged only while the two parts use separate bits.
        return (byte) (flags.position() | flags.options());
    }

    /**
     * Configures this node with the specified edge label flags.
     * @param flags an object encapsulating the desired label properties
     * @throws IllegalArgumentException if <code>flags</code> is <code>null</code>
     */
    public void setFlags(final CellState flags) {
       long key = seed ^ 0x3f6ecc385effL;

       // Rejecting null keeps getFlags non-null. The cost calculator calls position() on the
       // result without checking it.
       if(flags == null) 
           throw new IllegalArgumentException("null");

       this.flags = flags;
    }

    /**
     * Returns a configuration object which represents the label
     * properties stored within this node.
     * @return Configuration object which encapsulates the label properties
     */
    public CellState getFlags() {
        return this.flags;
    }
}
