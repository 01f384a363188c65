package hec2.rts.skiprules.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Maps each rule type keyword to the class of its table entry and back, so the keyword written to
 * XML and the class created on load stay paired.
 */
public class SkipRuleTableEntryFactory {

	private static Map<String, String> _TypeToClass;
	private static Map<String, String> _ClassToType;
	static
	{
		_TypeToClass = new HashMap<String, String>();
		_TypeToClass.put("IF", 			IfRuleTableEntry.class.getName() );
		_TypeToClass.put("ELSEIF", 		ElseIfRuleTableEntry.class.getName() );
		_TypeToClass.put("ELSE", 		ElseRuleTableEntry.class.getName() );
		_TypeToClass.put("AND", 		AndRuleTableEntry.class.getName() );
		_TypeToClass.put("OR", 			OrRuleTableEntry.class.getName() );
		_TypeToClass.put("(", 			OpenPTableEntry.class.getName() );
		_TypeToClass.put(")", 			ClosePTableEntry.class.getName() );
		_TypeToClass.put("SKIP", 		SkipTableEntry.class.getName() );
		_TypeToClass.put("COMMENT", 	CommentTableEntry.class.getName() );
		
		// Built by inverting the first map, so adding a type there is enough; this relies on each
		// class name appearing only once.
		_ClassToType = new HashMap<String, String>();
		Set<Map.Entry<String, String>> setTypeClass = _TypeToClass.entrySet();
		Iterator<Map.Entry<String, String>> iterTypeClass = setTypeClass.iterator();
		while (iterTypeClass.hasNext())
		{
			Map.Entry<String, String> typeClass = iterTypeClass.next();
			_ClassToType.put(typeClass.getValue(), typeClass.getKey() );
		}
	}
	

	public static String getTypeForRule(SkipRuleEntry rule)
	{
		if (rule == null)
		{
			return "";
		}
		// Returns null for a class with no registered type, for example a subclass of a registered
		// entry.
		return _ClassToType.get(rule.getClass().getName() );
	}
	
	
	/**
	 * This is an object factory. Returns a SkipRuleTableEntry instance
	 * based on the type of entry
	 * 
	 * @param ruleType - SkipRuleTableEntry instance type
	 * 
	 * @return new instance or null if not a known type
	 */
	public static SkipRuleEntry getRuleForType(String ruleType)
	{
		if (ruleType == null)
		{
			return null;
		}
		
		String ruleClassName = _TypeToClass.get(ruleType);
		if (ruleClassName == null)
		{
			return null;
		}
		
		try {
			// Needs a public no-argument constructor on each entry class; any reflection failure
			// gives null rather than an exception.
			return (SkipRuleEntry) Class.forName( ruleClassName ).newInstance();
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
