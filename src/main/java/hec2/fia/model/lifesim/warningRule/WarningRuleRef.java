/*
 * Refers to a WarningRule by its UUID string and serializes only that id. The rule is resolved
 * lazily through a repository set on the reference and cached in a transient field. getValue and
 * toString delegate to the resolved rule and fall back to Integer.MIN_VALUE or an empty string
 * when it cannot be found.
 */
package hec2.fia.model.lifesim.warningRule;

import hec.io.AsciiSerializable;

import hec2.fia.model.lifesim.TriggerTime;

import java.lang.reflect.Field;
import java.util.UUID;

public class WarningRuleRef implements AsciiSerializable, Cloneable, TriggerTime
{
	private static final long serialVersionUID = -2281501128347904851L;
	private String _ruleUUIDStr;
	/**
	 * Transient cache of the resolved rule; after deserialization only the id is present until
	 * getRule resolves it again.
	 */
	private transient WarningRule _warningRule;

	public WarningRuleRef()
	{
		_ruleUUIDStr = "";
		_warningRule = null;
	}

	public WarningRuleRef( String ruleId )
	{
		_ruleUUIDStr = ruleId;
		_warningRule = null;
	}

	/**
	 * Caches the given rule at once, so no repository is needed to resolve it.
	 */
	public WarningRuleRef( WarningRule rule )
	{
		this(rule.getUUID());
		_warningRule = rule;
	}

	@Override
	public double getValue()
	{
		double time = Integer.MIN_VALUE;
		final WarningRule rule = getRule();
		if ( null != rule )
		{
			time = rule.getValue();
		}
		return time;
	}

	/**
	 * Must be set before an id-only reference can be resolved; without it, getRule returns null.
	 */
	WarningRuleRepository mWarningRuleRepository = null;

	public void setWarningRuleRepository(WarningRuleRepository repository)
	{
		mWarningRuleRepository = repository;
	}

	public WarningRule getRule()
	{
		// The lookup is synchronized on this reference. A miss is not cached, so each call retries
		// it and prints the message again.
		synchronized (this)
		{
			if ( _warningRule == null )
			{
				WarningRuleRepository repo = null;

				if (mWarningRuleRepository != null && !_ruleUUIDStr.isEmpty())
				{
					// UUID.fromString throws IllegalArgumentException for the empty id set by the
					// no-argument constructor, so that id is not looked up.
					_warningRule = mWarningRuleRepository.getWarningRule( UUID.fromString( _ruleUUIDStr ) );
				}
			}
		}

		if ( _warningRule == null )
		{
			System.out.println( "Could not find the referenced WarningRule." );
		}

		return _warningRule;
	}

	@Override
	public String toString()
	{
		String result = "";

		final WarningRule rule = getRule();
		if ( null != rule )
		{
			result = rule.toString();
		}

		return result;
	}

	public Object getFieldObject( Field field )
	{
		try
		{
			return field.get( this );
		}
		catch ( IllegalAccessException ex )
		{
		}
		return null;
	}

	public boolean setFieldObject( Field field, Object value )
	{
		try
		{
			field.set( this, value );
			return true;
		}
		catch ( IllegalAccessException ex )
		{
		}
		catch ( IllegalArgumentException ex )
		{
		}
		return false;
	}
}
