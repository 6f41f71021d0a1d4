package app.layout.random;

import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;
import app.layout.LayoutAlgorithm;
import app.layout.MultiStageLayouter;
import app.layout.grouping.GroupingStage;
import app.graph.NodeCursor;
import app.geom.Point;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Random;

/**
 * Layout algorithm that places all nodes randomly at some location.
 * 
 */
public class RandomNodeLayouter extends MultiStageLayouter 
{
	/**
	 * The seed comes from the current time, so positions differ between instances unless setSeed
	 * is called.
	 */
	public RandomNodeLayouter() {
		super();
		setNodeStageEnabled(false);
		seed = System.currentTimeMillis();
		// Grouping is turned off only when this stage is a GroupingStage.
		LayoutAlgorithm beforeNodesStage = this.getSwimLaneStage();
		if ( beforeNodesStage instanceof GroupingStage){
		     ((GroupingStage)beforeNodesStage).setGroupingEnabled(false);
		}
	}
	
	/**
	 * Sets the bounding Rectangle the layout is not allowed to get out of
	 */
	public void setBounds( Rectangle bounds ){
		if( bounds == null ) {
			throw new IllegalArgumentException( "null" );
		}
		this.bounds = bounds;
	}
	
	/**
	 * Returns the bounding Rectangle the layout is not allowed to get out of
	 */	
	public Rectangle getBounds(){
		return this.bounds;
	}

    public boolean checkLayoutCore(AbstractGraphLayouter graph) {
        return true;
    }

	/* Places every node at a random location inside the bounds, using the seed. */
	public void layoutCore(AbstractGraphLayouter graph) {
	    BoundsCalculator.prepare( graph );
	    double maxw = 0;
	    double maxh = 0;
	    
	    for( NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next() ){
	    	maxw = Math.max( maxw, graph.getWidth( nodes.node() ) );
	    	maxh = Math.max( maxh, graph.getHeight( nodes.node() ) );
	    }
	    	    
	    Rectangle2D bounds = new Rectangle2D.Double();
	    // Insets the area by half the largest width and height on each side; default bounds of
	    // 500x500 with a largest node of 40x20 give the frame (20, 10, 460, 480).
	    bounds.setFrame( this.bounds.x + maxw/2, this.bounds.y + maxh/2, this.bounds.width - maxw, this.bounds.height - maxh );

	    // A fresh Random per call means that the same seed and node order always reproduce the
	    // same positions.
	    Random random = new Random( seed );
	    for( NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next() ){
	    	Point pos = new Point( ( bounds.getX() + bounds.getWidth() * random.nextDouble() ), 
	    		             ( bounds.getY() + bounds.getHeight() * random.nextDouble() ) );	    	
	    	graph.setNodeCenter( nodes.node(), pos );
	    }
	}

	public long getSeed() {
		return seed;
	}
	
	public void setSeed( long seed){
		this.seed = seed;
	}
	
	public static int instances;

	private long seed;
	private Rectangle bounds = new Rectangle( 0, 0, 500, 500 );
}
