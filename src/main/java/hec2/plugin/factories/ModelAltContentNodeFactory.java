/*
 * Builds the UI content node for a model alternative by reflection. Classes are registered per
 * program-order item name with addMapping. getModelAltContentNode finds the item from the
 * alternative's program, looks up its class and calls its constructor taking a ModelAlternative.
 * Any miss or failure falls back to the default class given to setDefaultNodeClass, whose
 * constructor is looked up once and cached. Errors are printed to standard output, not thrown, so
 * callers receive null when no default is set or it cannot be built; all state is static.
 */
package hec2.plugin.factories;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.ui.ModelAltContentNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory to return Map item content editors
 * TODO how does this know which item has content? Currently, it uses the ProgramOrderItem program name.  Ugly.
 */
public class ModelAltContentNodeFactory
{
	/**
	 * Keyed by ProgramOrderItem name, so items sharing a name share one node class.
	 */
	private static Map<String, Class> _modelAltContentNodeMap = new HashMap<String, Class>();
	/**
	 * Parameter signature each mapped class must offer as a public constructor, since
	 * getConstructor finds only public ones.
	 */
	private static final Class[] CTOR_ARGS = new Class[]{ModelAlternative.class};
	private static Class<? extends ModelAltContentNode> _defNodeClass;
	private static Constructor<? extends ModelAltContentNode> _defNodeCtor;
	
	private ModelAltContentNodeFactory()
	{
		
	}
	
	public static ModelAltContentNode getModelAltContentNode( ModelAlternative modelRef)
	{
		ModelAltContentNode node = null;
		
		// A null alternative skips the lookup and goes to the default node, whose constructor then
		// receives null.
		if( null == modelRef)
			return getDefaultNode(modelRef);
		
		ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(modelRef.getProgram());
		if( null == poi)
			return getDefaultNode(modelRef);
		
		Class cls = _modelAltContentNodeMap.get(poi.getName());
		Constructor ctor = null;
		
		if( null == cls )
			return getDefaultNode(modelRef);
				
		try {
			ctor = cls.getConstructor(CTOR_ARGS);
		} catch (SecurityException e) {
			System.out.println("getModelAltContentNode: SecurityException " + e);
		} catch (NoSuchMethodException e) {
			System.out.println("getModelAltContentNode: NoSuchMethodException " + e);
		}
		
		// When the constructor is missing or throws, node stays null and the default below is used
		// instead.
		if( ctor != null)
		{
			Object[] initArgs = new Object[]{modelRef};
			try {
				node = (ModelAltContentNode) ctor.newInstance(initArgs);
			} catch (IllegalArgumentException e1) {
				System.out.println("getModelAltContentNode:IllegalArgumentException " + e1);
			} catch (InstantiationException e1) {
				System.out.println("getModelAltContentNode:InstantiationException " + e1);
			} catch (IllegalAccessException e1) {
				System.out.println("getModelAltContentNode:IllegalAccessException " + e1);
			} catch (InvocationTargetException e1) {
				System.out.println("getModelAltContentNode:InvocationTargetException " + e1.getTargetException());
			}
		}
		else	
			System.out.println("getModelAltContentNode:no constructor found in " + cls + " that takes a ModelReference.");
		
		if(null == node)
		{
			node = getDefaultNode(modelRef);
		}
		
		return node;
	}
	
	/*
	 * should return a valid node if one has been set
	 */
	private static ModelAltContentNode getDefaultNode(ModelAlternative modelRef)
	{
		// Without a prior setDefaultNodeClass call this returns null, and so can
		// getModelAltContentNode.
		if(  null == _defNodeClass)
		{
			System.out.println("getDefaultNode:ERROR: no default node class for ModelAltContentNodeFactory");	
			return null;
		}
		
		// The constructor is cached after the first successful lookup and reused for later calls.
		if( null == _defNodeCtor)
		{
			try {
				_defNodeCtor = _defNodeClass.getConstructor(ModelAlternative.class);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				
				System.out.println("getDefaultNode:ERROR: No constructor " + _defNodeClass.getName() + "(ModelAlternative) defined " + e);
				return null;
			}
		}
		
		try {
			return _defNodeCtor.newInstance(modelRef);
		} catch (InvocationTargetException e ) {
			System.out.println("getDefaultNode:error creating default ModelAltContentNode " + e.getTargetException() );
			e.printStackTrace();
		} catch ( Exception e ){
            System.out.println("getDefaultNode:error creating default ModelAltContentNode " + e );
            e.printStackTrace();
        }
		return null;
	}

	/**
	 * Rejects nulls and classes that are not ModelAltContentNode subtypes; a second mapping under
	 * the same name replaces the first.
	 */
	public static void addMapping( ProgramOrderItem poi, Class modelAltContentNodeClass )
	{
		if( poi == null || modelAltContentNodeClass == null || !ModelAltContentNode.class.isAssignableFrom(modelAltContentNodeClass))
		{
			System.out.println("addMapping:invalid args");
			return;
		}
		System.out.println("addMapping:added mapping for " + poi + " class " + modelAltContentNodeClass );
		_modelAltContentNodeMap.put(poi.getName(), modelAltContentNodeClass);
	}
	
	public static void setDefaultNodeClass( Class cls )
	{
		_defNodeClass = cls;
	}
}
