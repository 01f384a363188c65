/*
 * Holds warning rules by name in insertion order and listens to each one, so a change to any rule
 * marks the repository modified. It also keeps a static shared repository and generates default
 * names of the form "Rule N". clone and assign make deep copies by cloning every rule, and UUID
 * lookup scans the rules one by one.
 */
package hec2.fia.model.lifesim.warningRule;

import hec.event.ModifiableListener;
import hec.lang.NamedType;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.Modifiable;

public class WarningRuleRepository extends NamedType implements Cloneable, ModifiableListener
{

	/**
	 * Keyed by rule name. Adding a rule with an existing name replaces that entry but keeps its
	 * position in the order.
	 */
	private LinkedHashMap<String, WarningRule> _rules = new LinkedHashMap<String, WarningRule>();

	public static final String DEFAULT_RULE_PREFIX = "Rule ";

	/**
	 * Process-wide holder set and read through setRepository/getRepository, independent of any
	 * instance.
	 */
	private static WarningRuleRepository REPO = null;

	public static void setRepository( WarningRuleRepository repository )
	{
		REPO = repository;
	}

	public static WarningRuleRepository getRepository()
	{
		return REPO;
	}

	@Override
	public WarningRuleRepository clone()
	{
		WarningRuleRepository theCopy = null;

		try
		{
			theCopy = (WarningRuleRepository) super.clone();
			// A fresh map is needed so the copy does not share the source's map; assign then fills
			// it with cloned rules and marks the copy modified.
			theCopy._rules = new LinkedHashMap<String, WarningRule>();
			theCopy.assign( this );
		}
		catch ( CloneNotSupportedException ex )
		{
			Logger.getLogger( WarningRuleRepository.class.getName() ).log( Level.SEVERE, null, ex );
		}

		return theCopy;
	}

	public void assign( WarningRuleRepository theSource )
	{
		// Self-assignment is skipped because removeAll would first empty the very map being
		// copied.
		if ( theSource != this )
		{
			removeAll();

			Set<Map.Entry<String, WarningRule>> entrySet = theSource._rules.entrySet();

			Iterator<Map.Entry<String, WarningRule>> it = entrySet.iterator();

			while ( it.hasNext() )
			{
				Map.Entry<String, WarningRule> entry = it.next();
				WarningRule rule = entry.getValue();
				add( rule.clone() );
			}

			setModified( true );
		}
	}

	public Collection<WarningRule> getWarningRules()
	{
		// Returns a copy, so callers may add or remove rules while iterating the result.
		return new ArrayList<WarningRule>( _rules.values() );
	}

	public void add( WarningRule rule )
	{
		_rules.put( rule.getName(), rule );
		rule.addModifiableListener( this );
	}

	public void remove( WarningRule rule )
	{
		remove( rule.getName() );
	}

	private void remove( String name )
	{
		// Detaches this repository as a listener before dropping the rule, so the removed rule no
		// longer marks it modified.
		WarningRule rule = _rules.get( name );

		if ( null != rule )
		{
			rule.removeModifiableListener( this );
		}

		_rules.remove( name );
	}

	public void removeAll()
	{
		for ( Map.Entry<String, WarningRule> entry : this._rules.entrySet() )
		{
			final String key = entry.getKey();
			final WarningRule warningRule = entry.getValue();
			if ( warningRule != null )
			{
				warningRule.removeModifiableListener( this );
			}
		}
		_rules.clear();
	}

	public WarningRule getWarningRule( String name )
	{
		return _rules.get( name );
	}

	public WarningRule createNewWarningRule()
	{
		final WarningRule warningRule = new WarningRule();
		warningRule.setName( findNextUniqueKey() );
		return warningRule;
	}

	public String findNextUniqueKey()
	{
		return findNextUniqueKey( _rules.keySet(), DEFAULT_RULE_PREFIX );
	}

	public static String findNextUniqueKey( Set<String> keySet, String defaultPrefix )
	{
		final SortedSet<String> usedKeys = getKeysWithPrefix( keySet );
		final int nextIndex = findNextUnusedIndex( usedKeys, defaultPrefix );
		// The name is always built from DEFAULT_RULE_PREFIX. For keys "Rule 1", "Rule 3" and
		// "Other", the largest index is 3, giving "Rule 4"; gaps are not reused.
		return DEFAULT_RULE_PREFIX + nextIndex;
	}

	/**
	 * Examines the list of keys and returns the next available integer starting with 1. The
	 * determination of the next available integer depends on whether the prefix is found
	 * in the key.
	 *
	 * @param usedKeys list of possible keys, can contain null values
	 * @param prefix required prefix on the keys in the list of possible keys
	 * @return the next available integer starting with 1
	 */
	public static int findNextUnusedIndex( Collection<String> usedKeys, String prefix )
	{
		if ( usedKeys == null || usedKeys.isEmpty() )
		{
			return 1;
		}

		TreeSet<Integer> intSet = new TreeSet<Integer>();

		Iterator<String> it = usedKeys.iterator();
		while ( it.hasNext() )
		{
			String key = it.next();


			if ( key != null && key.startsWith( prefix ) )
			{
				// Cuts off the prefix to get the index text, for example "Rule 12" gives "12".
				// Text that does not parse as an integer is skipped.
				String keyIntString = key.substring( DEFAULT_RULE_PREFIX.length() );

				try
				{
					Integer index = Integer.valueOf( keyIntString );
					intSet.add( index );
				}
				catch ( NumberFormatException ex )
				{
					// ignore silently
				}
			}
		}

		// Uses the largest index found, not the first gap; if no key yields a number, it returns
		// 1.
		if ( !intSet.isEmpty() )
		{
			Integer last = intSet.last();
			return last + 1;
		}

		return 1;
	}

	/**
	 * returns a subset of the given String set that starts with the default rule prefix. This
	 * method does not edit the given set.
	 *
	 * @param keySet set of Strings with possible used rule names
	 * @return subset of the given String set that starts with the default rule prefix
	 */
	private static SortedSet<String> getKeysWithPrefix( Set<String> keySet )
	{
		SortedSet<String> sortedSet;
		if ( keySet instanceof SortedSet )
		{
			sortedSet = (SortedSet) keySet;
		}
		else
		{
			sortedSet = new TreeSet<String>( keySet );
		}

		// Keeps the keys from "Rule " inclusive up to "Rule A" exclusive: those starting with
		// "Rule " followed by a character that sorts before 'A', such as a digit. If the input is
		// already sorted, the result is a view backed by that set.
		SortedSet<String> tailSet = sortedSet.subSet( DEFAULT_RULE_PREFIX, "Rule A" );

		return tailSet;
	}

	@Override
	public Object getFieldObject( Field field )
	{
		try
		{
			return field.get( this );
		}
		catch ( IllegalAccessException ex )
		{
		}
		return super.getFieldObject( field );
	}

	@Override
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
		return super.setFieldObject( field, value );
	}

	@Override
	public void modifiedStateChanged( Modifiable modifiable, boolean modified )
	{
		// Only a change to modified is passed on; a rule reporting unmodified does not clear this
		// repository's flag.
		if ( modified )
		{
			setModified( modified );
		}
	}

	@Override
	public void setModified( boolean flag )
	{
		super.setModified( flag );
	}

	/**
	 * Linear scan comparing each rule's id string; a null UUID or no match returns null.
	 */
	WarningRule getWarningRule( UUID uuid )
	{
		WarningRule retval = null;

		if ( uuid != null )
		{
			String uuidString = uuid.toString();
			Collection<WarningRule> values = _rules.values();
			for ( WarningRule warningRule : values )
			{
				if ( uuidString.equals( warningRule.getUUID() ) )
				{
					retval = warningRule;
					break;
				}
			}
		}

		return retval;
	}

	/**
	 * Passes the base directory to every rule so that their inundation file paths are saved
	 * relative to it.
	 */
	public void setRelativePathBase( File parentFile )
	{
		final Collection<WarningRule> warningRules = getWarningRules();
		for ( WarningRule warningRule : warningRules )
		{
			warningRule.setRelativePathBase( parentFile );
		}
	}
}
