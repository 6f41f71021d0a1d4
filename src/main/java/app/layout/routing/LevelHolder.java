/*
 * Interface for objects whose integer level can be read and reassigned.
 */
package app.layout.routing;

public interface LevelHolder 
{
    int getLevel();

    void setLevel( int level );    
}
