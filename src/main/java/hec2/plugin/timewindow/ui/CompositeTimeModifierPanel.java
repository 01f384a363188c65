/*
 * Edits a CompositeTimeWindowModifier made of a start filter and an end filter, each handled by
 * its own TimeFilterPanel, placed side by side. fillPanel copies the modifier's two filters into
 * the sub-panels while modified events are suppressed. savePanel builds a fresh modifier from what
 * each sub-panel hands back through a callback, then passes it to the caller's setter.
 * buildTimeModifier is a direct route that asks each sub-panel for a filter.
 */
package hec2.plugin.timewindow.ui;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.plugin.timewindow.GenericSetable;
import hec2.plugin.timewindow.filter.NamedTimeFilter;
import hec2.plugin.timewindow.modifier.CompositeTimeWindowModifier;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class CompositeTimeModifierPanel extends AbstractEditorPanel {

    /**
     * Assigned in the constructor ahead of initComponents, which sets their borders and adds them
     * to the layout.
     */
    private final TimeFilterPanel endPanel;
    private final TimeFilterPanel startPanel;

    public CompositeTimeModifierPanel() {
        endPanel = new TimeFilterPanel();
        startPanel = new TimeFilterPanel();
        initComponents();
    }

    private void initComponents() {
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        startPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Start", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        startPanel.setName("startPanel");
        GridBagConstraints startGbc = new GridBagConstraints();
        startGbc.weighty = 1;
        startGbc.weightx = 1;
        // The right inset of 5 keeps a gap between the Start and End columns. Equal weights split
        // width and height evenly between the two.
        startGbc.insets = new Insets(0, 0, 0, 5);
        startGbc.fill = GridBagConstraints.BOTH;
        startGbc.gridx = 0;
        startGbc.gridy = 0;
        add(startPanel, startGbc);
        endPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "End", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        endPanel.setName("endPanel");
        GridBagConstraints endGbc = new GridBagConstraints();
        endGbc.weighty = 1;
        endGbc.weightx = 1;
        endGbc.fill = GridBagConstraints.BOTH;
        endGbc.gridx = 1;
        endGbc.gridy = 0;
        add(endPanel, endGbc);
    }

    public CompositeTimeWindowModifier buildTimeModifier() {
        CompositeTimeWindowModifier retval = new CompositeTimeWindowModifier(
                startPanel.buildTimeFilter(),
                endPanel.buildTimeFilter());
        return retval;
    }

    @Override
    public String getTabname() {
        // No tab name is supplied for this editor.
        return null;
    }

    @Override
    public void fillPanel(NamedType dobj) {
        if(dobj instanceof CompositeTimeWindowModifier) {
            CompositeTimeWindowModifier mod = (CompositeTimeWindowModifier)dobj;  
            // The earlier flag is saved and restored in finally, so filling the sub-panels raises
            // no modified events. A failure while filling still leaves the caller's setting in
            // place.
            boolean isIgnore = this.isIgnoringModifiedEvents();
            try {
                setIgnoreModifiedEvents(true);
                fillPanels(mod);
            } finally {
                setIgnoreModifiedEvents(isIgnore);
            }
        }
    }
    
    private void fillPanels(CompositeTimeWindowModifier mod) {
        NamedTimeFilter startFilter = mod.getStartFilter();
        startPanel.fillPanel(startFilter);
        
        NamedTimeFilter endFilter = mod.getEndFilter();
        endPanel.fillPanel(endFilter);
    }

    @Override
    public boolean savePanel(NamedType dobj) {
        // The target object is used only as a setter: anything that is not a GenericSetable is
        // left untouched and false is returned.
        if(dobj instanceof GenericSetable) {
            GenericSetable<CompositeTimeWindowModifier> setable = (GenericSetable)dobj;
            // A new modifier is built rather than editing an existing one. Each sub-panel gets a
            // callback that stores any filter passed to its set method into this modifier's start
            // or end slot.
            final CompositeTimeWindowModifier modifier = new CompositeTimeWindowModifier();
            startPanel.savePanel( new NamedSetable<NamedTimeFilter>() {
                @Override
                public void set(NamedTimeFilter value) {
                    modifier.setStartFilter(value);
                }
            });
            endPanel.savePanel(new NamedSetable<NamedTimeFilter>() {
                @Override
                public void set(NamedTimeFilter value) {
                    modifier.setEndFilter(value);
                }
            });
            
            // The modifier is handed over only after both sub-panels have run, holding whatever
            // filters their callbacks received.
            setable.set(modifier);
            return true;
        }
        
        return false;
    }
}
