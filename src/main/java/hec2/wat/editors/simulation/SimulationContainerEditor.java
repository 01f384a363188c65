/*
 * A dialog for creating a simulation container or editing one, made of a name/description panel
 * above a general panel that holds the alternative, analysis period and copy source. Each
 * constructor sets the fields it is given, then calls buildControls, fillForm, pack, positions the
 * dialog over its parent and shows it. A null _simContainer marks a new container: it picks the
 * title, the rules in isValidForm, and the branch in saveForm that creates a container and its
 * file. Name checks compare against simulation names case-insensitively through isValidNewName.
 */
package hec2.wat.editors.simulation;

import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.gui.NameDescriptionPanel;
import hec.gui.PanelEditor;

import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.util.WatI18n;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Simulation Container Editor 
 */
public class SimulationContainerEditor extends PanelEditor {

    private NameDescriptionPanel _nameDescPanel;
    
    private WatAlternative _alternative;
    private WatAnalysisPeriod _analysisPeriod;
    private CommandManager _cmdManager;
    private WatProject _project;
    /**
     * Null while creating a new container; saveForm assigns it, and getSimulationContainer returns
     * null until then.
     */
    private WatSimulationContainer _simContainer;
    private boolean _canceled;
    private SimulationContainerGeneralPanel _generalPanel;   
    
    /**
     * Edit an existing simulation container.
     * @param parent
     * @param container 
     */
    public SimulationContainerEditor(Dialog parent, WatSimulationContainer container){
        super(parent, true);

        _simContainer = container;
        _project = (WatProject) container.getProject();
        _alternative = container.getAlternative();
        _analysisPeriod = container.getAnalysisPeriod();

        // buildControls must run before fillForm, because fillPanel uses the name panel and the
        // general panel that buildControls creates.
        buildControls();
        fillForm();
        pack();
        setLocationRelativeTo(getParent());
        // Shown last, so every field and control is set before the dialog appears.
        setVisible(true);
    }
    
    /**
     * New simulation container, copying from an existing simulation.
     * 
     * @param parent
     * @param project
     * @param alt
     * @param period
     * @param existingSim the simulation to copy from
     */
    public SimulationContainerEditor(Dialog parent, WatProject project, WatAlternative alt, WatAnalysisPeriod period, WatSimulation existingSim){
        super(parent, true);
        _project = project;
        _alternative = alt;
        _analysisPeriod = period;
        
        buildControls();
        fillForm();
        // set after the form has been filled
        setCopyFromSimulation(existingSim);
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
    
    /**
     * New simulation container for the given alternative and analysis period.
     *
     * @param parent
     * @param project
     * @param alt
     * @param period
     */
    public SimulationContainerEditor(Frame parent, WatProject project, WatAlternative alt, WatAnalysisPeriod period){
        super(parent, true);
        _project = project;
        _alternative = alt;
        _analysisPeriod = period;

        buildControls();
        fillForm();
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
    
    /**
     * Brand new simulation container
     * @param parent
     * @param project
     * @param containers 
     */
    public SimulationContainerEditor(Dialog parent, WatProject project, List<WatSimulationContainer> containers) {
        super(parent, true);
        _project = project;
        
        buildControls();
        // The container list is handed to the general panel after buildControls creates it and
        // before fillForm fills it.
        _generalPanel.setSimulationContainers(containers);
        fillForm();
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
    
    /**
     * true if newName is valid, false if not
     * 
     * does a simulation with this name exist in this project?      
     * 
     * @param newName
     * @param project
     * @return
     */
    public static boolean isValidNewName(String newName, WatProject project) {
        // Stays false for a null project or a null or empty name, so those inputs are never valid.
        boolean retval = false;
        
        if (project != null) {
            List<ManagerProxy> managerProxyListForType = project.getManagerProxyListForType(WatSimulation.class);
            if ((newName != null)&&(!newName.isEmpty())){
                retval = true;
                // A case-insensitive match rejects the name; for example "base" is rejected when a
                // simulation named "Base" exists.
                for (ManagerProxy managerProxy : managerProxyListForType) {
                    if (newName.equalsIgnoreCase(managerProxy.getName())) {
                        retval = false;
                        break;
                    }
                }
            }
        }
        return retval;
    }
    
    /**
     * Build the controls on the panel.
     *
     */
    protected void buildControls() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        _cmdManager = CommandManager.getInstance(this);
        
        if (_simContainer == null) {
            setTitle(WatI18n.getI18n("SimContainerEditor.Title").getText());
        } else {
            setTitle(WatI18n.getI18n("SimContainerEditor.EditTitle").getText());
        }
        
        _nameDescPanel = new NameDescriptionPanel(1l);
        
        // An input that is not an RmaJTextField leaves the text empty, so it gets the empty-name
        // warning and fails verification.
        _nameDescPanel.setNameInputVerifier(new InputVerifier(){

            @Override
            public boolean verify(JComponent input) {
                boolean retval = false;
                
                String text = "";
                if( input instanceof RmaJTextField ){
                    RmaJTextField rmaJTextField = (RmaJTextField)input;
                    text = rmaJTextField.getText();
                }
                
                if ((text != null)&&(!text.isEmpty())){
                    if (!isValidNewName(text, _project)) {
                        String msg = WatI18n.getI18n("SimContainerEditor.DuplicateNameMsg").format(text);
                        String title = WatI18n.getI18n("SimContainerEditor.DuplicateNameMsg.Title").getText();
                        JOptionPane.showMessageDialog(SimulationContainerEditor.this, msg, title, JOptionPane.WARNING_MESSAGE);
                        // Returning false with focus requested keeps the user in the name field
                        // until the name is unique.
                        input.requestFocus();                      
                        retval = false;
                    }else   {
                        retval = true;
                    }
                }else {
                    String msg = WatI18n.getI18n("SimContainerEditor.EmptyNameMsg").format(text);
                    String title = WatI18n.getI18n("SimContainerEditor.EmptyNameMsg.Title").getText();
                            
                    JOptionPane.showMessageDialog(SimulationContainerEditor.this, msg, title, JOptionPane.WARNING_MESSAGE);
                    input.requestFocus();
                    retval = false;
                }
                return retval;
            }
            
        });
        
        // The name panel sits in the top row, spans three grid columns and stretches only
        // horizontally.
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 0, 0, 0);
        
        this.getContentPane().add(_nameDescPanel,gbc);
        
        // For a brand new container the alternative and period are still null when they are passed
        // here.
        _generalPanel = new SimulationContainerGeneralPanel(this, _alternative, _analysisPeriod);
        _generalPanel.setProject(_project);
        this.addPanel(_generalPanel);
    }

    protected void fillForm() {
        fillPanel();
    }

    protected void fillPanel() {
        
        // The name is filled in only when both are set; alternative "Base" with period "Wet" gives
        // "Base-Wet".
        if ((_alternative != null) && (_analysisPeriod != null)){
            _nameDescPanel.setName(_alternative.getName() + "-" + _analysisPeriod.getName());
        }
        
        _generalPanel.fillPanel(_simContainer);

        // Cleared after filling so that values set by the code are not counted as user edits.
        setModified(false);
    }
    
    
    
    /**
     * validate the form  
     * @return true if valid, false if not
     */
    protected boolean isValidForm(){    
        String name = _nameDescPanel.getName();
        
        if(name.length() == 0){
            String msg = WatI18n.getI18n("SimContainerEditor.NoNameEnteredMsg").getText();
            String title = WatI18n.getI18n("SimContainerEditor..NoNameEnteredMsg.Title").getText();
            JOptionPane.showMessageDialog(SimulationContainerEditor.this, msg, title, JOptionPane.WARNING_MESSAGE);
            return false;
        }
     
        // Looks up a container with exactly this name, which the next check uses to reject
        // duplicates for new containers.
        Manager mgr = _project.getManager(name, WatSimulationContainer.class);
        // To pass, the name must not match any simulation, ignoring case, and there must be either
        // no container with that name or an existing container being edited. Adding a new "Run1"
        // while container "Run1" exists fails here.
        if (!(isValidNewName(name, _project) && (mgr == null || _simContainer != null))) {
            String msg = WatI18n.getI18n("SimContainerEditor.DuplicateNameMsg").format(name);
            String title = WatI18n.getI18n("SimContainerEditor.DuplicateNameMsg.Title").getText();
            JOptionPane.showMessageDialog(SimulationContainerEditor.this, msg, title, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if(!_generalPanel.isValidPanel()){
            return false;
        }
        // The existing-simulation check applies only when creating a container; the checks run in
        // order name, duplicate, panel, existing simulation, and the first failure returns.
        if(_simContainer == null && isExistingSimulation()){
            String msg = WatI18n.getI18n("SimContainerEditor.SimulationExistsMsg").getText();
            String title = WatI18n.getI18n("SimContainerEditor.SimulationExistsMsg.Title").getText();
            JOptionPane.showMessageDialog(SimulationContainerEditor.this, msg, title, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;

    }
    
    protected boolean isExistingSimulation(){
        return _generalPanel.isExistingSimulation();
    }
    
    public boolean saveForm(){
        
        // saveForm does not call isValidForm; it checks only the general panel and, for a new
        // container, that a name was entered.
        if(!_generalPanel.isValidPanel()){
            return false;
        }
            
        if (_simContainer == null){
            //get the file name
            //first check if a name was entered
            String name = _nameDescPanel.getName();
            if (name==null || name.isEmpty()){
                String msg = WatI18n.getI18n("SimContainerEditor.NoNameEnteredMsg").getText();
                String title = WatI18n.getI18n("SimContainerEditor.NoNameEnteredMsg.Title").getText();
                JOptionPane.showMessageDialog(SimulationContainerEditor.this, msg, title, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // The file path is the project directory joined with wat, sims, and the name converted
            // by userNameToFileName plus ".container".
            String fileName = _project.getProjectDirectory();
            fileName = RMAIO.concatPath(fileName, "wat");
            fileName = RMAIO.concatPath(fileName, "sims");
            fileName = RMAIO.concatPath(fileName, RMAIO.userNameToFileName(name).concat(".container"));
            
            // initialize it
            _simContainer = new WatSimulationContainer();
        
            _simContainer.setName(_nameDescPanel.getName());
            _simContainer.setDescription(_nameDescPanel.getDescription());
            _simContainer.setFile(FileManagerImpl.getFileManager().getFile(fileName));
            // The project is taken from the current project, not from _project.
            _simContainer.setProject((Project.getCurrentProject()));
        }
        
        // The container was already assigned above, so if this save fails, a later saveForm call
        // takes the edit path and does not create another container.
        if (!_generalPanel.savePanel(_simContainer)){
            return false;
        }
      
        return true;
    }
    
    public WatSimulationContainer getSimulationContainer() {
        return _simContainer;
    }
    
    public boolean isCanceled() {
           return _canceled;
    }
    
    /**
     * Sets the simulation to copy from; deferred to the event queue.
     * @param existingSim 
     */
    public void setCopyFromSimulation(final WatSimulation existingSim){
        // Deferred to the event queue so that it runs after the calls that follow it in the
        // constructor.
        EventQueue.invokeLater(new Runnable(){
            @Override
            public void run() {
                _generalPanel.setCopyFromSimulation(existingSim);
            }
        });
    }
    
    public SimulationContainerGeneralPanel getSimulationGeneralPanel(){
        return _generalPanel;
    }
    
}
