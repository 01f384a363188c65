/*
 * Lets the user pick an existing map of one tab type or start a new one. fillForm looks up the map
 * schematics for the type given at construction, passes them to the panel built by
 * createSelectMapPanel, then calls decideToSetVisible from the base dialog. The panel fills its
 * existing-map list, then picks which radio button is enabled and clicked based on the map count.
 * After pending events are handled, it moves keyboard focus to the chosen control.
 */
package hec2.rts.ui;

import com.rma.client.MapSchematic;
import com.rma.ui.SelectMapDialog;
import com.rma.ui.SelectMapPanel;

import hec2.rts.map.RtsMapSchematic;

import java.awt.Frame;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import rma.swing.list.RmaListModel;

/**
 * A class for selecting an existing map or creating a new one in Watershed.
 */
public class RtsSelectMapDialog extends SelectMapDialog
{
        /**
         * Set once in the constructor; fillForm uses it to pick which maps are listed.
         */
        private RtsTabType _mapType;

        public RtsSelectMapDialog(Frame parent, RtsTabType mapType)
        {
                super(parent);
                _mapType = mapType;
        }

        public void fillForm()
        {
        	List<RtsMapSchematic> maps = RtsMapSchematic.findMapWindowForType(_mapType);
            _selectMapPanel.fillForm(maps);
                // Runs only after the panel's list and radio buttons have been filled.
                decideToSetVisible();
        }

        /**
         * Factory called by the base dialog; the anonymous panel overrides fillForm to choose the
         * initial selection from the map count.
         */
        protected SelectMapPanel createSelectMapPanel()
        {
                return new SelectMapPanel()
                {
                	@Override
                        public void fillForm(List mapSchematics)
                        {
                                //== existing
                                RmaListModel newModel = new RmaListModel(true, mapSchematics);
                                getExistingMapList().setModel(newModel);
                                JComponent c = null;
                    			JRadioButton existingMapRadio = getExistingMapRadio();
                                // A single map is preselected outright: its radio button is
                                // clicked and list index 0 is selected.
                                if(newModel.size() == 1)
                                {
                            		// doClick(0) presses the button with no visible press delay
                            		// and fires its action listeners as a real click would.
                            		existingMapRadio.doClick(0);	                                		
                                    getExistingMapList().setSelectedIndex(0);
                                    c= existingMapRadio;
                                    existingMapRadio.setEnabled(true);
                                }
                                else if(newModel.size() > 0)
                                {
                                    //== have at least one existing map
                                    existingMapRadio.doClick(0);                                                            
                                    
                                    existingMapRadio.setEnabled(true);
                                    c= existingMapRadio;

                                    // With several maps, the first one whose isSelected() is true
                                    // becomes the list selection; if none is flagged, the list
                                    // keeps no selection.
                                    for (int i=0; i<newModel.getSize(); ++i)
                                    {
                                        MapSchematic map = (MapSchematic)newModel.get(i);
                                        if(map.isSelected())
                                        {
                                            getExistingMapList().setSelectedIndex(i);
                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                             //== no existing maps, set new map to true and disable existing rb
                                            existingMapRadio.setEnabled(false);
                                            
                                            // With no maps the existing-map radio is disabled and
                                            // only focus moves to the new-map radio; that radio is
                                            // not clicked here.
                                            c = getNewMapRadio();
                                }
                                
                                //== determine what to select when dialog is shown
                                final JComponent finalC = c;
                                // Posted with invokeLater so the focus request runs after the
                                // events now queued, such as the clicks above; finalC exists
                                // because the anonymous Runnable can only capture a final local.
                                SwingUtilities.invokeLater(new Runnable()
                                        {
                                                @Override
                                                        public void run()
                                                        {
                                                                finalC.requestFocus();
                                                        }
                                        });

                                
                        }

                };
        }

}
