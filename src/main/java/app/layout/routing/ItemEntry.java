package app.layout.routing;

/**
 * A member of an item group (edge bundle) with a tag.
 */
abstract class ItemEntry {
    private final ItemGroup group;
    private Object tag;

    ItemEntry(ItemGroup group) {
        this.group = group;
    }

    ItemGroup getItemGroup() {
        return group;
    }

    Object getTag() {
        return tag;
    }

    void setTag(Object tag) {
        this.tag = tag;
    }
}
