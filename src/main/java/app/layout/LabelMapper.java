package app.layout;

/**
 * Maps the labels of a layout graph to their owners; created lazily by
 * {@link AbstractGraphLayouter}.
 */
interface LabelMapper {
}
