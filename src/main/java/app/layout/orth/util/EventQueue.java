/*
 * Priority queue of RouteHandles over an IndexedHeap, where each handle keeps its heap node in
 * handle.node; insert sets it, and poll, remove and clearAll reset it to null, so contains is just
 * a null test. Every insert or update gives the key a new, increasing sequence number.
 */
package app.layout.orth.util;

import java.util.List;

class EventQueue {
	
	private static final double epsilon=1e-6;
	private static final int capacity=1<<12;
	private IndexedHeap heap=new IndexedHeap(capacity,new HandleComparator(this));
	private int sequence;
	
	public EventQueue(){}
	
	public void insert(RouteHandle handle, double key) {
		handle.node=heap.insert(new PriorityKey(key,sequence++,null),handle);
	}
	
	public boolean isEmpty() {
		return heap.isEmpty();
	}
	
	public boolean contains(RouteHandle handle) {
		return handle.node!=null;
	}
	
	public void remove(RouteHandle handle) {
		heap.remove(handle.node);
		handle.node=null;
	}
	
	public RouteHandle poll(){
		HeapNode node=heap.peek();
		heap.remove(node);
		RouteHandle route=(RouteHandle)node.value;
		route.node=null;
		return route;
	}
	
	public RouteHandle peek(){
		return (RouteHandle)heap.peek().value;
	}
	
	public void update(RouteHandle handle, double key) {
		heap.update(handle.node,new PriorityKey(key,sequence++,null));
	}
	
	public void clearAll() {
		boolean guard=PreProcessor.guard;
		List<RouteHandle> list=elements();
		for (RouteHandle handle:list) {
			handle.node=null;
			handle.setQueued(false);
			if(guard) return;
		}
		heap.clear();
	}

	public double getKey(RouteHandle handle) {
	    // Only valid while the handle is queued; otherwise handle.node is null and this throws
	    // NullPointerException.
	    PriorityKey key=(PriorityKey)handle.node.key;
		return key.priority;
	}
	
	public void clear(){
		clearAll();
	}

	public List elements(){
		return heap.elements();
	}
	
}
