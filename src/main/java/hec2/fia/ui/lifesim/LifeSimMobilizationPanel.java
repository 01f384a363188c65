/*
 * Swing editor that shows one life-sim mobilization function as an editable table beside a curve
 * plot, checks the table cells, and writes the edited function back to a LifeSimModel under a key.
 * Callers run setLifeSimModel to load the function list and chosen function, then fillPanel to
 * build a fresh table model, sync both combo boxes, plot and validate; savePanel later commits the
 * table and stores the function. Cell edits, pastes and combo changes re-plot and re-validate
 * through plotData and validateTableData. Validation results live in validationErrors, keyed by
 * table and "(row,col)" text, which drives both the red cell backgrounds and the table tooltips.
 */
package hec2.fia.ui.lifesim;

import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.gui.AbstractEditorPanel;
import hec.model.DistributionErrorTypes;

import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.MobilizationFunction;
import hec2.fia.ui.occupancytype.ErrorDistributionTypePlotData;
import hec2.fia.ui.validator.CellValidationError;
import hec2.fia.ui.validator.MonitonicallyIncreasingSampleValidator;
import hec2.fia.ui.validator.MonitonicallyIncreasingValidator;
import hec2.fia.ui.validator.TableValidationErrorsException;
import hec2.fia.ui.validator.Validator;
import hec2.fia.ui.validator.ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class LifeSimMobilizationPanel extends AbstractEditorPanel {
    
    /**
     * When true, the function combo handler stops after validating and does not rebuild the table
     * through fillPanel.
     */
    boolean DONT_DISPLAY_FUNCTION_CHANGE = false;
    /**
     * Set by fillPanel while it picks combo items in code, so the combo listeners return at once
     * instead of re-running fillPanel or marking the panel modified.
     */
    boolean IGNORE_COMBOBOX_EVENT = false;

    private void userChangeMoveToCustomFunction() {
	if(IGNORE_COMBOBOX_EVENT) {
	    return;
	}
	plotData();
	MobilizationTableModel model = (MobilizationTableModel) mMobilizationTable.getModel();
	MobilizationFunction temp = model.getMobilizationFuntion();
	if(temp != null && temp.getName().equals(CUSTOM.getName())) {
	    //Don't do anything not editable already custom
	    return;
	}
	
	plotData();
	double[][] function = model.getRawFunction();
	int numCol = function!=null ? function.length:0;
	int numRows = numCol>0 ? function[0].length:0;
	double[][] tempFunction = new double[numCol][numRows];
	for(int i = 0; i < numCol; i++) {
	    System.arraycopy(function[i], 0, tempFunction[i], 0, numRows);
	}
	
	CUSTOM.setFunction(tempFunction);
	mMobilizationFunctionComboBox.setSelectedItem(CUSTOM);
    }
    
    /**
     * Pushes the chosen error type name into the table model and flags the panel as modified; it
     * does not re-plot or re-validate by itself.
     */
    private void erroTypesComboBoxActionPerformec() {
	if(IGNORE_COMBOBOX_EVENT) {
	    return;
	}
	Object item = mErrorTypesCombobox.getSelectedItem();
	if(item == null) {
	    return;
	}
	MobilizationTableModel model = (MobilizationTableModel) mMobilizationTable.getModel();
	model.setDistributionType(item.toString());
	setModified(true);
    }

    public JComponent getEditorComponent() {
	return this;
    }

    /**
     * Creates new form LifeSimMobilizationPanel
     */
    public LifeSimMobilizationPanel() {
        initComponents();
        
        // Replaces the placeholder items that initComponents put in the error type combo with the
        // real distribution type names.
        String[] errorTypes = DistributionErrorTypes.TYPES_STRING;
        mErrorTypesCombobox.setModel(new RmaListModel(false, (Object[])errorTypes));
        mErrorTypesCombobox.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		if(IGNORE_COMBOBOX_EVENT) {
		    return;
		}
		erroTypesComboBoxActionPerformec();
	    }
	});
        // Committing a cell re-plots, clears old error marks and re-validates the whole table;
        // cancelling only re-plots.
        mMobilizationTable.addCellEditorListener(new CellEditorListener() {

	    @Override
	    public void editingStopped(ChangeEvent e) {
		plotData();
		clearValidationErrors();
		validateTableData();
	    }

	    @Override
	    public void editingCanceled(ChangeEvent e) {	
		plotData();
	    }
	});
    }
    
    /**
     * Runs the fixed column checks plus, when an error type is chosen, a sample check for that
     * type; the outcome is either a posted error dialog (IOException) or red cells with tooltips.
     */
    private void validateTableData() {
        MobilizationTableModel model = (MobilizationTableModel) mMobilizationTable.getModel();
        try {
	    List<Validator> asList = Arrays.asList(new Validator[]{
		new MonitonicallyIncreasingValidator(), //Validates that each column has monitonically increasing values
		new MobilizationTableModel.MustStartAtZeroMinutesValidator(), //Validates that the first row starts at zero minutes
		new ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator() //Validates that values are greater than or equal to 0 and less than 100	
	    });
	    
	    Object selectedItem = mErrorTypesCombobox.getSelectedItem();
	    MonitonicallyIncreasingSampleValidator daySampleV = null;
	    List<Validator> list = new ArrayList<>(asList);
	    if(selectedItem != null) {
		int etype = ErrorDistributionType.getErrorDistributionType(selectedItem.toString());
		// The sample validator gets the error type code from the combo text and the two bounds
		// 0.00001 and 0.99999 as given here.
		daySampleV = new MonitonicallyIncreasingSampleValidator(etype, new double[]{0.00001, 0.99999});
		list.add(daySampleV);
	    }
	    validateTable(mMobilizationTable, model, list);
	}  catch (IOException ex) {
	    RMAIO.postError(this, ex.getMessage());
	}  catch (TableValidationErrorsException ex) {
	    renderTableValidationErrors(mMobilizationTable, ex);		    	    
	}
    }
    
    /**
     * Model that supplies the function list and receives the saved function; must be set before
     * fillPanel, which falls back to its "ALL" function.
     */
    LifeSimModel mLifeSimModel = null;
    /**
     * Function currently shown; fillPanel loads it into a new table model.
     */
    MobilizationFunction mFunction;
    /**
     * Key the function was read from in setLifeSimModel and is written back under in savePanel.
     */
    String mKey = "";
    /**
     * Combo entry whose name marks the create-a-new-function choice; handlers compare by name, so
     * any function named "User Defined" takes this path.
     */
    MobilizationFunction CUSTOM = new MobilizationFunction("User Defined");
   
    /**
     * Only loads state and rebuilds the function combo; it does not fill the table, so fillPanel
     * must follow.
     */
    public void setLifeSimModel(LifeSimModel lifeSimModel, String key) {
        mLifeSimModel = lifeSimModel;
	mFunction = mLifeSimModel.getMobilizationFunction(key);
	mKey = key;
	List<MobilizationFunction> moblizationFunctions = mLifeSimModel.getMoblizationFunctions();
	List<MobilizationFunction> allMFs = new ArrayList<>();
	allMFs.addAll(moblizationFunctions);
	// The CUSTOM entry is always last, after every function from the model.
	allMFs.add(CUSTOM);
	mMobilizationFunctionComboBox.setModel(new RmaListModel(false, allMFs));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        mMobilizationFunctionComboBox = new javax.swing.JComboBox<MobilizationFunction>();
        jLabel2 = new javax.swing.JLabel();
        mErrorTypesCombobox = new javax.swing.JComboBox<String>();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // Table whose tooltip prefers a stored validation message for the hovered cell, and whose
        // paste re-plots so the curve follows pasted data.
        mMobilizationTable = new RmaJTable(){
            @Override
                public String getToolTipText(MouseEvent event) {
                    String tip = getValidationErrorToolsTips(event, this);
                    if(tip == null) {
                        return super.getToolTipText(event);
                    }
                    return tip;
                }
                
                @Override
                public void paste() {
                    super.paste();
                    plotData();
                }
            }
            ;
        g2dPanel1 = new hec.gfx2d.G2dPanel();

        setPreferredSize(new java.awt.Dimension(631, 395));

        jLabel1.setText("Protective Action Initiation:");

        // Starting list with the built-in functions and CUSTOM; setLifeSimModel replaces it with
        // the model's own list.
        Object []objs = new Object []{MobilizationFunction.DEFAULT, MobilizationFunction.BELOW_AVERAGE.clone(),
        MobilizationFunction.ABOVE_AVERAGE.clone(), CUSTOM};
        RmaListModel model = new RmaListModel(false, objs);
        mMobilizationFunctionComboBox.setModel(model);
        mMobilizationFunctionComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mMobilizationFunctionComboBoxActionPerformed(evt);
            }
        });

        jLabel2.setText("Error Distribution Type:");

        mErrorTypesCombobox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setViewportView(mMobilizationTable);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jScrollPane1, gridBagConstraints);

        g2dPanel1.setBackground(new java.awt.Color(255, 0, 153));

        javax.swing.GroupLayout g2dPanel1Layout = new javax.swing.GroupLayout(g2dPanel1);
        g2dPanel1.setLayout(g2dPanel1Layout);
        g2dPanel1Layout.setHorizontalGroup(
            g2dPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        g2dPanel1Layout.setVerticalGroup(
            g2dPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Internal padding keeps the plot at least 200 pixels larger than its minimal size in each
        // direction beside the table.
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 200;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        jPanel1.add(g2dPanel1, gridBagConstraints);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(mErrorTypesCombobox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(mMobilizationFunctionComboBox, 0, 519, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mMobilizationFunctionComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(mErrorTypesCombobox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Switching functions clears error marks, handles the "User Defined" choice, stores the result
     * in mFunction, validates, then rebuilds the table unless DONT_DISPLAY_FUNCTION_CHANGE is set.
     */
    private void mMobilizationFunctionComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mMobilizationFunctionComboBoxActionPerformed
	if(IGNORE_COMBOBOX_EVENT) {
	    return;
	}
	
	clearValidationErrors();
        MobilizationFunction function = (MobilizationFunction)mMobilizationFunctionComboBox.getSelectedItem();
	if(function == null) {
	    return;
	}
	if(function.getName().equals(CUSTOM.getName())) { //need to make a new custom curve.
	    String name = JOptionPane.showInputDialog(this, "Enter Mobilization Function Name:");
	    // A cancelled name dialog returns null, so the previously shown function is kept.
	    if(name == null) {
		function = mFunction;
	    }else {
		// New function starts as a 2-by-6 array with every cell set to negative infinity and error
		// type "None".
		double[][]values = new double[2][6];
		for(int i = 0; i < values.length; i++) {
		    Arrays.fill(values[i], Double.NEGATIVE_INFINITY);
		}
		MobilizationFunction mf = new MobilizationFunction(name,
		    values,
		    "None");
		mMobilizationFunctionComboBox.addItem(mf);
		mMobilizationFunctionComboBox.setSelectedItem(mf);
		// The new function is added to both the combo and the LifeSimModel, so it stays available
		// after this panel is refilled.
		mLifeSimModel.addMobilizationFunction(mf);
		function = mf;
	    }
	}
	// Validation runs before fillPanel, so it checks the table model that was still loaded.
	mFunction = function;
	validateTableData();
	if(DONT_DISPLAY_FUNCTION_CHANGE) {
	    return;
	}
	
	fillPanel();
    }//GEN-LAST:event_mMobilizationFunctionComboBoxActionPerformed
    
    @Override
    public String getTabname() {
	return "Moblization";
    }
    
    /**
     * Needs mTableModel from fillPanel; column 0 is the x value (minutes), column 1 the y value (%
     * mobilized), and every column from index 2 on is passed as an error column.
     */
    protected void plotData() {
	ErrorDistributionTypePlotData pdata = new ErrorDistributionTypePlotData();
	int numColumns = mTableModel.getColumnCount();
	// Example: a 4-column table gives errorColumns {2, 3}; a 2-column table gives an empty array.
	int []errorColumns = new int[numColumns-2];
	for(int i = 0; i < errorColumns.length; i++) {
	    errorColumns[i] = i + 2;
	}
	
	Object selectedItem = mErrorTypesCombobox.getSelectedItem();
	// No selection, or a name the lookup maps to a negative code, falls back to type 0.
	int errorType = selectedItem!=null ? ErrorDistributionType.getErrorDistributionType(selectedItem.toString()):0;
	errorType =  errorType>=0 ? errorType : 0;	
	pdata.setData(mMobilizationTable, errorType, 0, 1, errorColumns);
	PlotLayout pl = new PlotLayout();
	ViewportLayout vl = pl.addViewport();
	vl.addCurve("Y1", pdata);
	pl.setHasToolbar(false);
	pl.setHasLegend(false);
	vl.setAxisLabel("X1", "Minutes");
	vl.setAxisLabel("Y1", "% Mobilized");	  
	// Hiding the panel while its components are rebuilt and then showing it again makes it lay out
	// the new plot.
	g2dPanel1.setVisible(false);
	g2dPanel1.buildComponents(pl);
	g2dPanel1.setVisible(true);
    }
    
    /**
     * Sets decimal editors on columns 0 and 1; needed after every setModel because the columns are
     * rebuilt for the new model.
     */
    private void configureTable() {
	mMobilizationTable.setMlHeaderRenderer();
	RmaJDecimalField df = mMobilizationTable.setDoubleCellEditor(0, true);
	df = mMobilizationTable.setDoubleCellEditor(1, false);
    }
    
    @Override
    public void fillPanel(hec.lang.NamedType dobj) {
        fillPanel();
    }
    
    MobilizationTableModel mTableModel = null;
    /**
     * Always builds a new table model, so edits not saved through savePanel are dropped when this
     * runs again.
     */
    public void fillPanel() {
	mTableModel = new MobilizationTableModel();
	
	// With no function chosen, the model's function stored under "ALL" is shown.
	if(mFunction == null) {
	    mFunction = mLifeSimModel.getMobilizationFunction("ALL");
	}
	if(mFunction != null) {
	    mTableModel.setMobilizationFunction(mFunction);
	}
 	mMobilizationTable.setModel(mTableModel);

        configureTable();
        
        if(mFunction != null){
        
            // Guards the programmatic combo selections below; it is cleared again only at the end
            // of this block.
            IGNORE_COMBOBOX_EVENT = true;
            
            // Only functions whose name is not one of the three built-in names let the user edit
            // the table and the error type.
            boolean isCustom = isCustomFunction(mFunction);
            
            mErrorTypesCombobox.setEnabled(isCustom);
            mTableModel.setEnabled(isCustom);
            
	    // Selects the combo entry whose name matches, ignoring case; when none matches, the
	    // function itself is added and selected.
	    if(!mFunction.getName().equals(CUSTOM.getName())) {
		boolean found = false;
		for(int i = 0; i < mMobilizationFunctionComboBox.getItemCount(); i++) {
		    MobilizationFunction mf = mMobilizationFunctionComboBox.getItemAt(i);
		    if(mf == null) {
			continue;
		    }
		    String name = mFunction.getName();
		    //Treat a function named "Average" as Below Average
		    if(name.equalsIgnoreCase("Average")) {
			name = MobilizationFunction.BELOW_AVERAGE.getName();
		    }
		    if(name.equalsIgnoreCase(mf.getName())) {
			mMobilizationFunctionComboBox.setSelectedIndex(i);
			found = true;
			break;
		    }
		}
		if(!found) {
		    mMobilizationFunctionComboBox.addItem(mFunction);
		    mMobilizationFunctionComboBox.setSelectedItem(mFunction);
		}
	    }else {
		mMobilizationFunctionComboBox.setSelectedItem(CUSTOM);
	    }
            
            
            
            // Selection uses the stored error type text, so it changes only if that text equals
            // one of the combo's type names.
            mErrorTypesCombobox.setSelectedItem(mFunction.getErrorDistributionType());
            IGNORE_COMBOBOX_EVENT = false;
        }
        
        plotData();
	clearValidationErrors();
	validateTableData();    	
    }
    
    /**
     * Passed to LifeSimModel.setMobilizationFunction together with the key when saving.
     */
    boolean mCommitToAll = false;
    public void setCommitToAll(boolean commitToAll){
    	mCommitToAll = commitToAll;
    }

    /**
     * Commits any open cell edit, clears error colours, lets the table model write its data, then
     * names the function after the combo selection and stores it in the model under mKey.
     */
    public boolean savePanel(hec.lang.NamedType dobj) {
	validationErrors.remove(mMobilizationTable);
	mMobilizationTable.commitEdit(true);
	try {
	    int rowCount = mTableModel.getRowCount();
	    int colCount = mTableModel.getColumnCount();
	    for(int row = 0; row < rowCount; row++) {
		for(int col = 0; col < colCount; col++) {
		    mMobilizationTable.setCellBackground(row, col, null);
		}
	    }
	    // Errors thrown by saveData are painted onto the table as red cells with tooltips; the
	    // steps below still run.
	    mTableModel.saveData();
	} catch (TableValidationErrorsException e) {
	    renderTableValidationErrors(mMobilizationTable, e);
	}  
	// The combo name and the chosen error type overwrite the function's own values before it is
	// stored.
	MobilizationFunction function = mTableModel.getMobilizationFuntion();
	MobilizationFunction cmboFunction = (MobilizationFunction)mMobilizationFunctionComboBox.getSelectedItem();
	if(cmboFunction != null) {
	    function.setName(cmboFunction.getName());
	    function.setErrorDistributionType(mErrorTypesCombobox.getSelectedItem().toString());
	}
	mLifeSimModel.setMobilizationFunction(mKey, function, mCommitToAll);	  
	return true;
    }

    /**
     * Compares by name only: CUSTOM and every user-named function count as custom, and null never
     * does.
     */
    private boolean isCustomFunction(MobilizationFunction function) {
	return function!= null && ( 
		!function.getName().equals(MobilizationFunction.ABOVE_AVERAGE.getName()) &&
		!function.getName().equals(MobilizationFunction.BELOW_AVERAGE.getName()) &&
		!function.getName().equals(MobilizationFunction.DEFAULT.getName())
	    );
    }
    
    /**
     * Per table, maps "(row,col)" keys to the last message recorded for that cell; read by the
     * tooltip override.
     */
    Map<RmaJTable, Map<String, String>> validationErrors = new HashMap<>();
    /**
     * Both writers and readers build keys with this format, so row 3, column 2 is always stored
     * and looked up as "(3,2)".
     */
    MessageFormat errorKeyFormat = new MessageFormat("({0},{1})");
    private String getValidationErrorToolsTips(MouseEvent e, RmaJTable table) {
        Map<String, String> errors = validationErrors.get(table);
        if(errors == null || errors.isEmpty()) {
            return null;
        }
        
        Point p = e.getPoint();
        int column = table.columnAtPoint(p);
        int row = table.rowAtPoint(p);
        // A point outside the table gives -1 for row or column, which never matches a stored key,
        // so null is returned and the default tooltip is used.
        String key = errorKeyFormat.format(new Integer[]{row, column});
        String error = errors.get(key);
        
        if(error == null || error.isEmpty()) {
            return null;
        }
        
        return error;
    }
    
    /**
     * Light red background painted on each cell that failed a check.
     */
    private static final Color ERROR_COLOR = new Color(255, 115, 115);
    
   

	/**
	 * Drops the stored messages for every table and resets each visible cell's background.
	 */
	private void clearValidationErrors() {
	    validationErrors.clear();
	    int rowCount = mMobilizationTable.getRowCount();
	    int colCount = mMobilizationTable.getColumnCount();
	    for(int row = 0; row < rowCount; row++) {
		for(int col = 0; col < colCount; col++) {
		    mMobilizationTable.setCellBackground(row, col, null);
		}
	    }	    
	}
	
	
	
	/**
	 * If a cell fails several checks, each colours it again, but the map keeps only the message
	 * from the last error listed for it.
	 */
	private void renderTableValidationErrors(RmaJTable table,  TableValidationErrorsException e) {
	    List<CellValidationError> list = e.getList();
	    Map<String, String> errorMap = new HashMap<>();
	    for(CellValidationError cellValidationError : list) {
		table.setCellBackground(cellValidationError.getRow(), cellValidationError.getColumn(), ERROR_COLOR);
		String key = errorKeyFormat.format(new Integer[]{cellValidationError.getRow(),  cellValidationError.getColumn()});
		errorMap.put(key, cellValidationError.getMessage());
	    }
	    validationErrors.put(table, errorMap);
	    table.repaint();
	}
	
	/**
	 * Clears old marks, then runs every validator on every cell and gathers all failures instead
	 * of stopping at the first one, throwing them together at the end.
	 */
	private void validateTable(RmaJTable table,  MobilizationTableModel tm, List<Validator> validators) throws IOException, TableValidationErrorsException {		
	    int rowCount = tm.getRowCount();
	    int columnCount = tm.getColumnCount();
	    
	    validationErrors.remove(table);

	    for(int i = 0; i < columnCount; i++) { //remove all background colors from table
		for(int j = 0; j < rowCount; j++) {
		    table.setCellBackground(j, i, null);
		}
	    }
	    table.repaint();

	    // The raw array is indexed [column][row], the reverse of the table's row/column order.
	    double [][] rawData = tm.getRawFunction();
	    List<CellValidationError> tableErrors = new ArrayList<>();
	    for(int row = 0; row < rowCount; row++) { //For this row
		for(int column = 0; column < columnCount; column++) { //for each column
		    for(Validator validator : validators) { //run through each validator
			try {
			    // Cells that RMAConst.isValidValue rejects are skipped by all validators, so they
			    // never show an error.
			    if(RMAConst.isValidValue(rawData[column][row])) { //is a valid value
				validator.validateValue(rawData, column, row); //validate it;
			    }
			} catch (CellValidationError e) { //was invalid
				tableErrors.add(e);
			}
		    }
		}
	    } 
	    // Nothing is thrown when every cell passes, which leaves the table without error marks.
	    if(!tableErrors.isEmpty()) {
		throw new TableValidationErrorsException(tableErrors);
	    } 
	}

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private hec.gfx2d.G2dPanel g2dPanel1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JComboBox<String> mErrorTypesCombobox;
    private javax.swing.JComboBox<MobilizationFunction> mMobilizationFunctionComboBox;
    private rma.swing.RmaJTable mMobilizationTable;
    // End of variables declaration//GEN-END:variables
}
