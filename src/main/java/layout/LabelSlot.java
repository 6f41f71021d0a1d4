package layout;

/**
 * A y at which a group node's top may lie: side 0 keeps it below a placed source, side 1 above a
 * placed target.
 */
record LabelSlot(double position, byte side) {
}
