/*
 * JAXB root element that gathers the CCP location definitions and stream transfer definitions for
 * one aggregated damage function, along with an impact area name and file. Only annotated fields
 * are bound to XML. The setters copy the caller's list into a new ArrayList. The getters return
 * unmodifiable views, so the lists change only by replacing them through a setter.
 */
package hec2.fia.aggregatedstagedamage.model;

import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "AggrigatedDamageFunction")
public class AggregatedDamageFunction
	{
	@XmlElement(name = "CCPDefinition")
	List<CCPLocationDefinition> mCCPLocationDefinitions = new ArrayList<CCPLocationDefinition>();
	@XmlElement(name = "StreamTransfer")
	List<StreamTransferDefinition> mStreamTransferDefinitions = new ArrayList<StreamTransferDefinition>();
	@XmlElement(name = "ImpactAreaName")
	String mImpatSetName = "";
	/**
	 * Written to XML as a relative path by the adapter and resolved back into an RmaFile when
	 * read.
	 */
	@XmlElement(name = "ImpactAreaFile")
	@XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
	RmaFile mImpactAreaFile;

	public AggregatedDamageFunction()
		{
		}

	public void setCCPLocationDefinitions(List<CCPLocationDefinition> ccpLocationDefinitions)
		{
		// Copying detaches the stored list from the caller's list; a null argument makes the
		// ArrayList constructor throw NullPointerException.
		mCCPLocationDefinitions = new ArrayList<CCPLocationDefinition>(ccpLocationDefinitions);
		}

	public List<CCPLocationDefinition> getCCPLocationDefinitions()
		{
		// The view wraps the list held at call time, so a view taken before a later setter call
		// keeps showing the old list.
		return Collections.unmodifiableList(mCCPLocationDefinitions);
		}

	public List<StreamTransferDefinition> getStreamTransferDefinitions()
		{
		return Collections.unmodifiableList(mStreamTransferDefinitions);
		}

	public void setStreamTransferDefinitions(List<StreamTransferDefinition> streamTransferDefinitions)
		{
		mStreamTransferDefinitions = new ArrayList<StreamTransferDefinition>(streamTransferDefinitions);
		}
	}
