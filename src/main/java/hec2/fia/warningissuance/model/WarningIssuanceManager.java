/*
 * Persists a warning issuance scenario as an XML file: a Time object and a WarningRuleRepository,
 * each stored as ASCII-serializer text inside its own element and converted by the two inner
 * adapters. readData unmarshals into a throwaway instance and copies its state into this manager.
 * It then rewrites stored paths to absolute ones against the file's directory and links
 * warning-rule references in the time map to the loaded repository. saveData sets that same
 * directory as the relative-path base before marshalling. Both methods clear the modified flag
 * only on success and return false after logging a JAXBException.
 */
package hec2.fia.warningissuance.model;

import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;
import com.rma.model.AbstractManager;

import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;

import hec2.fia.model.lifesim.Time;
import hec2.fia.model.lifesim.TimeDistr;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.model.lifesim.TriggerTime;
import hec2.fia.model.lifesim.warningRule.WarningRuleRef;
import hec2.fia.model.lifesim.warningRule.WarningRuleRepository;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import rma.util.RMAIO;

/**
 * With XmlAccessType.NONE only members carrying JAXB annotations are bound, so a new field stays
 * out of the XML until it is annotated.
 */
@XmlRootElement(name = "WarningIssuance")
@XmlAccessorType(XmlAccessType.NONE)
public class WarningIssuanceManager extends AbstractManager
{
    public static final String EXTENSION = "warningIssuance";
    
    /**
     * Written as a single element whose text is the AsciiSerializer form of the Time; readData
     * replaces it with a newly built instance.
     */
    @XmlJavaTypeAdapter(TimeAdapter.class)
    @XmlElement(name = "Time")
    Time mWarningIssuanceTime = new Time();
    
    /**
     * readData links time-map triggers to whichever instance is here after loading; swapping it
     * later through the setter does not relink those triggers.
     */
    @XmlElement(name = "WarningRuleRepository")
    @XmlJavaTypeAdapter(RepoAdapter.class)
    WarningRuleRepository mWarningRuleRepository = new WarningRuleRepository();

    public WarningRuleRepository getWarningRuleRepository()
    {
        return mWarningRuleRepository;
    }

    public void setWarningRuleRepository(WarningRuleRepository warningRuleRepository)
    {
        this.mWarningRuleRepository = warningRuleRepository;
    }
    
    public Time getWarningIssuanceTime()
    {
        return mWarningIssuanceTime;
    }

    public void setWarningIssuanceTime(Time time)
    {
        this.mWarningIssuanceTime = time;
    }

    @Override
    public boolean readData() {
        // getFile() must already return a file; its parent directory is the base for every
        // relative path resolved below.
        try { RmaFile file = this.getFile();
            JAXBContext context = JAXBContext.newInstance (this.getClass());
            Unmarshaller marshaller = context.createUnmarshaller();
            // Registering instances supplies the adapters directly; TimeAdapter and RepoAdapter
            // are non-static inner classes, which need an enclosing instance to be constructed.
            marshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.setAdapter(new TimeAdapter());
            marshaller.setAdapter(new RepoAdapter());
            // JAXB builds a new object rather than filling this one, so the fields are copied over
            // and this manager keeps its identity for anyone holding it.
            WarningIssuanceManager temp = (WarningIssuanceManager) marshaller.unmarshal(file);
            this.setName(temp.getName());
            this.setDescription(temp.getDescription());
            this.mWarningIssuanceTime = temp.mWarningIssuanceTime;
            this.mWarningRuleRepository = temp.mWarningRuleRepository;
            
            //resolve each warning rule's inundation configuration file against the file's directory
            if(mWarningRuleRepository != null){
                // Fully qualified because the simple name WarningRule in this package resolves to
                // the local hec2.fia.warningissuance.model.WarningRule class.
                Collection<hec2.fia.model.lifesim.warningRule.WarningRule> warningRules = mWarningRuleRepository.getWarningRules();
                for(Iterator<hec2.fia.model.lifesim.warningRule.WarningRule> it = warningRules.iterator(); it.hasNext();){
                    hec2.fia.model.lifesim.warningRule.WarningRule warningRule = it.next();
                    // Inundation configuration paths are resolved against the scenario file's
                    // directory; the configuration name is passed back unchanged.
                    String path = RMAIO.makeAbsolutePath(file.getParent(), warningRule.getInundationConfigurationFile());
                    warningRule.setInundationConfiguration(warningRule.getInundationConfigurationName(), path);
                }
                // Nested inside the repository check, so when the repository is null the
                // shape-file map name is left as stored.
                if(mWarningIssuanceTime != null){
                    String shapeFileMapName = mWarningIssuanceTime.getShapeFileMapName();
                    if(shapeFileMapName != null){
                        shapeFileMapName = RMAIO.makeAbsolutePath(file.getParentFile().getAbsolutePath(), shapeFileMapName);
                        try {
                            // Canonicalizing collapses '.' and '..' segments; if it fails the
                            // error is logged and the absolute, non-canonical path is kept.
                            shapeFileMapName = new File(shapeFileMapName).getCanonicalPath();
                        }
                        catch (IOException ex){
                            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                        }
                        mWarningIssuanceTime.setShapeFileMapName(shapeFileMapName);
                    }
                    Map<String, TimeInterface> timeMap = mWarningIssuanceTime.getTimeMap();
                    Collection<TimeInterface> values = timeMap.values();
                    // Points every WarningRuleRef trigger of a TimeDistr at the repository just
                    // loaded; other time types and trigger types are left untouched.
                    for(Iterator<TimeInterface> it = values.iterator(); it.hasNext();){
                        TimeInterface timeInterface = it.next();
                        if(timeInterface instanceof TimeDistr){
                            TriggerTime trigger = ((TimeDistr)timeInterface).getTrigger();
                            if(trigger instanceof WarningRuleRef){
                                ((WarningRuleRef)trigger).setWarningRuleRepository(mWarningRuleRepository);
                            }
                        }
                    }
                
                }
            }
            this.setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        // Only a JAXBException from building the context or unmarshalling lands here, and both
        // happen before any copying, so the manager's fields are unchanged.
        return false;
    }

    @Override
    public boolean saveData(RmaFile file) {
        try {
            // Making stored paths relative to the target file's directory is the counterpart of
            // the resolution in readData; null parts are skipped.
            if(mWarningIssuanceTime != null){
                mWarningIssuanceTime.setRelativePathBase(file.getParentFile());
            }
            if(mWarningRuleRepository != null){
                mWarningRuleRepository.setRelativePathBase(file.getParentFile());
            }
            JAXBContext context = JAXBContext.newInstance (this.getClass());
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty("jaxb.formatted.output", true);
            marshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.setAdapter(new TimeAdapter());
            marshaller.setAdapter(new RepoAdapter());
            marshaller.marshal(this, file.getAbsoluteFile());
            this.setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;

    }

    public void getTime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Being a non-static inner class, it can only be created with an enclosing manager, as
     * readData and saveData do through setAdapter.
     */
    private class TimeAdapter extends XmlAdapter<String, Time>
    {
        public TimeAdapter()
        {
        }

        @Override
        public Time unmarshal(String v) throws Exception
        {
            // Deserializes into a fresh Time rather than the manager's field, so nothing is
            // changed until readData copies the result.
            Time t = new Time();
            new AsciiDeserializer(new BufferedReader(new StringReader(v))).deserializeObject(t);
            return t;

        }

        @Override
        public String marshal(Time v) throws Exception
        {
            StringWriter sw = new StringWriter();
            BufferedWriter bw = new BufferedWriter(sw);
            new AsciiSerializer(bw).serializeObject(v);
            // Flushing pushes buffered characters into the StringWriter before it is read; closing
            // a StringWriter does not affect its content.
            bw.flush();
            sw.close();
            return sw.toString();
        }
    }

    private class RepoAdapter extends XmlAdapter<String, WarningRuleRepository>
    {
        public RepoAdapter()
        {
        }

        @Override
        public WarningRuleRepository unmarshal(String v) throws Exception
        {
            WarningRuleRepository t = new WarningRuleRepository();
            new AsciiDeserializer(new BufferedReader(new StringReader(v))).deserializeObject(t);
            return t;

        }

        @Override
        public String marshal(WarningRuleRepository v) throws Exception
        {
            StringWriter sw = new StringWriter();
            BufferedWriter bw = new BufferedWriter(sw);
            new AsciiSerializer(bw).serializeObject(v);
            bw.flush();
            sw.close();
            return sw.toString();
        }
    }


}
