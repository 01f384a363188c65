package hec2.plugin.timewindow.modifier;

import hec.heclib.util.HecTime;
import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/*
 * Modifier defaulting to a longer run time window by comparing all the inputs.
 */
@Scriptable
public class UseLongerModifier implements TimeWindowModifier
{

	private static final String ENTRY = "Entry";
	List<TimeWindowModifier> _otherMods = new ArrayList<TimeWindowModifier>();

	public UseLongerModifier(List<TimeWindowModifier> otherMods)
	{
		super();
		_otherMods = otherMods;

	}

	@Override
	public RunTimeWindow apply(RunTimeWindow rtw)
	{
		// Starts as a copy of the input, so the input window is returned when no modifier gives a
		// window longer than zero.
		RunTimeWindow retval = new RunTimeWindow(rtw);
		int currentDuration = 0;
		@SuppressWarnings("unused")
		TimeWindowModifier longestMod=null;
		List<RunTimeWindow> durations = new ArrayList<RunTimeWindow>(
				_otherMods.size());
		int indexOfMax = 0; 
		for (int i=0;i< _otherMods.size();i++)
		{
			TimeWindowModifier mod = _otherMods.get(i);
			RunTimeWindow applied = null;
			if (mod != null)
			{
				applied = mod.apply(rtw);
				if (applied != null)
				{
					int diff = getDuration(applied);
					// Strict comparison means that on a tie the earlier modifier in the list wins.
					if (diff > currentDuration)
					{
						retval = applied;

						currentDuration = diff;
						indexOfMax = i;
					}
					Logger
							.getLogger(UseLongerModifier.class.getName())
							.log(
									Level.FINE,
									"Modifier:"
											+ mod.toString()
											+ " generated window:"
											+ applied
											+ " which was "+diff+" long.");
				}
			}
			durations.add(applied);
		}

		// The log names the first modifier even when none produced a window, because indexOfMax
		// stays 0.
		Object longest = _otherMods.isEmpty() ? null : _otherMods.get(indexOfMax);
		Logger.getLogger(UseLongerModifier.class.getName()).log(
				Level.FINE,
				"Modifier:" + longest
				+ " generated the longest window, returning:" + retval);

		return retval;
	}

	private int getDuration(RunTimeWindow applied)
	{
		final HecTime endTime = applied.getEndTime();
		final HecTime startTime = applied.getStartTime();
		if(endTime != null && startTime != null)
			return endTime.value() - startTime.value();
		else
			return 0;
	}

	@Override
	public void saveData(Element modifierElem)
	{
		// Written so that buildModifier can recreate this class by reflection when it is nested in
		// another UseLongerModifier.
		modifierElem.setAttribute("Class", this.getClass().getName());
		modifierElem.removeChildren(ENTRY);
		for (TimeWindowModifier mod : _otherMods)
		{
			Element entryElem = new Element(ENTRY);
			// Each child writes into its own Entry element. Children must write their own "Class"
			// attribute, or buildModifier cannot rebuild them on load.
			modifierElem.addContent(entryElem);
			if (mod != null)
				mod.saveData(entryElem);
		}
	}

	@Override
	public void loadData(Element modifierElem)
	{
		//old entries must be cleared out before loading.
		_otherMods.clear();
		if(modifierElem != null)
		{
			@SuppressWarnings("unchecked")
			List<Element> elements = modifierElem.getChildren(ENTRY);
			for (Element element : elements)
			{
				TimeWindowModifier mod = loadModifier(element);
				// Entries that cannot be built are still added as null, keeping list positions;
				// apply skips nulls, saveData writes an empty Entry for them and clone copies them as null.
				_otherMods.add(mod);
			}
		}
	}

	/**
	 * @return the loaded RunTimeWindow modifier.
	 */
	private TimeWindowModifier loadModifier(Element element)
	{
		TimeWindowModifier mod = buildModifier(element);
		if (mod != null)
			mod.loadData(element);
		return mod;
	}

	/**
	 * common pattern for converting a class name attribute to a modifier
	 * @param startElem element whose "Class" attribute names the modifier class
	 * @return a new modifier, or null if it could not be created.
	 */
	protected TimeWindowModifier buildModifier(Element startElem)
	{
		TimeWindowModifier retval = null;
		String classname = startElem.getAttributeValue("Class");
		if (classname != null)
		{
			try
			{
				Class theClass = Class.forName(classname);
				// Other classes need a public no-argument constructor; this class has none, so a
				// nested UseLongerModifier is built directly with an empty list.
				if (theClass == UseLongerModifier.class)
					retval = new UseLongerModifier(new ArrayList<TimeWindowModifier>());
				else
					retval = (TimeWindowModifier) theClass.newInstance();
			} catch (ClassNotFoundException e)
			{
				Logger.getLogger(UseLongerModifier.class.getName()).log(
						Level.WARNING, "Caught ClassNotFoundException", e);
			} catch (InstantiationException e)
			{
				Logger.getLogger(UseLongerModifier.class.getName()).log(
						Level.WARNING, "Caught InstantiationException", e);
			} catch (IllegalAccessException e)
			{
				Logger.getLogger(UseLongerModifier.class.getName()).log(
						Level.WARNING, "Caught IllegalAccessException", e);
			}
		}
		return retval;

	}

	@Override
	public Object clone()
	{
		UseLongerModifier clone = null;
		try
		{
			clone = (UseLongerModifier) super.clone();
			clone._otherMods = new ArrayList<TimeWindowModifier>();
			for (TimeWindowModifier mod : _otherMods)
			{
				// deep copy of each child modifier
				clone._otherMods.add(mod == null ? null : (TimeWindowModifier) mod.clone());
			}
		} catch (CloneNotSupportedException e)
		{
			Logger.getLogger(UseLongerModifier.class.getName()).log(
					Level.WARNING, "Caught CloneNotSupportedException", e);
			clone = null;
		}
		return clone;
	}
}
