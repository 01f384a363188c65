/*
 * Options tab titled RAS Plugin that shows and edits a RasDebugger's debug-XML and compute-window
 * flags. The constructor lays out the controls before attaching listeners. fillPanel copies the
 * debugger's current values into the checkboxes and savePanel writes them back, so ticking a box
 * changes nothing until the page is saved. When the RAS.showPropertiesInOptions system property is
 * true, a scrolling list of the debugger's properties is added and filled as name=value lines.
 */
package hec2.plugin.com.impl;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

public class RasPluginPropertyPage extends PropertiesPage
{
    private RmaJCheckBox _debugXmlFlagChk;
    private RasDebugger _rasUtil;
    private RmaJList _propList;
    private RmaJCheckBox _showComputeWindowChk;

    /**
     * Constructor
     * 
     * @param utilities
     * @param cmdManager
     */
    public RasPluginPropertyPage(RasDebugger utilities, CommandManager cmdManager)
    {
        // The GridBagLayout must be in place before buildControls, which adds every control with
        // GridBagConstraints.
        super(new GridBagLayout());
        _rasUtil = utilities;
        setCommandManager(cmdManager);
        buildControls();
        addListeners();
    }

    protected void buildControls()
    {
        _debugXmlFlagChk = new RmaJCheckBox("Debug XML calls to RAS");
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER width puts each control on its own row, stacked top to bottom.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.000;

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_debugXmlFlagChk, gbc);

        _showComputeWindowChk = new RmaJCheckBox("Show Native Compute Window");

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        // The small nonzero weighty lets this row take the spare height when the list is hidden,
        // keeping both checkboxes at the top; when the list is shown, its weight of 1.0 takes
        // nearly all of it.
        gbc.weighty = 0.001;

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_showComputeWindowChk, gbc);

        _propList = new RmaJList();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        // The list is always created so fillPanel can set its model, but it is placed on the page
        // only when the property is true at build time.
        if (Boolean.getBoolean("RAS.showPropertiesInOptions"))
        {
            add(new JScrollPane(_propList), gbc);
        }
    }

    protected void addListeners()
    {
        _debugXmlFlagChk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                debugFlagCheckAction();
            }
        });
    }

    protected void debugFlagCheckAction()
    {
    }

    // ====================================================//
    // BEGIN PropertiesPage interface //
    // ====================================================//

    public void fillPanel(Project project)
    {
        _debugXmlFlagChk.setSelected(_rasUtil.isDebugXml());
        _showComputeWindowChk.setSelected(_rasUtil.showComputeWindow());
        // The property is read again here; the list is filled only if it is still true, and a null
        // Properties leaves the list unchanged.
        if (Boolean.getBoolean("RAS.showPropertiesInOptions"))
        {
            Properties props = _rasUtil.getProperties();
            if (props != null)
            {
                // propertyNames also walks default keys, so inherited entries appear too, each as
                // a line such as mode=fast.
                Enumeration<?> names = props.propertyNames();
                List propList = new ArrayList<String>();
                while (names.hasMoreElements())
                {
                    String name = (String) names.nextElement();
                    String prop = props.getProperty(name);
                    propList.add(name + '=' + prop);
                }
                RmaListModel newModel = new RmaListModel(true, propList);
                _propList.setModel(newModel);
            }
        }
    }

    public boolean savePanel(Project project)
    {
        _rasUtil.setDebugXml(_debugXmlFlagChk.isSelected());
        _rasUtil.setShowComputeWindow(_showComputeWindowChk.isSelected());
        // Always reports success after writing both flags.
        return true;
    }

    public String getTabName()
    {
        return "RAS Plugin";
    }
    // ====================================================//
    // END PropertiesPage interface //
    // ====================================================//

}
