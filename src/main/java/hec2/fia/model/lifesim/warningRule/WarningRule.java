/*
 * Finds the time at which a warning is triggered: the first step of a run time window at which the
 * first item of a conditional evaluates true. getValue computes this lazily through
 * computeRuleTime and caches the result in transient fields, so it is not serialized and is
 * recomputed after setComputed(false). Integer.MIN_VALUE is the sentinel for "no time found".
 * Fields are read and written by reflection through getFieldObject and setFieldObject for ASCII
 * serialization. When a base directory is set, the inundation file path is written relative to it.
 */
package hec2.fia.model.lifesim.warningRule;

import hec.io.AsciiSerializable;
import hec.lang.NamedType;
import hec.model.Conditional;
import hec.model.ConditionalItem;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import hec2.fia.model.lifesim.TriggerTime;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class WarningRule extends NamedType implements AsciiSerializable, Cloneable, TriggerTime
{
	private String _inundationConfigurationName;
	private String _inundationConfigurationFile;
	private Conditional _conditional;
	private RunTimeWindow _rtw;
	/**
	 * Cache flag for _ruleTime; while false, the next getValue call runs the search again.
	 */
	private transient boolean _computed = false;
	private transient int _ruleTime;
	private String _id;

	public WarningRule()
	{
		// Each new rule gets a random id; WarningRuleRef and the repository UUID lookup find rules
		// by this string.
		_id = UUID.randomUUID().toString();
	}

	public WarningRule(Conditional cond)
	{
		this();
		_conditional = cond;
	}

	public WarningRule(Conditional cond, RunTimeWindow rtw)
	{
		this();
		_conditional = cond;
		_rtw = rtw;
	}

	public void setInundationConfiguration(String name, String file)
	{
		_inundationConfigurationName = name;
		_inundationConfigurationFile = file;
	}

	public String getInundationConfigurationFile()
	{
		return _inundationConfigurationFile;
	}

	public String getInundationConfigurationName()
	{
		return _inundationConfigurationName;
	}

	public void setConditional(Conditional cond)
	{
		_conditional = cond;
	}

	public Conditional getConditional()
	{
		return _conditional;
	}

	public void setRunTimeWindow(RunTimeWindow rtw)
	{
		_rtw = rtw;
	}

	public RunTimeWindow getRunTimeWindow()
	{
		return _rtw;
	}


	public void setComputed(boolean computed)
	{
		_computed = computed;
	}

	public boolean isComputed()
	{
		return _computed;
	}

	public void setValue( int ruleTime )
	{
		_ruleTime = ruleTime;
	}

	/**
	 * Returns the cached time, computing it first if needed; a failed computation is not cached,
	 * so later calls try again.
	 */
	@Override
	public double getValue()
	{
		if ( !isComputed() )
		{
			if (!computeRuleTime())
			{
				return Integer.MIN_VALUE;
			}
		}

		return _ruleTime;
	}

	static final Logger LOGGER = Logger.getLogger(WarningRule.class.getName());

	private boolean computeRuleTime()
	{
		if ( isComputed() )
		{
			return true;
		}

		// Without a window or a successful initializeCompute there is nothing to step through, and
		// computed stays false.
		if ( ( null == _rtw ) || !_conditional.initializeCompute( _rtw ) )
		{
			LOGGER.log(Level.SEVERE, "WarningRule ({0}): Undefined Time Window", getName());
			return false;
		}

		RunTimeStep runTimeStep = new RunTimeStep( _rtw );

		int nSteps = _rtw.getNumSteps();

		List conditionalItems = _conditional.getConditionalItems();

		// An empty conditional stores the sentinel and is marked computed, so getValue returns the
		// sentinel on later calls as well.
		if ( conditionalItems.isEmpty() )
		{
			LOGGER.log(Level.INFO, "WarningRule ({0}): No Conditional Items", getName());
			setValue( Integer.MIN_VALUE );
			setComputed( true );
			return false;
		}

		// Only the first conditional item decides the trigger time; any further items are not
		// evaluated here.
		ConditionalItem item = (ConditionalItem) conditionalItems.get( 0 );

		// Steps run from the window's start to nSteps inclusive. With nSteps = 10 and the item
		// true at step 4, the loop stops at 4; if it is never true, step ends at 11 and the
		// sentinel is stored.
		while ( runTimeStep.step <= nSteps )
		{
			try
			{
				// An exception from evaluate counts as "not triggered" for this step, and the loop
				// moves on to the next one.
				if ( item.evaluate( runTimeStep ) )
				{
					break;
				}
			}
			catch ( RuntimeException ex )
			{
				// ignore silently
			}

			runTimeStep.increment();
		}

		// A step inside the window stores that step's HEC time value; running past the end stores
		// Integer.MIN_VALUE. Either way, true is returned.
		setValue( runTimeStep.step <= nSteps ? runTimeStep.getHecTime().value() : Integer.MIN_VALUE );
		setComputed( true );
		return true;
	}

	/**
	 * Gives the copy its own cloned window and conditional, so editing the copy does not change
	 * this rule. If super.clone fails, the error is logged and null is returned.
	 */
	@Override
	public WarningRule clone()
	{
		WarningRule theClone = null;

		try
		{
			theClone = (WarningRule) super.clone();

			RunTimeWindow rtw = null;

			if ( _rtw != null )
			{
				rtw = _rtw.clone();
			}
			theClone._rtw = rtw;

			Conditional condClone = null;

			if( _conditional != null )
			{
				condClone = _conditional.clone();
			}
			theClone._conditional = condClone;
		}
		catch ( CloneNotSupportedException ex )
		{
			Logger.getLogger( WarningRule.class.getName() ).log( Level.SEVERE, null, ex );
		}

		return theClone;
	}

	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			Object obj = field.get(this);
			// When serializing with a base directory, the inundation file is written as a path
			// relative to that directory; otherwise the stored string is written as is.
			if (field.getName().equals("_inundationConfigurationFile") && (mRelativePathBase != null))
			{
				return RMAIO.getRelativePath(mRelativePathBase.getAbsolutePath(), _inundationConfigurationFile, true, true);
			}
			return obj;
		}
		catch(IllegalAccessException ex)
		{
		}
		return super.getFieldObject(field);
	}

	@Override
	public boolean setFieldObject(Field field, Object value)
	{
		try
		{
			// Assigns the deserialized value straight into the field. An access or type error
			// falls back to the superclass handling.
			field.set(this, value);
			return true;
		}
		catch(IllegalAccessException ex)
		{
		}
		catch(IllegalArgumentException ex)
		{
		}
		return super.setFieldObject(field, value);
	}

	public String getUUID()
	{
		return _id;
	}

	/**
	 * Equality uses only the conditional and the window, so rules with different names or ids but
	 * equal contents are equal; hashCode uses the same two fields.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final WarningRule other = (WarningRule) obj;
		if (this._conditional != other._conditional && (this._conditional == null || !this._conditional.equals(other._conditional)))
		{
			return false;
		}
		if (this._rtw != other._rtw && (this._rtw == null || !this._rtw.equals(other._rtw)))
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		int hash = 7;
		hash = 47 * hash + (this._conditional != null ? this._conditional.hashCode() : 0);
		hash = 47 * hash + (this._rtw != null ? this._rtw.hashCode() : 0);
		return hash;
	}

	/**
	 * Base directory for relative inundation paths, pushed in by
	 * WarningRuleRepository.setRelativePathBase; transient, so it is not saved.
	 */
	transient File mRelativePathBase = null;

	void setRelativePathBase(File parentFile)
	{
		mRelativePathBase = parentFile;
	}
}
