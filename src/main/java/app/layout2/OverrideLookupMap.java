/*
 * Map view that returns the layout's root unchanged and sends every other key through the layout's
 * mapping.
 */
package app.layout2;

import app.util.MapAdapter;

class OverrideLookupMap extends MapAdapter {
    private final GraphLayout layout;

    OverrideLookupMap (GraphLayout layout) {
        this.layout = layout;
    }

    public Object get (Object o) {
        return o == GraphLayout.getRoot(layout) ? o : GraphLayout.getMapping(layout).get(o);
    }
}
