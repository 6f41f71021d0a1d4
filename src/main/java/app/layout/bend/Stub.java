/*
 * Empty class that declares no members and has no behavior.
 */
package app.layout.bend;

class Stub{

}
