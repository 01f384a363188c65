/*
 * Builds the panel for naming a new TwiAlt and then creates it from that panel: the name,
 * description and selected directory become a TwiAlt backed by a .twiAlt file, which is registered
 * with the plugin, saved and opened for editing. Opening existing objects offers no panel and does
 * nothing.
 */
package hec2.wat.plugin.twi.factory;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.twi.TwiPlugin;
import hec2.wat.plugin.twi.model.TwiAlt;
import hec2.wat.plugin.twi.util.TwiI18n;

import javax.swing.JComponent;

/**
 * Factory for creating TwiAlt
 */
public class TwiAltObjectFactory extends AbstractNewObjectFactory {
 
    /**
     * Plugin that receives and edits each created alternative.
     */
    private TwiPlugin _plugin;

    /**
     * Constructor
     */
    public TwiAltObjectFactory(TwiPlugin twiP) {
    	super(TwiI18n.getI18n("TwiPlugin.Alt.Name"));
	    _plugin = twiP;
    }

    /**
     * Create the New Object Panel
     */
    public JComponent createNewObjectPanel() {
        GenericNewObjectPanel panel = new GenericNewObjectPanel();
        // Only name and description are asked for; the file location comes from the directory set
        // below.
        panel.setFileComponentsVisible(false);
        Project project = Project.getCurrentProject();
        panel.setName("");
        panel.setExistingNamesList(_plugin.getAlternativeList());
  
        panel.setDirectory(TwiPlugin.getInstance().getDirectory());
        return panel;
    }

    /**
     * Create the object
     */
    public Object createObject(JComponent objectPanel) {
    	GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;

        TwiAlt ta = new TwiAlt();
        ta.setName(panel.getSelectedName());
        ta.setDescription(panel.getSelectedDescription());
        // The file is the selected path plus the name plus ".twiAlt", for example "/proj/twi" and
        // "A1" give "/proj/twi/A1.twiAlt" with a "/" separator.
        ta.setFile(FileManagerImpl.getFileManager().getFile(panel.getSelectedFile().getPath() + RmaFile.separator + ta.getName() + ".twiAlt"));
        
        // The alternative is added to the plugin before it is saved and its editor opened.
        _plugin.addAlternative(ta);
        ta.saveData();
        _plugin.editAlternative(ta);
        return ta;
    }

    /**
     * We do not support opening at this time
     */
    public JComponent createOpenObjectPanel() {
        // With no open panel, openObject has nothing to read.
        return null;
    }

    /**
     * We do not support opening at this time
     */
    public void openObject(JComponent objectPanel) {
    }
    
}
