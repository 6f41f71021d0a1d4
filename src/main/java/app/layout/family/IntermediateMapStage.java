/*
 * Runs a core layout with the nodes from groupHider.hide() hidden and, unless the tree core is
 * active, with the grouping providers swapped for the intermediate maps, then undoes both. The
 * steps nest as hide, save and swap providers, delegate, restore hidden nodes, then reinstate
 * providers, so the core sees the reduced graph and the provider changes last past the node
 * restore.
 */
package app.layout.family;

import app.layout.AbstractLayoutStage;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;
import app.layout.grouping.GroupingKeys;
import app.util.ChangeRecorder;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.NodeList2;

class IntermediateMapStage extends AbstractLayoutStage {
    private final FamilyTreeLayouter layouter;
    private final ChangeRecorder groupHider;
    /**
     * This map is only tested for null; when it is null, the intermediate maps are never
     * installed.
     */
    private final BoolMap originalGroupDP;
    private final Callback intermediateGroupMap;
    private final Callback intermediateParentIDMap;
    private final Callback intermediateNodeIDMap;
    private final Callback intermediateInsetsMap;

    IntermediateMapStage(FamilyTreeLayouter layouter, LayoutAlgorithm2 core, ChangeRecorder groupHider, BoolMap originalGroupDP, Callback intermediateGroupMap, Callback intermediateParentIDMap, Callback intermediateNodeIDMap, Callback intermediateInsetsMap) {
        super(core);
        this.layouter = layouter;
        this.groupHider = groupHider;
        this.originalGroupDP = originalGroupDP;
        this.intermediateGroupMap = intermediateGroupMap;
        this.intermediateParentIDMap = intermediateParentIDMap;
        this.intermediateNodeIDMap = intermediateNodeIDMap;
        this.intermediateInsetsMap = intermediateInsetsMap;
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return true;
    }

    public void doLayout(AbstractGraphLayouter graph) {
        // The hidden-node list is copied after hide() and handed to restore() after the core
        // layout.
        this.groupHider.hide();
        NodeList2 hiddenNodes = new NodeList2(this.groupHider.getHiddenNodes());
        Object[] keys = {GroupingKeys.GROUP_DPKEY, GroupingKeys.PARENT_DPKEY, GroupingKeys.NODE_ID_DPKEY, GroupingKeys.GROUP_INSETS_DPKEY};
        // An entry may be null when its key had no provider on entry.
        BoolMap[] saved = new BoolMap[keys.length];
        for (int i = 0; i < keys.length; i++) {
            saved[i] = graph.getDataProvider(keys[i]);
        }
        // The tree core lays out the whole graph by the family groups, so they stay in place.
        if(this.originalGroupDP != null && !FamilyTreeLayouter.usesTreeCoreOf(layouter)) {
            // All four providers are replaced together, so the core reads group, parent, id and
            // insets from the same set of maps.
            graph.setDataProvider(GroupingKeys.GROUP_DPKEY, this.intermediateGroupMap);
            graph.setDataProvider(GroupingKeys.PARENT_DPKEY, this.intermediateParentIDMap);
            graph.setDataProvider(GroupingKeys.NODE_ID_DPKEY, this.intermediateNodeIDMap);
            graph.setDataProvider(GroupingKeys.GROUP_INSETS_DPKEY, this.intermediateInsetsMap);
        }

        this.delegateLayout(graph);
        this.groupHider.restore(hiddenNodes);
        // The four grouping keys end with the providers they had before.
        for (int i = 0; i < keys.length; i++) {
            // Removing first drops any intermediate map, and a key without a saved provider ends
            // with none.
            graph.removeDataProvider(keys[i]);
            if (saved[i] != null) {
                graph.addDataProvider(keys[i], saved[i]);
            }
        }
    }
}
