/*
 * A NodeList that also carries one extent value as a package-visible field.
 */
package app.layout.routing;

import app.graph.NodeList;

class ExtentHolder extends NodeList
{
    double extent;
}
