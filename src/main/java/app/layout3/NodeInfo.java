/*
 * Plain holder pairing a NodeList with position, size and weight values, all starting at zero.
 */
package app.layout3;

import app.graph.NodeList;

final class NodeInfo 
{
    public NodeList node = null;
    public double x = 0.0; 
    public double y = 0.0; 
    public double width = 0.0;
    public double height = 0.0;
    public double weight = 0.0;
    
    public NodeInfo( final NodeList node ) { this.node = node; }
}
