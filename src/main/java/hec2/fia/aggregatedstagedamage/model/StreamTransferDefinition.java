/*
 * JAXB element that pairs a CCP name with a DSS file and pathname for stream transfer data. The
 * strings default to empty and the file to null. It has no accessors, so only JAXB or same-package
 * code can read or set the fields.
 */
package hec2.fia.aggregatedstagedamage.model;

import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "StreamTransferDefinition")
@XmlAccessorType(XmlAccessType.NONE)
public class StreamTransferDefinition
	{
	@XmlElement(name = "CCPName")
	String mCCPName = "";
	@XmlElement(name = "DSSFile")
	@XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
	RmaFile mDssFile;
	@XmlElement(name = "DSSPath")
	String mDSSPath = "";

	public StreamTransferDefinition()
		{
		}
	}
