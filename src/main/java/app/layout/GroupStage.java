package app.layout;

import app.layout.grouping.GroupingStage;

/**
 * The group stage: the grouping stage in the group slot of a {@link MultiStageLayouter}.
 */
public class GroupStage extends GroupingStage {
}
