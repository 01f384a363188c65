/*
 * Names a parameter that locations hold and use as the key for their DSS file and path.
 */
package hec2.wat.plugin.sdi.model;

import hec.lang.NamedType;

@SuppressWarnings("serial")
public class SdiParameter extends NamedType
{
	public SdiParameter()
	{ }
	
	public SdiParameter(String name)
	{ super(name); }
	
}
