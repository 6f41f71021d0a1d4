package app.layout.bend;

import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutAlgorithm2;

/**
 * Spliced in as the owner's next layouter for one doLayout call, to record whether the real next
 * layouter accepts the graph.
 */
class ChildLayoutProbe
  extends AbstractLayoutStage 
{
  ///////////////////////////////////////////////////////////////////////
  //                           Local fields.

  LayoutAlgorithm2 target;
  LayoutAlgorithm  owner;
  boolean childOk = true;


  ///////////////////////////////////////////////////////////////////////
  //                          Constructor.

  ChildLayoutProbe(LayoutAlgorithm owner)
  {
    // The current next layouter is saved before setLayouter replaces it with this probe.
    this.target   = owner.getLayouter();
    this.owner    = owner;
    owner.setLayouter(this);
  }


  ///////////////////////////////////////////////////////////////////////
  //                      LayoutAlgorithm2 methods.

  /**
   * Record whether the next layouter can handle the graph.
   */
  public void doLayout(AbstractGraphLayouter context)
  {
    // A single refusal sticks for the rest of the run.
    if (!target.canLayout(context))
      childOk = false;
  }

  /**
   * Restore the former layouter and return the result.
   */
  public boolean canLayout(AbstractGraphLayouter context)
  {
    // Put back the former layouter and return the final answer.
    owner.setLayouter(target);
    // Must be called after the run, since only this call restores the owner's former layouter.
    return childOk;
  }
}
