/*
 * Holds four separate node lists, each created empty when a LayoutSet is constructed.
 */
package app.layout.grouping;

import app.graph.NodeList;

class LayoutSet
{
    NodeList primaryLayout = new NodeList();
    NodeList secondaryLayout = new NodeList();
    NodeList tertiaryLayout = new NodeList();
    NodeList quaternaryLayout = new NodeList();
}
