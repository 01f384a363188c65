/*
 * Stores one impact response setup and persists it as XML through JAXB: the linked inundation
 * configuration's type, name and file, plus the list of FlowStageImpacts rules. saveData marshals
 * this object to a given file. readData unmarshals a temporary instance from getFile and moves its
 * fields onto this one. Both resolve file references relative to the XML file's folder and clear
 * the modified flag on success; replacing the rule list sets it.
 */
package hec2.fia.impactresponse.model;

import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;
import com.rma.model.AbstractManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * With XmlAccessType.NONE, only fields that carry an XmlElement annotation are written or read.
 */
@XmlRootElement(name = "ImpactResponse")
@XmlAccessorType(XmlAccessType.NONE)
public class ImpactResponseManager extends AbstractManager {

    public static final String EXTENSION = ".impactresponse";

    @XmlElement(name = "InundationConfigurationType")
    InundationConfigurationType mType;
    @XmlElement(name = "InundationConfigurationName")
    String mInundationConfigurationName;
    @XmlElement(name = "InundationConfigurationFile")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mInundationConfigurationFile;
    /**
     * Each rule becomes a repeated FlowStageImpacts element inside a wrapper element of the same
     * name.
     */
    @XmlElementWrapper(name = "FlowStageImpacts")
    @XmlElement(name = "FlowStageImpacts")
    List<FlowStageImpacts> mFlowStageImpacts = new ArrayList<FlowStageImpacts>();

    /**
     * Writes this manager to the given file as XML.
     *
     * @param file the file to write
     * @return true if the file was written
     */
    @Override
    public boolean saveData(RmaFile file) {
        try {
            // The context is built from the runtime class, so fields that a subclass annotates are
            // included.
            JAXBContext context = JAXBContext.newInstance(this.getClass());
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            // The adapter is rooted at the target file's folder, so the inundation configuration
            // file is written as a path relative to it.
            marshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.marshal(this, file.getAbsoluteFile());
            setModified(false);
            return true;
        } catch (JAXBException ex) {
            // Only JAXBException is caught; it is logged, false is returned and the modified flag
            // is left unchanged.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;
    }

    @Override
    public boolean readData() {
        try {
            RmaFile file = getFile();
            JAXBContext context = JAXBContext.newInstance(this.getClass());
            Unmarshaller marshaller = context.createUnmarshaller();
            marshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParentFile().getAbsolutePath()));
            // Unmarshalling into a separate instance and copying fields keeps this object in place
            // for existing references; fields not copied here keep their current values.
            ImpactResponseManager temp = (ImpactResponseManager) marshaller.unmarshal(file);
            setName(temp.getName());
            setDescription(temp.getDescription());

            // The loaded list is taken by reference, not copied as setFlowStageImpacts does.
            mFlowStageImpacts = temp.mFlowStageImpacts;
            mType = temp.mType;
            mInundationConfigurationFile = temp.mInundationConfigurationFile;
            mInundationConfigurationName = temp.mInundationConfigurationName;

            setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * @param list the flow stage impacts to copy in
     */
    public void setFlowStageImpacts(List<FlowStageImpacts> list) {
        // Because the list is copied, later changes to the caller's list do not reach this
        // manager.
        mFlowStageImpacts = new ArrayList<FlowStageImpacts>(list);
        setModified(true);
    }

    public List<FlowStageImpacts> getFlowStageImpacts() {
        // The view wraps the current list, so after setFlowStageImpacts replaces it, older views
        // still show the previous rules.
        return Collections.unmodifiableList(mFlowStageImpacts);
    }

    /**
     * @return the mInundationConfigurationName
     */
    public String getInundationConfigurationName() {
        return mInundationConfigurationName;
    }

    /**
     * @param inundationConfigurationName the mInundationConfigurationName to
     * set
     */
    public void setInundationConfigurationName(String inundationConfigurationName) {
        // A null name is stored as an empty string.
        this.mInundationConfigurationName = inundationConfigurationName != null ? inundationConfigurationName : "";
    }

    /**
     * @return the mInundationConfigurationFile
     */
    public RmaFile getInundationConfigurationFile() {
        return mInundationConfigurationFile;
    }

    /**
     * @param inundationConfigurationFile the mInundationConfigurationFile to
     * set
     */
    public void setInundationConfigurationFile(RmaFile inundationConfigurationFile) {
        this.mInundationConfigurationFile = inundationConfigurationFile;
    }

    public static void main(String[] args) {
    }
}
