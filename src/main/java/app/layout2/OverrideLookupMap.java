package app.layout2;

import app.util.MapAdapter;

class OverrideLookupMap extends MapAdapter {
    private final GraphLayout this$0;

    OverrideLookupMap (GraphLayout this$0) {
        this.this$0 = this$0;
    }

    /**
     * The root maps to itself; every other key goes through the mapping.
     */
    public Object get (Object o) {
        return o == GraphLayout.getRoot(this$0) ? o : GraphLayout.getMapping(this$0).get(o);
    }
}
