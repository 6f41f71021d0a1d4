package app.layout3;

import app.geom.Point;
import app.graph.DataProvider;
import app.graph.ListCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.ObjectList;
import app.util.Logger;

/**
 * A layout algorithm for laying out paths as polylines.
 * The algorithm performs several heuristic optimization steps.
 */
public class PolylineLayout
extends AbstractPathLayout
{
	//max number of passes through the node lists
	int maxPasses = 5;

	//number of layout iterations
	int iterations = 10;

	//the nodes of the paths
	Node[][] paths;

	//for every node, the index of the node in its path
	int[] positions;

	//the resulting forces acting on the nodes
	double[] forces;

	//for every node, the path group that contains it
	PathGroup[] segments;

	//the list of all currently active path groups
	ObjectList activeSegments;

	//for every node, the amount it was moved in the x direction
	double[] lastDisplacement;

	//step size for every node in the next iteration
	int[] stepSizes;

	//total budget of all nodes
	int budget;

	//minimum allowed step size
	int minSteps;

	//ratio of change to the step size of a node
	double damping;

	static final boolean verbose = false;

	/**
	 * Lays out a list of paths in the current graph with a polyline layout.
	 *
	 * @param paths the paths to be laid out
	 */
	@Override
	protected void layoutPaths( final NodeList [] paths,
			final DataProvider positions )
	{
		Logger.register( this, "Polyline Drawer" );

		// Convert the node lists to arrays.
		this.paths = new Node[ paths.length ][];
		// The per-node arrays are indexed by node.index(), so they are sized by the node count of
		// the whole graph, not by the number of path nodes.
		this.positions = new int[ layouter.getNodeCount() ];
		forces = new double[ layouter.getNodeCount() ];
		segments = new PathGroup[ layouter.getNodeCount() ];
		lastDisplacement = new double[ layouter.getNodeCount() ];
		stepSizes = new int[ layouter.getNodeCount() ];
		for( int i = 0; i < paths.length; i++ )
		{
			final NodeList path = paths[ i ];
			final Node[] nodes = this.paths[ i ] = new Node[ path.size() ];
			int j = 0;
			$iterator: {
				for( final ListCursor it = path.cursor(); it.ok(); it.next(), j++ )
				{
					final Node node = (Node) it.current();
					// Stores each node's index within its own path. The neighbor lookups in
					// applyConstraints, tryMerge and stepPositions depend on it, so a node must
					// belong to only one path.
					this.positions[ node.index() ] = j;
					nodes[ j ] = node;
				}
			}
		}

		// Order matters. The group passes start from these rows, and runLayout refines whatever
		// the group passes leave.
		positionPathsHorizontally();

		minimizeEnergy();

		runLayout();
	}

	/**
	 * Initial positioning of the paths. Every path is placed as a row below
	 * the previous one and centered horizontally.
	 */
	void positionPathsHorizontally()
	{
		double w = 0;
		final double[] path_w = new double[ paths.length ];
		final double[] path_h = new double[ paths.length ];

		for( int i = 0; i < paths.length; i++ )
		{
			double x = 0;
			final Node[] path = paths[ i ];
			for( int j = 0; j < path.length; j++ )
			{
				x += layouter.getNodeSize( path[ j ] ).getWidth();
				path_h[ i ] = Math.max( path_h[ i ],
						layouter.getNodeSize( path[ j ] ).getHeight() );
			}

			// A path of n nodes has n - 1 gaps. For example, widths 20, 30 and 10 with nodeGap 5
			// give 60 + 10 = 70.
			x += ( path.length - 1 ) * nodeGap;
			w = Math.max( w, x );
			path_w[ i ] = x;
		}

		double y = 0;
		for( int i = 0; i < paths.length; i++ )
		{
			// Centers the row within the widest row. If the widest is 100 and this row is 70, the
			// row starts at x = 15.
			double x = ( w - path_w[ i ] ) / 2;
			final Node[] path = paths[ i ];
			for( int j = 0; j < path.length; j++ )
			{
				final Node node = path[ j ];
				// Centers each node vertically in its row. With row height 40 and node height 20,
				// the node's top sits 10 below the row's top.
				final double height = y
					+ ( path_h[ i ] - layouter.getNodeSize( node ).getHeight() ) / 2;
				layouter.setNodeLocation( node, new Point( x, height ) );
				x += layouter.getNodeSize( node ).getWidth() + nodeGap;
			}

			y += path_h[ i ] + pathGap;
		}
	}


	/**
	 * Runs groups of segments (paths) to the left and right to minimize energy.
	 */
	void minimizeEnergy()
	{
		double energy = Double.MAX_VALUE;
		double new_energy = computeEnergy();
		if( new_energy >= energy )
			energy = new_energy + 1;

		// Stops after maxPasses passes, or as soon as a pass fails to lower the energy.
		for( int steps = 0; steps < maxPasses && new_energy < energy; steps++ )
		{
			energy = new_energy;
			mergeGroups();
			splitGroups();
			new_energy = computeEnergy();
		}
	}

	/**
	 * Computes the current energy.
	 *
	 * @return the sum of the absolute net horizontal offsets of all nodes to
	 *         their neighbors
	 */
	double computeEnergy()
	{
		double length = 0;
		for( NodeCursor it = layouter.nodes(); it.ok(); it.next() )
		{
			final Node node = it.node();
			final double x = layouter.getNodeCenter( node ).getX();

			double d_left = 0;
			$iterator: {
				for( final NodeCursor it_left = node.predecessors(); it_left.ok(); it_left.next() )
				{
					final double x_other = layouter.getNodeCenter(
							it_left.node() ).getX();
					d_left += x_other - x;
				}
			}

			double d_right = 0;
			$iterator: {
				for( final NodeCursor it_right = node.successors();
				it_right.ok(); it_right.next() )
				{
					final double x_other = layouter.getNodeCenter(
							it_right.node() ).getX();
					d_right += x_other - x;
				}
			}

			// The offsets on both sides are summed before the absolute value is taken, so opposite
			// pulls cancel. For example, -10 and +10 give 0.
			length += Math.abs( d_left + d_right );
		}
		return length;
	}

	/**
	 * Runs over the paths from the second to the last and merges groups into
	 * larger groups.<br>
	 * Phases for each path:
	 * <ol>
	 *   <li>Set up the inward forces for all nodes of the path.
	 *   <li>Initialize a new set of groups with single nodes
	 *   <li>Merge every group with the neighboring group to the right while
	 *       possible.
	 *   <li>Move the resulting groups within the limits of their neighbors.
	 * </ol>
	 */
	void mergeGroups()
	{
		// Starts at index 1. The first path is moved only by splitGroups, which runs from the last
		// but one path down to the first.
		for( int segment = 1; segment < paths.length; segment++ )
		{
			final Node[] path = paths[ segment ];
			computeInwardForces( path );
			createGroups( path );
			boolean moved = false;
			// Sweeps are repeated until none merges, because a grown group may now be able to
			// merge with its next neighbor.
			do
			{
				moved = false;
				for( final ListCursor it = activeSegments.cursor(); it.ok(); it.next() )
				{
					final PathGroup group = (PathGroup) it.current();
					if( tryMerge( group, path ) )
						moved = true;
				}
			} while( moved );
			applyConstraints( path );
		}
	}

	/**
	 * Runs over the paths from the last but one to the first and merges
	 * groups into larger groups.<br>
	 * Phases for each path:
	 * <ol>
	 *   <li>Set up the outward forces for all nodes of the path.</li>
	 *   <li>Initialize a new set of groups with the nodes of the path.</li>
	 *   <li>Merge every group with the neighboring group to the right while
	 *   possible.</li>
	 *   <li>Move the resulting groups within the limits of their
	 *   neighbors.</li>
	 * </ol>
	 */
	void splitGroups()
	{
		// Mirrors mergeGroups. The last path is skipped, and the forces come from successors.
		for( int segment = paths.length - 2; segment >= 0; segment-- )
		{
			final Node[] path = paths[ segment ];
			computeOutwardForces( path );
			createGroups( path );
			boolean moved = false;
			do
			{
				moved = false;
				for( final ListCursor it = activeSegments.cursor(); it.ok(); it.next() )
				{
					final PathGroup group = (PathGroup) it.current();
					if( tryMerge( group, path ) )
						moved = true;
				}
			} while( moved );
			applyConstraints( path );
		}
	}

	/**
	 * Moves every active group by its average force, limited so that it does
	 * not come closer than the node gap to its neighbor in the path.
	 *
	 * @param path the path to review
	 */
	void applyConstraints( final Node[] path )
	{
		for( final ListCursor it = activeSegments.cursor(); it.ok(); it.next() )
		{
			final PathGroup group = (PathGroup) it.current();

			// Only the neighbor in the direction of the move is checked: the left one for a
			// negative force, the right one otherwise.
			double f = group.averageForce();
			if( f < 0 )
			{
				final Node node = (Node) group.nodes.first();
				if( positions[ node.index() ] > 0 )
				{
					final Node nodeLeft = path[ positions[ node.index() ] - 1 ];
					final PathGroup groupLeft = segments[ nodeLeft.index() ];
					// Caps a leftward move so the gap stays at least nodeGap. For example, gap 12,
					// nodeGap 5 and force -20 give -7.
					f = Math.max( f, - ( gapBetween( nodeLeft, node ) - nodeGap ) );
				}
			}
			else
			{
				final Node node = (Node) group.nodes.last();
				if( positions[ node.index() ] < path.length - 1 )
				{
					final Node nodeRight = path[ positions[ node.index() ] + 1 ];
					final PathGroup groupRight = segments[ nodeRight.index() ];
					// Caps a rightward move the same way. With gap 12 and nodeGap 5, a force of 20
					// becomes 7.
					f = Math.min( f, gapBetween( node, nodeRight ) - nodeGap );
				}
			}

			group.setPosition( f );
		}
	}


	/**
	 * Computes the inward forces for every node of the path from its
	 * predecessors.
	 *
	 * @param path the path the nodes of which are currently to be reordered
	 */
	void computeInwardForces( final Node[] path )
	{
		for( int i = 0; i < path.length; i++ )
		{
			final Node node = path[ i ];
			// Nodes without predecessors get zero force, which also avoids dividing by zero below.
			if( node.inDegree() == 0 )
			{
				forces[ node.index() ] = 0;
				continue;
			}

			final double x = layouter.getNodeCenter( node ).getX();

			double force = 0;
			for( final NodeCursor it = node.predecessors(); it.ok(); it.next() )
			{
				final Node next = it.node();
				force += layouter.getNodeCenter( next ).getX() - x;
			}

			// This is the mean offset of the predecessor centers. Predecessors at +10 and -4 give
			// 3.
			forces[ node.index() ] = force / node.inDegree();
		}
	}

	/**
	 * Computes the outward forces for every node of the path from its
	 * successors.
	 *
	 * @param path the path the nodes of which are currently to be reordered
	 */
	void computeOutwardForces( final Node[] path )
	{
		for( int i = 0; i < path.length; i++ )
		{
			final Node node = path[ i ];
			if( node.outDegree() == 0 )
			{
				forces[ node.index() ] = 0;
				continue;
			}

			final double x = layouter.getNodeCenter( node ).getX();

			double force = 0;
			for( final NodeCursor it = node.successors(); it.ok(); it.next() )
			{
				final Node next = it.node();
				force += layouter.getNodeCenter( next ).getX() - x;
			}

			forces[ node.index() ] = force / node.outDegree();
		}
	}

	/**
	 * Creates initial single-node groups for all nodes on the path to lay out.
	 *
	 * @param path the path to lay out
	 */
	void createGroups( final Node[] path )
	{
		// A fresh list is built for each path. segments entries for nodes on other paths keep
		// their earlier groups.
		activeSegments = new ObjectList();
		for( int i = 0; i < path.length; i++ )
		{
			final Node node = path[ i ];
			final PathGroup group = new PathGroup( this, node );
			segments[ node.index() ] = group;
			activeSegments.append( group );
		}
	}


	/**
	 * Tries merging a given group with its neighbor to the right.
	 *
	 * @param groupRight the group to merge with the neighbor
	 * @param path the current path of the group
	 * @return true if the groups were merged
	 */
	boolean tryMerge( final PathGroup groupRight, final Node[] path )
	{
		final Node nodeRight = (Node) groupRight.nodes.last();

		// A group that ends at the last node of the path has no right neighbor to merge with.
		if( positions[ nodeRight.index() ] >= path.length - 1 )
			return false;

		final Node nodeLeft = path[ positions[ nodeRight.index() ] + 1 ];
		final PathGroup groupLeft = segments[ nodeLeft.index() ];
		// Merges only when the next node is closer than nodeGap and this group's average force is
		// at least the next group's.
		if( ( gapBetween( nodeRight, nodeLeft ) < nodeGap )
				&& ( groupRight.averageForce() >= groupLeft.averageForce() ) )
		{
			// Appending keeps path order, so first() and last() remain the group's outer nodes.
			for( final ListCursor it = groupLeft.nodes.cursor(); it.ok(); it.next() )
			{
				final Node node = (Node) it.current();
				groupRight.nodes.append( node );
				segments[ node.index() ] = groupRight;
			}
			activeSegments.remove( groupLeft );
			return true;
		}
		else
			return false;
	}

	/**
	 * Gives the distance between two nodes on the same level.
	 *
	 * @param n1 the first node
	 * @param n2 the second node
	 * @return the horizontal gap between the two nodes
	 */
	double gapBetween( final Node n1, final Node n2 )
	{
		// Measured from the right edge of n1 to the left edge of n2, so the result is negative
		// when they overlap.
		final double x1 = layouter.getNodeTopLeft( n1 ).getX()
			+ layouter.getNodeSize( n1 ).getWidth();
		final double x2 = layouter.getNodeTopLeft( n2 ).getX();
		return x2 - x1;
	}

	private void log( final String msg )
	{
		System.out.println( msg );
	}


	/**
	 * Runs the whole force layout iteration cycle.
	 */
	void runLayout()
	{
		initParameters();

		double energy = Double.MAX_VALUE;
		double new_energy = computeEnergy();
		if( new_energy >= energy )
			energy = new_energy + 1;

		// Runs a fixed number of iterations, whatever the energy does.
		for( int i = 0; i < iterations; i++ )
		{
			stepPositions();
			energy = new_energy;
			new_energy = computeEnergy();
		}
	}

	/**
	 * Initializes the force layout parameters:
	 * <ol>
	 *   <li>Budget</li>
	 *   <li>Minimum steps</li>
	 *   <li>Damping</li>
	 *   <li>Initial step sizes and displacements of the nodes</li>
	 * </ol>
	 */
	void initParameters()
	{
		budget = 50;
		minSteps = 10;
		damping = 0.5;

		for( int i = layouter.getNodeCount() - 1; i >= 0; i-- )
		{
			// Every node starts with a step size equal to the initial budget of 50.
			stepSizes[ i ] = budget;
			lastDisplacement[ i ] = 0;
		}
	}

	/**
	 * Performs one step of the layout.<br>
	 * For each node there are several steps:
	 * <ol>
	 *   <li>Determine the force for the node from its neighbors.</li>
	 *   <li>Reduce the displacement to prevent overlapping.</li>
	 *   <li>Adjust the budget by the change of the step size.</li>
	 *   <li>Adjust the step sizes for the next round. If a node is displaced
	 *   in the same direction as before, then the step size is raised. If it
	 *   is not displaced or displaced in the opposite direction, then the step
	 *   size is reduced.</li>
	 * </ol>
	 */
	void stepPositions()
	{
		for( int segment = 0; segment < paths.length; segment++ )
		{
			final Node[] path = paths[ segment ];
			for( int i = 0; i < path.length; i++ )
			{
				final Node node = path[ i ];
				double f = computeForce( node );

				/*
				 * Truncate the force to the minimum distance to prevent
				 * overlapping.
				 */
				final int stepSize = stepSizes[ node.index() ];
				f = Math.max( -stepSize, Math.min( stepSize, f ) );
				// A zero force takes the rightward branch below.
				final int sign = f < 0 ? -1 : ( f == 0 ? 0 : 1 );

				if( sign < 0 )
				{
					if( positions[ node.index() ] > 0 )
					{
						final Node nodeLeft = path[ positions[ node.index() ] - 1 ];
						f = Math.max( f, - ( gapBetween( nodeLeft, node ) - nodeGap ) );
					}
				}
				else if( positions[ node.index() ] < path.length - 1 )
				{
					final Node nodeRight = path[ positions[ node.index() ] + 1 ];
					f = Math.min( f, gapBetween( node, nodeRight ) - nodeGap );
				}

				//modify stepSize
				int new_stepSize;
				// The step size shrinks when the node stays put or reverses direction, and grows
				// otherwise. With damping 0.5, a step of 50 becomes 25 or 75.
				if( ( f == 0 ) || ( f * lastDisplacement[ node.index() ] < 0 ) )
					new_stepSize = (int)( ( stepSize * ( 1 - damping ) ) );
				else
					new_stepSize = (int)( ( stepSize * ( 1 + damping ) ) );

				// Keeps the step size within 0 to 100.
				if( new_stepSize < 0 )
					new_stepSize = 0;
				else if( new_stepSize > 100 )
					new_stepSize = 100;

				//adjust budget
				budget += ( new_stepSize - stepSize ) / layouter.getNodeCount();

				layouter.setNodeLocation(
						node, layouter.getNodeTopLeft( node ).moveBy( f, 0 ) );

				// Stores the capped move, so the next direction check sees the actual
				// displacement.
				lastDisplacement[ node.index() ] = f;
				stepSizes[ node.index() ] = new_stepSize;
			}
		}
	}

	/**
	 * Computes the force that a node suffers by the other nodes it is connected
	 * to.
	 *
	 * @param node the node for which to compute the force
	 */
	double computeForce( final Node node )
	{
		double shift = 0;

		//shift the node to the mean of all its neighbours
		final double x = layouter.getNodeCenter( node ).getX();

		// Isolated nodes get zero force, which avoids dividing by zero.
		if( node.degree() > 0 )
		{
			for( final NodeCursor it = node.neighbors(); it.ok(); it.next() )
			{
				final Node next_node = it.node();
				shift += layouter.getNodeCenter( next_node ).getX() - x;
			}

			shift /= node.degree();
		}

		return shift;
	}
}
