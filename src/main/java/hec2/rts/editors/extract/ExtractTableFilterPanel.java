/*
 * Builds a one-row panel with a title label, a filter button and a Clear button that drives row
 * filtering for an ExtractTable. The filter button creates an ExtractTableRowFilterDialog on first
 * use, owned by the enclosing window, then places it beside the button and shows it. A listener
 * added to the table's TableRowSorter keeps the Clear button's enabled state, and the filter
 * button's icon and tooltip, in step with whether a row filter is set. Clear removes the sorter's
 * row filter, and modelChanged shows a model's duplicate filter through the same icon and tooltip.
 * Both setFilter and filterTableAction create the dialog if it is missing, so either may be called
 * first.
 */
package hec2.rts.editors.extract;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.util.RMAIO;

/**
 * This class is a very generic graphical filtering mechanism for a records table
 */
public class ExtractTableFilterPanel extends JPanel
{
    private JButton _filterBtn;
    private JButton _clearFilterBtn;
    private ExtractTableRowFilterDialog _filterDialog;
    /**
     * Keeps the filter button's starting tooltip so it can be restored after a filter's text has
     * replaced it.
     */
    private String _filterBtnToolTip;

    private ExtractTable _table;
    private String _title;
    private ImageIcon _defaultImg;
    /**
     * _searchImg marks the button while a filter is active, and _defaultImg marks it while none
     * is.
     */
    private ImageIcon _searchImg;
    
    /**
     * @param table - the table that this panel is filtering content for
     * @param title - the mode for the groups in the filter dialog 
     */
    public ExtractTableFilterPanel( ExtractTable table, String title) 
    {
        super( new GridBagLayout() );

        _table = table;
        _title = title;
        buildControls(title);
        
        addListeners();
    }
    
    private void buildControls( String title )
    {
        JLabel label = new JLabel(title);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The buttons' columns have weight 0, so this column takes all spare width, and the
        // centred label pushes the buttons to the right.
        gbc.weightx = 0.001;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);        
        
        _defaultImg = RmaImage.getImageIcon("Images/Search.gif");
        _searchImg = RmaImage.getImageIcon("Images/SearchBlue.gif");

        _filterBtn = new JButton( _defaultImg);
        _filterBtn.setToolTipText("Filter Table Contents");
        _filterBtnToolTip = _filterBtn.getToolTipText();

        _filterBtn.setMargin(RmaInsets.INSETS0000);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_filterBtn, gbc);

        _clearFilterBtn = new JButton("Clear");
        _clearFilterBtn.setToolTipText("Clear Table Filter");
        // Starts disabled because no row filter exists yet; the sorter listener or setFilter
        // enables it.
        _clearFilterBtn.setEnabled(false);
        _clearFilterBtn.setMargin(RmaInsets.INSETS0000);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        
        add(_clearFilterBtn, gbc);
    }
    
    public void close() 
    {
        // Disposes the dialog only while it is showing; a hidden dialog is left as is.
        if (_filterDialog != null && _filterDialog.isVisible())
        {
            _filterDialog.dispose();
        }
    }
    
    // wire the filter and clear buttons to their actions
    protected void addListeners()
    {
        _filterBtn.addActionListener(new ActionListener() 
        { 
            public void actionPerformed(ActionEvent e)
            {
                filterTableAction(); 
            }
        });  

        _clearFilterBtn.addActionListener(new ActionListener() 
        { 
            public void actionPerformed(ActionEvent e)
            {
                clearTableFilterAction();
            }
        });            
    }
    
    protected void clearTableFilterAction()
    {
        // Sets the filter to null only when one is present, so the sorter shows every row again
        // and, once the listener is attached, resets the Clear button and the icon.
        if( _table.getRowSorter() != null && ( ( TableRowSorter ) _table.getRowSorter() ).getRowFilter() != null )
        {
            ( ( TableRowSorter ) _table.getRowSorter() ).setRowFilter( null );
        }            
    }
    
    public void modelChanged( MasterListingTableModel model )
    {
        ExtractDuplicateFilter filter = model.getFilter();
        
        // A positive filter count shows the active icon, with the filter string converted to HTML
        // as the tooltip.
        if(filter.getFilterCount() > 0)
        {
            _filterBtn.setIcon(_searchImg);
            String htmlFilter = RMAIO.toHtmlString(filter.getFilterString(model));
            _filterBtn.setToolTipText(htmlFilter);
        }
        else
        {
            _filterBtn.setToolTipText(_filterBtnToolTip);
            _filterBtn.setIcon(_defaultImg);
        }
    }
   
    protected void filterTableAction() 
    {
        if (_filterDialog == null)
        {
            initFilterDialog();
        }

        final TableRowSorter sorter = (TableRowSorter) _table.getRowSorter();
        sorter.addRowSorterListener(new RowSorterListener() {

            public void sorterChanged(RowSorterEvent e) {
                if (_table.getRowSorter() != null && ((TableRowSorter) _table.getRowSorter()).getRowFilter() != null) 
                {
                    _clearFilterBtn.setEnabled(true);
                }
                else
                {
                    _clearFilterBtn.setEnabled(false);
                }

                String filter = _filterDialog.getFilter();

                // Falls back to the default look when the dialog text is empty or the sorter has
                // no filter, so stale dialog text never shows as active.
                if (filter == null || filter.length() == 0 || !_clearFilterBtn.isEnabled())
                {
                    _filterBtn.setToolTipText(_filterBtnToolTip);
                    _filterBtn.setIcon(_defaultImg);
                }
                else
                {
                    String htmlFilter = RMAIO.toHtmlString(filter);
                    _filterBtn.setToolTipText(htmlFilter);
                    _filterBtn.setIcon(_searchImg);
                }
            }
        });

        Dimension size = _filterDialog.getSize();
        Point p = _filterBtn.getLocationOnScreen();
        // Right-aligns the dialog with the button. For example, a button at x=800 and 24 wide,
        // with a dialog 400 wide, gives x = 800 - 400 + 24 = 424, so both right edges sit at 824.
        int x = p.x - size.width + _filterBtn.getSize().width;
        Point newP = new Point(x,p.y);
        // If the shifted point lies outside this panel's screen bounds, the dialog opens at the
        // button's own location instead.
        if( getGraphicsConfiguration() != null && !getGraphicsConfiguration().getBounds().contains( newP ) )
        {
            newP = p;
        }
        
        _filterDialog.setLocation(newP);                
        // Refreshes the dialog's controls from the current state before it is shown.
        _filterDialog.fillForm();            
        _filterDialog.setVisible(true);
    }   

    private void initFilterDialog() 
    {
        // can only be put on frmame, dialog or applet
        Window w = SwingUtilities.windowForComponent(this);

        // windowForComponent yields null while this panel is not yet inside a window.
        if (w == null)
        {
            // fall back to the window holding the table
            w = SwingUtilities.windowForComponent(_table.getParent());
        }

        // The dialog needs a JDialog or JFrame owner, and any window that is not a JDialog is cast
        // to JFrame.
        if (w instanceof JDialog)
        {
            _filterDialog = new ExtractTableRowFilterDialog((JDialog)w, _table, "Pathname Filters for " + _title);
            _filterDialog.setMode(_title);
        }
        else
        {
            _filterDialog = new ExtractTableRowFilterDialog((JFrame)w, _table, "Pathname Filters for " + _title);
            _filterDialog.setMode(_title);
        }
    }
    
    /**
     * @param name
     * @param selection
     */
    public void setFilter(String name, String selection) 
    {
        if (_filterDialog == null) {
            initFilterDialog();
        }

        // maybe there is a cleaner way to set the selected item in a jcombobox than to use the box name ??
        _filterDialog.setFilter(name, selection);
        // Enables Clear directly, without waiting for a sorter event, and then refreshes the
        // dialog's form so it shows the new selection.
        _clearFilterBtn.setEnabled(true);
        _filterDialog.fillForm();
    }    
 }
