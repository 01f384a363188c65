/*
 * Names one computation point as a hydrograph location: a display name, a stage or flow type, and
 * DSS A, B and C parts. Only the annotated fields are bound to XML, and the type goes through
 * HydrographTypeAdapter. Equality and hashing both use all five fields, so two definitions that
 * match field for field act as the same key in hash collections. A copy constructor makes a
 * field-by-field duplicate.
 */
package hec2.fia.inundationConfiguration.ccp.model;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.NONE)
public class CCPLocationDefinition
{
	@XmlElement(name="CCPName")
	String mCCPName;
	@XmlElement(name="Variable")
	@XmlJavaTypeAdapter(HydrographTypeAdapter.class)
	HydrographTypes mType = HydrographTypes.STAGE;
	@XmlElement(name="APart")
	String mAPart = "";
	@XmlElement(name="BPart")
	String mBPart = "";
	@XmlElement(name="CPart")
	String mCPart = "";
	
	public CCPLocationDefinition()
	{
		super();
	}
	
	/**
	 * Override default hashCode() method.
	 * @return // Hash code built from all fields
	 */
	@Override
	public int hashCode()
	{
		// Each field is folded in as 23 * hash + fieldHash, starting from 7; a null field
		// contributes 0 through Objects.hashCode.
		int hash = 7;
		hash = 23 * hash + Objects.hashCode(this.mCCPName);
		hash = 23 * hash + Objects.hashCode(this.mType);
		hash = 23 * hash + Objects.hashCode(this.mAPart);
		hash = 23 * hash + Objects.hashCode(this.mBPart);
		hash = 23 * hash + Objects.hashCode(this.mCPart);
		return hash;
	}
	
	/**
	 * Override default equals() method.
	 * @param obj // Object to compare
	 * @return // True if equals, false otherwise
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
		{
			return false;
		}
		if(getClass() != obj.getClass())
		{
			return false;
		}
		final CCPLocationDefinition other = (CCPLocationDefinition) obj;
		if(!Objects.equals(this.mCCPName, other.mCCPName))
		{
			return false;
		}
		// Enum constants are unique, so comparing by identity is enough.
		if(this.mType != other.mType)
		{
			return false;
		}
		if(!Objects.equals(this.mAPart, other.mAPart))
		{
			return false;
		}
		if(!Objects.equals(this.mBPart, other.mBPart))
		{
			return false;
		}
		if(!Objects.equals(this.mCPart, other.mCPart))
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Copies every field through its getter; strings are immutable, so sharing them between the
	 * copies is harmless.
	 */
	public CCPLocationDefinition(CCPLocationDefinition def)
	{
		mCCPName = def.getCCPName();
		mType = def.getType();
		mAPart = def.getAPart();
		mBPart = def.getBPart();
		mCPart = def.getCPart();
	}
	
	public String getCCPName()
	{
		return mCCPName;
	}
	
	public void setCCPName(String CCPName)
	{
		this.mCCPName = CCPName;
	}
	
	public HydrographTypes getType()
	{
		return mType;
	}
	
	public void setType(HydrographTypes type)
	{
		mType = type;
	}
	
	public String getAPart()
	{
		return mAPart;
	}
	
	public void setAPart(String APart)
	{
		this.mAPart = APart;
	}
	
	public String getBPart()
	{
		return mBPart;
	}
	
	public void setBPart(String BPart)
	{
		this.mBPart = BPart;
	}
	
	public String getCPart()
	{
		return mCPart;
	}
	
	public void setCPart(String CPart)
	{
		this.mCPart = CPart;
	}
	
	@Override
	public String toString()
	{
		// Returns the CCP name, which is null until setCCPName is called because the field has no
		// initial value.
		return mCCPName;
	}
}
