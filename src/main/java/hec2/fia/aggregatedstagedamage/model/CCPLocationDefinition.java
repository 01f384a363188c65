/*
 * JAXB-bound record for one computation point location: its name, impact area, damage function
 * type, damage category, DSS file and DSS pathname. Every field starts out null and is set through
 * plain accessors or a copy constructor. The table model reads and writes these objects directly,
 * splitting the pathname string into its parts for display and editing.
 */
package hec2.fia.aggregatedstagedamage.model;

import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.NONE)
public class CCPLocationDefinition
	{
	@XmlElement(name = "CCPName")
	String mCCPName;
	@XmlElement(name = "ImpactAreaName")
	String mImpactAreaName;
	@XmlElement(name = "DamageFunctionType")
	DamageFunctionTypes mDamageFunctionType;
	@XmlElement(name = "DamageCategoryName")
	String mDamageCategoryName;
	/**
	 * The adapter stores this file as a relative path in XML.
	 */
	@XmlElement(name = "DSSFile")
	@XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
	RmaFile mDssFilePath;
	/**
	 * Full DSS pathname string; the table model parses it on every read and rebuilds it whenever
	 * one part is edited.
	 */
	@XmlElement(name = "DSSPath")
	String mDssPath;

	public CCPLocationDefinition()
		{
		}

	/**
	 * Field-by-field shallow copy, so editing the copy's strings or enum leaves the source
	 * unchanged; a null argument throws NullPointerException.
	 */
	public CCPLocationDefinition(CCPLocationDefinition def)
		{
		mCCPName = def.getCCPName();
		mImpactAreaName = def.getImpactAreaName();
		mDamageCategoryName = def.getDamageCategoryName();
		mDamageFunctionType = def.getDamageFunctionType();
		// The reference is copied, so both definitions share the same RmaFile instance.
		mDssFilePath = def.getDssFilePath();
		mDssPath = def.getDssPath();
		}

	public String getCCPName()
		{
		return mCCPName;
		}

	public void setCCPName(String CCPName)
		{
		mCCPName = CCPName;
		}

	public String getImpactAreaName()
		{
		return mImpactAreaName;
		}

	public void setImpactAreaName(String impactAreaName)
		{
		mImpactAreaName = impactAreaName;
		}

	public DamageFunctionTypes getDamageFunctionType()
		{
		return mDamageFunctionType;
		}

	public void setDamageFunctionType(DamageFunctionTypes damageFunctionType)
		{
		mDamageFunctionType = damageFunctionType;
		}

	public String getDamageCategoryName()
		{
		return mDamageCategoryName;
		}

	public void setDamageCategoryName(String damageCategoryName)
		{
		mDamageCategoryName = damageCategoryName;
		}

	public RmaFile getDssFilePath()
		{
		return mDssFilePath;
		}

	public void setDssFilePath(RmaFile dssFilePath)
		{
		mDssFilePath = dssFilePath;
		}

	public String getDssPath()
		{
		return mDssPath;
		}

	public void setDssPath(String dssPath)
		{
		mDssPath = dssPath;
		}
	}
