package app.layout.orth.util;

import app.geom.Anchor;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A group of members whose combined bounds are computed from the bounds of its members.
 * 
 */
public class NodeGroup {
	
	private Range origin;
	private List nodes;
	private GroupBounds bounds;
	private int cachedHash;
	
	public NodeGroup(Range origin, List nodes){
		this.origin=origin;
		this.nodes=nodes;
	}
	
	public Range getOrigin(){
		return origin;
	}
	
	void setOrigin(Range range){
		origin=range;
	}

	public List getNodes(){
		return nodes;
	}

	public GroupBounds getBounds(){
		return bounds;
	}

	void setBounds(GroupBounds bounds){
		this.bounds=bounds;
		// The hash is the identity hash. It is 0 until setBounds or computeBounds has run, and
		// after that it stays fixed.
		this.cachedHash=super.hashCode();
	}
	
	/**
	 * The members are GroupBounds. The list must not be empty, because get(0) would throw. Level,
	 * orientation and anchor are taken from the first member.
	 */
	void computeBounds(){
		boolean guard=PreProcessor.guard;
		GroupBounds first=(GroupBounds)nodes.get(0);
		int level=first.level();
		Anchor orientation=first.orientation();
		byte anchor=first.anchor();	
		boolean horizontal=true;
		
	    double lowerMin=Double.MAX_VALUE;
	    double lowerMax=-Double.MAX_VALUE;
	    double upperMin=Double.MAX_VALUE;
	    double upperMax=-Double.MAX_VALUE;
	    
	    Iterator it=nodes.iterator();
		while(it.hasNext()){
			GroupBounds b=(GroupBounds)it.next();
			if(guard)break;
			// Stays true only if every member has the first member's anchor.
			horizontal&=anchor==b.anchor();
			
			// Compute range of lower span
			Range range=b.lowerSpan();
			// The lower span may be null.
			if(range!=null){
				// For example, lower spans [2,5] and [4,9] give [2,9]. Members with no lower span
				// are skipped.
				if(lowerMin>range.min()){
					lowerMin=range.min();
					
				}
				if(lowerMax<range.max()){
					lowerMax=range.max();
				}
			}
			
			// Compute range of upper span
		    range=b.upperSpan();
		    // Unlike the lower span, every member must have an upper span.
		    if(upperMin>range.min()){
		      upperMin=range.min();
		    }
		    if(upperMax<range.max()){
		      upperMax=range.max();
		    }
		}
		if(!guard){
		// Create group bounds
		bounds=new GroupBounds(null,
				level,
				orientation,
			    origin,
			    lowerMin<lowerMax?new Range(lowerMin,lowerMax):null,
			    new Range(upperMin,upperMax),
				Collections.EMPTY_LIST);
		bounds.setGroup(this);
		}
		
		if(horizontal){
		  // All members of this group share the same anchor
		  bounds.setAnchor(anchor);
		}
		cachedHash=super.hashCode();
	}
	
	public int hashCode(){
		return cachedHash;
	}
	
}
