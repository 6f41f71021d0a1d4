package app.layout3;

import app.graph.DataMap;

import java.util.Set;

/**
 * A {@link DataMap} to express membership in a set via Boolean
 * values. All methods but {@link #getBool} and {@link #setBool} of this
 * class throw a {@link UnsupportedOperationException}.
 */
final class SetMembershipMap
implements DataMap
{
	/**
	 * The Set given on construction is kept as is. setBool changes it, and changes made elsewhere
	 * show in getBool.
	 */
	private final Set members;

	SetMembershipMap( final Set members )
	{
		this.members = members;
	}

	/**
	 * Invokes java.util.Set#contains of the Set given on construction.
	 */
	public boolean getBool( final Object key )
	{
		return members.contains( key );
	}

	/**
	 * Unsupported.
	 */
	public Object get( final Object key )
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	public void set( final Object key, final Object obj )
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBool( final Object key, final boolean val )
	{
		// Adding a key that is present, or removing one that is absent, leaves the set unchanged.
		if( val )
			members.add( key );
		else
			members.remove( key );
	}

	/**
	 * Unsupported.
	 */
	public double getDouble( final Object key )
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	public void setDouble( final Object key, final double val )
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	public int getInt( final Object key )
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	public void setInt( final Object key, final int val )
	{
		throw new UnsupportedOperationException();
	}
}
