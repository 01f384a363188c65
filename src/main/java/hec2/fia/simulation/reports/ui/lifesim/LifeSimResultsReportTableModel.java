/*
 * Turns life-loss simulation records into a tree table. Its rows are population categories
 * (warning, mobilization, clearing, caught, remaining in buildings by story count, life loss), and
 * its columns are counts and percentages per age group and time of day. The caller hands over the
 * record reader and depth provider with setLifeSimTotalResults, then calls setDisplayProperties,
 * which sets the flags and times of day, rebuilds headers and tree, and notifies listeners.
 * buildRoot reads every record once, summing per time of day. addToDataTable stores each row as a
 * list of Doubles keyed by its node, which getValueAt reads by column.
 */
package hec2.fia.simulation.reports.ui.lifesim;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.DepthType;
import hec2.fia.simulation.computation.output.SimulationOutputReader;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Column 0 of every row is the node's label. Every other column is a Double looked up in
 * dataTable, so a node with no stored list shows null value cells.
 */
public class LifeSimResultsReportTableModel extends AbstractTreeTableModel
{
    
    /**
     * Header labels; the array's length is the column count the table reports. It stays empty
     * until the constructor runs updateColumnLabels.
     */
    String[] columnName = new String[]{};
    /**
     * The two leading blank lines give this label three lines, matching the three lines of the
     * value headers built from the formats below.
     */
    final String CATEGORY = " \n \nCategory";
    /**
     * {0} is the age group (Under 65, Over 65 or Total) and {1} is the time-of-day name, each on
     * its own line.
     */
    final MessageFormat NUM_PEOPLE_FMT = new MessageFormat("Num People\n{0}\n({1})");
    final MessageFormat PCT_PEOPLE_FMT = new MessageFormat("Percentage\n{0}\n({1})");

    /**
     * A column appears only when its age-group flag and its measure flag are both true; for
     * example, number and under-65 give the Under 65 count column. updateColumnLabels and
     * addToDataTable test these pairs in the same order, so changing one method without the other
     * misaligns values and headers.
     */
    boolean mShowUnder65 = true;
    boolean mShowOver65 = true;
    boolean mShowPerctance = true;
    /**
     * Total columns are off by default; setDisplayProperties also falls back to false for this
     * flag.
     */
    boolean mShowTotalPeople = false;
    boolean mShowNumberOfPeople = true;
    
	/**
	 * Counts the enabled age-group/measure pairs, then writes one header per pair per time of day
	 * after the Category column. With the defaults (number and percent, under and over 65, no
	 * total) there are 4 pairs, so two times of day give 1 + 4*2 = 9 columns.
	 */
	private void updateColumnLabels()
	{
		int numVarColumns = 0;
		if (this.mShowNumberOfPeople && this.mShowUnder65)
			++numVarColumns;
		if (this.mShowPerctance && this.mShowUnder65)
			++numVarColumns;
		if (mShowNumberOfPeople && mShowOver65)
			++numVarColumns;
		if (mShowPerctance && mShowOver65)
			++numVarColumns;
		
		if (mShowNumberOfPeople && mShowTotalPeople)
			++numVarColumns;
		if (mShowPerctance && mShowTotalPeople)
			++numVarColumns;

		
		// Reads mTimeOfDays, so that list must be non-null whenever labels are rebuilt.
		columnName = new String[1 + numVarColumns*mTimeOfDays.size()];
		columnName[0] = CATEGORY;
		int idx = 1;
		// Headers are grouped by time of day. Within one time of day the order is under-65 count,
		// under-65 percent, over-65 count, over-65 percent, total count, total percent. buildRoot
		// fills values with the same nesting.
		for (int i = 0; i < mTimeOfDays.size(); i++)
		{
			TimeOfDay tod = mTimeOfDays.get(i);
			if (this.mShowNumberOfPeople && this.mShowUnder65)
				columnName[idx++] = NUM_PEOPLE_FMT.format(new String[]{"Under 65", tod.getName()});

			if (mShowPerctance && mShowUnder65)
				columnName[idx++] = PCT_PEOPLE_FMT.format(new String[]{"Under 65", tod.getName()});

			if (mShowNumberOfPeople && mShowOver65)
				columnName[idx++] = NUM_PEOPLE_FMT.format(new String[]{"Over 65", tod.getName()});

			if (mShowPerctance && mShowOver65)
				columnName[idx++] = PCT_PEOPLE_FMT.format(new String[]{"Over 65", tod.getName()});

			if (mShowNumberOfPeople && mShowTotalPeople)
				columnName[idx++] = NUM_PEOPLE_FMT.format(new String[]{"Total", tod.getName()});

			if (mShowPerctance && mShowTotalPeople)
				columnName[idx++] = PCT_PEOPLE_FMT.format(new String[]{"Total", tod.getName()});
			
		}

	}
        /**
         * Field initializers, including the empty mTimeOfDays list, run before this body, so the
         * two default times of day can be added here. No tree is built; the root stays a childless
         * node until setDisplayProperties runs.
         */
        public LifeSimResultsReportTableModel()
        {
          super(new DefaultMutableTreeNode());
          mTimeOfDays.add(TimeOfDay.TWO_PM);
          mTimeOfDays.add(TimeOfDay.TWO_AM);
          updateColumnLabels();
        }

	/**
	 * Times of day reported, in column order; index ii in buildRoot's sum arrays refers to the
	 * entry at the same position.
	 */
	List<TimeOfDay> mTimeOfDays = new ArrayList<TimeOfDay>();
	double mPopulationAtRisk;
	/**
	 * Record source and per-impact-area providers, stored by setLifeSimTotalResults and read only
	 * when the tree is built.
	 */
	SimulationOutputReader mReader;
	/**
	 * getDepth, given a record's impact area name, yields the threshold below which that record
	 * counts only as walk-away.
	 */
	NonEvacuationDepthProvider mNonEvacDepthProvider;
	NumberOfFloorsProvider mNumberFloorsProvider;
	
	/**
	 * Expects the keys TOD (a List of TimeOfDay), SHOW_PCT, SHOW_NUMBER_PEOPLE, SHOW_UNDER65,
	 * SHOW_OVER65 and SHOW_TOTAL. A missing flag falls back to true, except SHOW_TOTAL, which
	 * falls back to false. buildTree reads mReader and the depth provider, so
	 * setLifeSimTotalResults must have run first.
	 */
	public void setDisplayProperties(Map displayProperties)
	{
	  // The caller's list is stored itself, not copied.
	  mTimeOfDays = (List)displayProperties.get("TOD");
	  
	  Object temp = (Boolean)displayProperties.get("SHOW_PCT");
	  // instanceof is false for null, so an absent key yields the default.
	  mShowPerctance = temp instanceof Boolean ? ((Boolean)temp).booleanValue() : true;
	  temp = (Boolean)displayProperties.get("SHOW_NUMBER_PEOPLE");
	  mShowNumberOfPeople = temp instanceof Boolean ? ((Boolean)temp).booleanValue() : true;

	  temp = (Boolean)displayProperties.get("SHOW_UNDER65");
	  mShowUnder65 = temp instanceof Boolean ? ((Boolean)temp).booleanValue() : true;
	  temp = (Boolean)displayProperties.get("SHOW_OVER65");
	  mShowOver65 = temp instanceof Boolean ? ((Boolean)temp).booleanValue() : true;
	  temp = (Boolean)displayProperties.get("SHOW_TOTAL");
	  mShowTotalPeople = temp instanceof Boolean ? ((Boolean)temp).booleanValue() : false;
          ((DefaultMutableTreeNode)getRoot()).removeAllChildren();
	  // Labels are rebuilt before the tree so the header count and each row's value count come
	  // from the same flags. Listeners are told only after both are ready.
	  updateColumnLabels();
          buildTree();
          // The same notification as fireTreeStructureChange: one structure-changed event on the
          // root path, sent to every listener.
          TreeModelListener[] treeModelListeners = this.getTreeModelListeners();
          TreeModelEvent te = new TreeModelEvent(this, new TreePath(getRoot()));
          for (int i = 0; i < treeModelListeners.length; i++)
          {
            treeModelListeners[i].treeStructureChanged(te);
          }

	}
	/**
	 * Tells the views that the tree under the root was rebuilt (a structure change, so they
	 * read its new nodes).
	 */
	public void fireTreeStructureChange()
	{
          TreeModelListener[] treeModelListeners = this.getTreeModelListeners();
          TreeModelEvent te = new TreeModelEvent(this, new TreePath(getRoot()));
          for (int i = 0; i < treeModelListeners.length; i++)
          {
            treeModelListeners[i].treeStructureChanged(te);
          }

	}
	
	/**
	 * Only stores the references; nothing is read until buildTree runs, so call
	 * setDisplayProperties afterwards to see the results.
	 */
	public void setLifeSimTotalResults(SimulationOutputReader reader, NonEvacuationDepthProvider nonEvacDepthProvider, NumberOfFloorsProvider numFloorsProvider)
	{
          mReader = reader;
          mNonEvacDepthProvider = nonEvacDepthProvider;
          mNumberFloorsProvider = numFloorsProvider;
	}

    /**
     * Per-row values keyed by nodeToDataKey, which is the node itself. Each list holds the enabled
     * columns of the first time of day, then the second, and so on, because addToDataTable appends
     * once per time of day.
     */
    protected Map<Object,List> dataTable = new HashMap<Object,List>();
    
  /**
   * Keys into the map made by createBuildingFloorNodes. They are lookup names only, not the labels
   * shown in the tree.
   */
  private static final String NUM_STORY = "STORY NODE";
  private static final String SURVIVED = "SURVIVED";
  private static final String LOL = "LostLife";
  private static final String SAFE = "SAVEZONE";
  private static final String COMP = "COMP";
  private static final String CHANCE = "CHANCE";
  private static final String COMP_D = "COMPDEPTH";
  private static final String COMP_DV = "COMPDV";
  private static final String CHANCE_D = "CHDEPTH";
  private static final String CHANCE_DV = "CHDV";
    
  /**
   * Drops the stored values but keeps the tree nodes, so rows then show their labels with null
   * value cells.
   */
  public void clearTable()
  {
    dataTable.clear();
  }
  /**
   * Starts from an empty table and a childless root, then refills both in one pass over the
   * reader's records, labelling the root Total.
   */
  protected void buildTree ()
  {
      dataTable.clear();
      ((DefaultMutableTreeNode)getRoot()).removeAllChildren();
      
      try {
          buildRoot((DefaultMutableTreeNode)getRoot(), "Total", mTimeOfDays, mReader.getIterator());
      } catch (IOException ex) {
          // An IOException from getIterator is posted with its message before buildRoot runs,
          // leaving the root with no children.
          RMAIO.postError(null, ex.getMessage());
      }
           
  }
 
  /**
   * Appends one time of day's enabled columns to the node's list, creating the list on first use.
   * Undefined values become 0, and a zero PAR gives 0 percent instead of dividing by zero.
   * Example: 50 under-65 people out of an under-65 PAR of 200 append 50.0, then 25.0. Only the
   * values are adjusted; the PAR arguments are used as passed.
   */
  private void addToDataTable(DefaultMutableTreeNode node, double parOver65, double parUnder65, double valueOver65, double valueUnder65)
  {
      
      // Reusing the node's existing list is what lets successive time-of-day calls land in
      // successive column groups.
      List<Double> list = dataTable.get(nodeToDataKey(node)) != null ? dataTable.get(nodeToDataKey(node)) : new ArrayList<Double>();

        // Values are zeroed before any column is written, so the count and percent cells for one
        // group agree.
        if (RMAConst.isUndefinedValue(valueUnder65))
          valueUnder65 = 0.;
        if (RMAConst.isUndefinedValue(valueOver65))
          valueOver65 = 0.;
      if (mShowNumberOfPeople && this.mShowUnder65)
          list.add((Double)formatDouble(valueUnder65));
      
      if (mShowPerctance && this.mShowUnder65)
          list.add((Double)formatPercent(parUnder65 == 0. ? 0. : 100 * valueUnder65/parUnder65));
      
      if (mShowNumberOfPeople && this.mShowOver65)
          list.add((Double)formatDouble(valueOver65));
      
      if (mShowPerctance && this.mShowOver65)
          list.add((Double)formatPercent(parOver65 == 0. ? 0. : 100 * valueOver65/parOver65));
      
      if (mShowNumberOfPeople && this.mShowTotalPeople)
          list.add((Double)formatDouble(valueOver65+valueUnder65));
      
      if (mShowPerctance && this.mShowTotalPeople)
          list.add((Double)formatPercent( (parOver65 + parUnder65) == 0. ? 0. : 100 * (valueOver65+valueUnder65)/(parOver65+parUnder65)));
      
      // This put is needed for a newly created list; for an existing list it stores the same
      // object again.
      dataTable.put( nodeToDataKey(node), list);
  }
  
  /**
   * The concatenated String is never null, so any non-null node is its own key.
   * DefaultMutableTreeNode keeps identity equality, so each node gets its own row. Every null node
   * maps to the shared key "".
   */
  private Object nodeToDataKey(DefaultMutableTreeNode node)
  {
      return node != null ? node.getUserObject() + Integer.toString(node.hashCode()) != null ? node : "" : "";
  }
    /**
     * Builds the fixed category nodes under superRoot. If there are times of day, it then sums
     * each record's populations into per-time-of-day arrays and turns those sums into rows through
     * addToDataTable. Story-count nodes are created while records are read and are attached under
     * In Buildings afterwards.
     */
    protected void buildRoot(DefaultMutableTreeNode superRoot, String resultTotalName, List<TimeOfDay> timeOfDay, Iterator<SimulationOutputRecord> iterator) {
      superRoot.setUserObject(resultTotalName);
      
      
      
      DefaultMutableTreeNode PAR_NODE = new DefaultMutableTreeNode ("PAR");
      DefaultMutableTreeNode REC_WARNING = new DefaultMutableTreeNode ("Received Warning");
      DefaultMutableTreeNode MOBILIZED_NODE = new DefaultMutableTreeNode("Mobilized");
      DefaultMutableTreeNode CLEARED_NODE = new DefaultMutableTreeNode("Total Cleared");
      DefaultMutableTreeNode startedInundatedNode = new DefaultMutableTreeNode("Started Inundated");
      DefaultMutableTreeNode caughtNode = new DefaultMutableTreeNode("Caught");
      DefaultMutableTreeNode caught_survived_node = new DefaultMutableTreeNode("Survived");
      DefaultMutableTreeNode caught_died_node = new DefaultMutableTreeNode("Lost Life");
      DefaultMutableTreeNode rec_warn_not_moblized_node = new DefaultMutableTreeNode("Not Mobilizied");
      DefaultMutableTreeNode NOT_MOBILIZED_NODE = new DefaultMutableTreeNode("Not Mobilized");
      // clone gives a separate node with the same label but no parent or children, which is then
      // relabelled Warned. Its values are later shared with the Not Mobilizied row.
      DefaultMutableTreeNode WARNED_NODE = (DefaultMutableTreeNode)rec_warn_not_moblized_node.clone();
      WARNED_NODE.setUserObject("Warned");
      DefaultMutableTreeNode notWarnedNode = new DefaultMutableTreeNode("Not Warned");
      DefaultMutableTreeNode remainedInBuildingsNode = new DefaultMutableTreeNode("In Buildings");
      DefaultMutableTreeNode INITIAL_CONDITION = new DefaultMutableTreeNode("Initial Condition");
      // A second, separate Started Inundated node for the Initial Condition branch, filled from
      // the same started-inundated sums.
      DefaultMutableTreeNode startedInundatedClone = (DefaultMutableTreeNode)startedInundatedNode.clone();
      DefaultMutableTreeNode TOTAL_CLEARED_NODE = new DefaultMutableTreeNode("Total Cleared");
      DefaultMutableTreeNode warnedMobilizedClearedNode = new DefaultMutableTreeNode("Warned/Mobilized/Cleared");
      DefaultMutableTreeNode walkwayNode = new DefaultMutableTreeNode("Depth < Non Evacuation Depth and/or foundation ht");
      DefaultMutableTreeNode TOTAL_LIFE_LOSS_NODE = new DefaultMutableTreeNode("Total Life Loss");
      DefaultMutableTreeNode inBuildingsNode = new DefaultMutableTreeNode("In Buildings");
      DefaultMutableTreeNode caughtEvacuatingNode = new DefaultMutableTreeNode("Caught Evacuating");

      
      /*
       * Build a tree out of the results for each result object
       */

      superRoot.add(PAR_NODE);
      // Layout: PAR, walk-away, and Received Warning, which holds Mobilized (with Total Cleared
      // over Started Inundated, and Caught over Survived and Lost Life) and Not Mobilizied. Then
      // come Not Mobilized (Warned, Not Warned, In Buildings), Initial Condition, Total Cleared,
      // and Total Life Loss (In Buildings, Caught Evacuating).
      superRoot.add(walkwayNode);
      superRoot.add(REC_WARNING);
      REC_WARNING.add(MOBILIZED_NODE);
      MOBILIZED_NODE.add(CLEARED_NODE);
      CLEARED_NODE.add(startedInundatedNode);
      MOBILIZED_NODE.add(caughtNode);
      caughtNode.add(caught_survived_node);
      caughtNode.add(caught_died_node);
      REC_WARNING.add(rec_warn_not_moblized_node);
      superRoot.add(NOT_MOBILIZED_NODE);
      NOT_MOBILIZED_NODE.add(WARNED_NODE);
      NOT_MOBILIZED_NODE.add(notWarnedNode);
      NOT_MOBILIZED_NODE.add(remainedInBuildingsNode);
      superRoot.add(INITIAL_CONDITION);
      INITIAL_CONDITION.add(startedInundatedClone);
      superRoot.add(TOTAL_CLEARED_NODE);
      TOTAL_CLEARED_NODE.add(warnedMobilizedClearedNode);
      superRoot.add(TOTAL_LIFE_LOSS_NODE);
      TOTAL_LIFE_LOSS_NODE.add(inBuildingsNode);
      TOTAL_LIFE_LOSS_NODE.add(caughtEvacuatingNode);

      
      
      

        
    // Without times of day the skeleton rows stay in the tree with no stored values, so their
    // value cells read null.
    if (timeOfDay == null || timeOfDay.isEmpty())
        return;
    // One slot per time of day for each category and age group. Java starts every slot at 0, and
    // sumValues adds to it.
    double[] parOver65Tod = new double[timeOfDay.size()];
    double[] parUnder65Tod = new double[timeOfDay.size()];
    double[] recWarningOver65Tod = new double[timeOfDay.size()];
    double[] recWarningUnder65Tod = new double[timeOfDay.size()];
    double[] recNoWarningOver65Tod = new double[timeOfDay.size()];
    double[] recNoWarningUnder65Tod = new double[timeOfDay.size()];
    double[] notMobilizedOver65Tod = new double[timeOfDay.size()];
    double[] notMobilizedUnder65Tod = new double[timeOfDay.size()];
    double[] notWarnedNotMobilizedOver65Tod = new double[timeOfDay.size()];
    double[] notWarnedNotMobilizedUnder65Tod = new double[timeOfDay.size()];
    double[] recWarningNotMobilizedOver65Tod = new double[timeOfDay.size()];
    double[] recWarningNotMobilizedUnder65Tod = new double[timeOfDay.size()];
    double[] mobilizedOver65Tod = new double[timeOfDay.size()];
    double[] mobilizedUnder65Tod = new double[timeOfDay.size()];
    double[] clearedOver65Tod = new double[timeOfDay.size()];
    double[] clearedUnder65Tod = new double[timeOfDay.size()];
    double[] caughtOver65Tod = new double[timeOfDay.size()];
    double[] caughtUnder65Tod = new double[timeOfDay.size()];
    double[] startedInundatedOver65Tod = new double[timeOfDay.size()];
    double[] startedInundatedUnder65Tod = new double[timeOfDay.size()];
    double[] caughtSurvivedOver65Tod = new double[timeOfDay.size()];
    double[] caughtSurvivedUnder65Tod = new double[timeOfDay.size()];
    double[] caughtDiedOver65Tod = new double[timeOfDay.size()];
    double[] caughtDiedUnder65Tod = new double[timeOfDay.size()];
    double[] totalLossOfLifeOver65Tod = new double[timeOfDay.size()];
    double[] totalLossOfLifeUnder65Tod = new double[timeOfDay.size()];
    double[] lossOfLifeNotMobilizedOver65Tod = new double[timeOfDay.size()];
    double[] lossOfLifeNotMobilizedUnder65Tod = new double[timeOfDay.size()];
    double[] lossOfLifeEvacuatingOver65Tod = new double[timeOfDay.size()];
    double[] lossOfLifeEvacuatingUnder65Tod = new double[timeOfDay.size()];
    double[] walkAwayOver65Tod = new double[timeOfDay.size()];
    double[] walkAwayUnder65Tod = new double[timeOfDay.size()];

      // One FloorsRecord per floor count seen in the records, created when that count first
      // appears.
      Map<Integer,FloorsRecord> floorsMap = new HashMap<Integer,FloorsRecord>();
      
        while (iterator.hasNext()) {
            SimulationOutputRecord next = iterator.next();   
            // Every record is processed once per time of day, with ii indexing both timeOfDay and
            // the arrays.
            for (int ii = 0; ii < timeOfDay.size(); ++ii) {
                TimeOfDay tod = timeOfDay.get(ii);
                double lifeLossEvacOver65 = next.getLifeLossEvacuatingOver65(tod);
                double lifeLossEvacUnder65 = next.getLifeLossEvacuatingUnder65(tod);
                // PAR counts every record, including those sent to the walk-away row below.
                parOver65Tod[ii] = sumValues(parOver65Tod[ii],next.getPopulationOver65(tod));
                parUnder65Tod[ii] = sumValues(parUnder65Tod[ii],next.getPopulationUnder65(tod));
                
                // Records shallower than their impact area's non-evacuation depth go only to the
                // walk-away row, and every sum below skips them. Every record reaches this test,
                // so mNonEvacDepthProvider must be set.
                if (next.getDepth() < mNonEvacDepthProvider.getDepth(next.getImpactAreaName()))
                {
                    walkAwayOver65Tod[ii] = sumValues(walkAwayOver65Tod[ii], next.getPopulationOver65(tod));
                    walkAwayUnder65Tod[ii] = sumValues(walkAwayUnder65Tod[ii], next.getPopulationUnder65(tod));
                }
                else
                {
                    
                
                // percentWarned is a percentage, so it is divided by 100 to split the population.
                // For example, 80 percent of 50 people gives 10 not warned here and 40 warned just
                // below.
                recNoWarningOver65Tod[ii] = sumValues(recNoWarningOver65Tod[ii], (1-next.getPercentWarned(tod)/100) * next.getPopulationOver65(tod));
                recNoWarningUnder65Tod[ii] = sumValues(recNoWarningUnder65Tod[ii], (1-next.getPercentWarned(tod)/100) * next.getPopulationUnder65(tod));
                recWarningOver65Tod[ii] = sumValues(recWarningOver65Tod[ii], next.getPercentWarned(tod)/100 * next.getPopulationOver65(tod));
                recWarningUnder65Tod[ii] = sumValues(recWarningUnder65Tod[ii],next.getPercentWarned(tod)/100 * next.getPopulationUnder65(tod));
                double arrivalTimeNonEvacuationHeight = next.getArrivalTimeNonEvacuationHeight();
                // A valid arrival time at or before zero counts the whole age group as already
                // inundated; an invalid time counts nobody.
                startedInundatedOver65Tod[ii] = sumValues(startedInundatedOver65Tod[ii], (RMAConst.isValidValue(arrivalTimeNonEvacuationHeight) && arrivalTimeNonEvacuationHeight <= 0.0 ? next.getPopulationOver65(tod) : 0.));
                startedInundatedUnder65Tod[ii] = sumValues(startedInundatedUnder65Tod[ii], (RMAConst.isValidValue(arrivalTimeNonEvacuationHeight) && arrivalTimeNonEvacuationHeight <= 0.0 ? next.getPopulationUnder65(tod) : 0.));
                // A record's life loss is its evacuating plus its not-mobilized loss. sumValues
                // skips whichever part is invalid.
                totalLossOfLifeOver65Tod[ii] = sumValues(sumValues(next.getLifeLossEvacuatingOver65(tod), next.getLifeLossNotMobilizedOver65(tod)), totalLossOfLifeOver65Tod[ii]);
                totalLossOfLifeUnder65Tod[ii] = sumValues(sumValues(next.getLifeLossEvacuatingUnder65(tod), next.getLifeLossNotMobilizedUnder65(tod)), totalLossOfLifeUnder65Tod[ii]);
                lossOfLifeNotMobilizedOver65Tod[ii] = sumValues(next.getLifeLossNotMobilizedOver65(tod), lossOfLifeNotMobilizedOver65Tod[ii]);
                lossOfLifeNotMobilizedUnder65Tod[ii] = sumValues(next.getLifeLossNotMobilizedUnder65(tod), lossOfLifeNotMobilizedUnder65Tod[ii]);
                lossOfLifeEvacuatingOver65Tod[ii] = sumValues(lifeLossEvacOver65, lossOfLifeEvacuatingOver65Tod[ii]);
                lossOfLifeEvacuatingUnder65Tod[ii] = sumValues(lifeLossEvacUnder65, lossOfLifeEvacuatingUnder65Tod[ii]);
                
                // Mobilized is the complement of percentNotMobilized: 100 people at 30 percent not
                // mobilized give 70 here and 30 below. Cleared and caught take their own
                // percentages of the whole age group, not of the mobilized count.
                double mobilizedOver65 = (1-next.getPercentNotMobilized(tod)/100) * next.getPopulationOver65(tod);
                double mobilizedUnder65 = (1- next.getPercentNotMobilized(tod)/100) * next.getPopulationUnder65(tod);
                double clearedOver65 = (next.getPercentClear(tod)/100 * next.getPopulationOver65(tod));
                double clearedUnder65 = (next.getPercentClear(tod)/100 * next.getPopulationUnder65(tod));
                double caughtOver65 = (next.getPercentCaught(tod)/100 * next.getPopulationOver65(tod));
                double caughtUnder65 = (next.getPercentCaught(tod)/100 * next.getPopulationUnder65(tod));
                
                mobilizedOver65Tod[ii] = sumValues(mobilizedOver65Tod[ii], mobilizedOver65);
                mobilizedUnder65Tod[ii] = sumValues(mobilizedUnder65Tod[ii], mobilizedUnder65);
                
                double notMobilizedOver65 = (next.getPercentNotMobilized(tod)/100 * next.getPopulationOver65(tod));
                double notMobilizedUnder65 = (next.getPercentNotMobilized(tod)/100 * next.getPopulationUnder65(tod));
                notMobilizedOver65Tod[ii] = sumValues(notMobilizedOver65Tod[ii], notMobilizedOver65);
                notMobilizedUnder65Tod[ii] = sumValues(notMobilizedUnder65Tod[ii], notMobilizedUnder65);
                // The not-mobilized count is split by the warned fraction. With 30 not mobilized
                // and 80 percent warned, 24 go to warned-not-mobilized and 6 to
                // not-warned-not-mobilized.
                double value = (next.getPercentNotMobilized(tod)/100 * next.getPopulationOver65(tod) * (next.getPercentWarned(tod)/100));
                recWarningNotMobilizedOver65Tod[ii] = sumValues(recWarningNotMobilizedOver65Tod[ii],value);
                value = (next.getPercentNotMobilized(tod)/100 * next.getPopulationUnder65(tod) * (next.getPercentWarned(tod)/100));
                recWarningNotMobilizedUnder65Tod[ii] = sumValues(recWarningNotMobilizedUnder65Tod[ii],value);
                value = (next.getPercentNotMobilized(tod)/100 * next.getPopulationOver65(tod) * (1-next.getPercentWarned(tod)/100));
                notWarnedNotMobilizedOver65Tod[ii] = sumValues(notWarnedNotMobilizedOver65Tod[ii],value);
                value = (next.getPercentNotMobilized(tod)/100 * next.getPopulationUnder65(tod) * (1-next.getPercentWarned(tod)/100));
                notWarnedNotMobilizedUnder65Tod[ii] = sumValues(notWarnedNotMobilizedUnder65Tod[ii],value);
                clearedOver65Tod[ii] = sumValues(clearedOver65Tod[ii],clearedOver65);
                clearedUnder65Tod[ii] = sumValues(clearedUnder65Tod[ii],clearedUnder65);
                caughtOver65Tod[ii] = sumValues(caughtOver65Tod[ii],caughtOver65);
                caughtUnder65Tod[ii] = sumValues(caughtUnder65Tod[ii],caughtUnder65);
                caughtSurvivedOver65Tod[ii] = sumValues(caughtSurvivedOver65Tod[ii],(caughtOver65-lifeLossEvacOver65));
                caughtSurvivedUnder65Tod[ii] = sumValues(caughtSurvivedUnder65Tod[ii],(caughtUnder65-lifeLossEvacUnder65));

 
                // Buildings are grouped by floor count. The first record with a given count
                // creates its tree nodes and its FloorsRecord, and later records with that count
                // add to the same record.
                int numFloors = next.getNumberOfFloors();
                FloorsRecord frecord = floorsMap.get(numFloors);
                if (frecord == null)
                {
                    Map<String,DefaultMutableTreeNode>createBuildingFloorNodes= createBuildingFloorNodes(numFloors);
                    floorNodesMap.put(numFloors, createBuildingFloorNodes);
                    // Sized to the number of times of day, so ii indexes it the same way as the
                    // local arrays.
                    frecord = new FloorsRecord(timeOfDay.size());
                    floorsMap.put(numFloors, frecord);
                }
                
                frecord.notMobilizedInBuildingsOver65Tod[ii] = sumValues(frecord.notMobilizedInBuildingsOver65Tod[ii], notMobilizedOver65);
                frecord.notMobilizedInBuildingsUnder65Tod[ii] = sumValues(frecord.notMobilizedInBuildingsUnder65Tod[ii], notMobilizedUnder65);
                // Survived in buildings is this record's not-mobilized count minus its
                // not-mobilized life loss.
                frecord.survivedInBuildingsOver65Tod[ii] = sumValues(frecord.survivedInBuildingsOver65Tod[ii],(notMobilizedOver65 - next.getLifeLossNotMobilizedOver65(tod)));
                frecord.survivedInBuildingsUnder65Tod[ii] = sumValues(frecord.survivedInBuildingsUnder65Tod[ii],(notMobilizedUnder65 - next.getLifeLossNotMobilizedUnder65(tod)));
                frecord.diedInBuildingsOver65Tod[ii] = sumValues(frecord.diedInBuildingsOver65Tod[ii],next.getLifeLossNotMobilizedOver65(tod));
                frecord.diedInBuildingsUnder65Tod[ii] = sumValues(frecord.diedInBuildingsUnder65Tod[ii],next.getLifeLossNotMobilizedUnder65(tod));
                // Not-mobilized life loss is split by each age group's own zone type. Chance and
                // compromised losses are split again by whether the record's depth type is DEPTH;
                // any other type goes to the D*V sums. Zone types without a case add nothing to
                // these breakdowns.
                switch (next.getZoneTypeO65())
                {
                    case SAFE:
                        frecord.diedInSafeZoneOver65Tod[ii] = sumValues(frecord.diedInSafeZoneOver65Tod[ii],next.getLifeLossNotMobilizedOver65(tod));
                        break;
                    case CHANCE:
                        frecord.diedInChanceZoneOver65Tod[ii] = sumValues(frecord.diedInChanceZoneOver65Tod[ii],next.getLifeLossNotMobilizedOver65(tod));
                        if (next.getDepthType() == DepthType.DEPTH)
                        {
                            frecord.depthChanceOver65Tod[ii] = sumValues(frecord.depthChanceOver65Tod[ii],next.getLifeLossNotMobilizedOver65(tod));
                        }
                        else
                        {
                            frecord.depthVelocityChanceOver65Tod[ii] = sumValues(frecord.depthVelocityChanceOver65Tod[ii],next.getLifeLossNotMobilizedOver65(tod));
                        }
                        break;
                    case COMPROMISED:
                        frecord.diedInCompromisedZoneOver65Tod[ii] = sumValues(frecord.diedInCompromisedZoneOver65Tod[ii],next.getLifeLossNotMobilizedOver65(tod));
                        if (next.getDepthType() == DepthType.DEPTH)
                        {
                            frecord.depthCompromisedOver65Tod[ii] = sumValues(frecord.depthCompromisedOver65Tod[ii],next.getLifeLossNotMobilizedOver65(tod));
                        }
                        else
                        {
                            frecord.depthVelocityCompromisedOver65Tod[ii] = sumValues(frecord.depthVelocityCompromisedOver65Tod[ii],next.getLifeLossNotMobilizedOver65(tod));
                        }
                        break;
                    default:
                        break;
                }
                switch (next.getZoneTypeU65())
                {
                    case SAFE:
                        frecord.diedInSafeZoneUnder65Tod[ii] = sumValues(frecord.diedInSafeZoneUnder65Tod[ii],next.getLifeLossNotMobilizedUnder65(tod));
                        break;
                    case CHANCE:
                        frecord.diedInChanceZoneUnder65Tod[ii] = sumValues(frecord.diedInChanceZoneUnder65Tod[ii],next.getLifeLossNotMobilizedUnder65(tod));
                        if (next.getDepthType() == DepthType.DEPTH)
                        {
                            frecord.depthChanceUnder65Tod[ii] = sumValues(frecord.depthChanceUnder65Tod[ii],next.getLifeLossNotMobilizedUnder65(tod));
                        }
                        else
                        {
                            frecord.depthVelocityChanceUnder65Tod[ii] = sumValues(frecord.depthVelocityChanceUnder65Tod[ii],next.getLifeLossNotMobilizedUnder65(tod));
                        }
                        break;
                    case COMPROMISED:
                        frecord.diedInCompromisedZoneUnder65Tod[ii] = sumValues(frecord.diedInCompromisedZoneUnder65Tod[ii],next.getLifeLossNotMobilizedUnder65(tod));
                        if (next.getDepthType() == DepthType.DEPTH)
                        {
                            frecord.depthCompromisedUnder65Tod[ii] = sumValues(frecord.depthCompromisedUnder65Tod[ii],next.getLifeLossNotMobilizedUnder65(tod));
                        }
                        else
                        {
                            frecord.depthVelocityCompromisedUnder65Tod[ii] = sumValues(frecord.depthVelocityCompromisedUnder65Tod[ii],next.getLifeLossNotMobilizedUnder65(tod));
                        }
                        break;
                    default:
                        break;
                }
                }
            }
        }
        // Second phase: for each time of day, the sums become rows. Each node gets one call per
        // time of day, so its value list grows in step with the header groups.
        double parOver65 = 0;
        double parUnder65 = 0;
        for (int ii = 0; ii < timeOfDay.size(); ++ii) {
            parOver65 = parOver65Tod[ii];
            parUnder65 = parUnder65Tod[ii];
            // Undefined PAR becomes 0 in these locals, which serve as the percentage base from
            // Started Inundated onward. The first four rows receive the unadjusted array values.
            if (RMAConst.isUndefinedValue(parUnder65))
          parUnder65 = 0.;
            if (RMAConst.isUndefinedValue(parOver65))
          parOver65 = 0.;
            // PAR is passed as both base and value, so its percent columns read 100 when PAR is a
            // nonzero number, or 0 when it is zero.
            addToDataTable( PAR_NODE, parOver65Tod[ii], parUnder65Tod[ii],parOver65Tod[ii],parUnder65Tod[ii]);
           addToDataTable
              (REC_WARNING, parOver65Tod[ii], parUnder65Tod[ii],recWarningOver65Tod[ii],recWarningUnder65Tod[ii]);
            addToDataTable
              (MOBILIZED_NODE, parOver65Tod[ii], parUnder65Tod[ii],mobilizedOver65Tod[ii],mobilizedUnder65Tod[ii]);
           addToDataTable
              (CLEARED_NODE, parOver65Tod[ii], parUnder65Tod[ii],clearedOver65Tod[ii],clearedUnder65Tod[ii]);
            addToDataTable (startedInundatedNode, parOver65, parUnder65, startedInundatedOver65Tod[ii], startedInundatedUnder65Tod[ii]);
            addToDataTable (caughtNode, parOver65, parUnder65, caughtOver65Tod[ii], caughtUnder65Tod[ii]);
          
            // Holds caught minus evacuating life loss, which fills the Survived row; the Lost Life
            // row shows the evacuating loss itself. For example, 40 caught with 3 lost gives 37
            // and 3.
            caughtDiedOver65Tod[ii] = caughtOver65Tod[ii]-lossOfLifeEvacuatingOver65Tod[ii];
            caughtDiedUnder65Tod[ii] = caughtUnder65Tod[ii]-lossOfLifeEvacuatingUnder65Tod[ii];
            
            addToDataTable (caught_survived_node, parOver65, parUnder65, caughtDiedOver65Tod[ii], caughtDiedUnder65Tod[ii]);
            addToDataTable (caught_died_node, parOver65, parUnder65, lossOfLifeEvacuatingOver65Tod[ii], lossOfLifeEvacuatingUnder65Tod[ii]);
           
            double recWarnNotMobilizedO65 = recWarningNotMobilizedOver65Tod[ii];
            double recWarnNotMobilizedU65 = recWarningNotMobilizedUnder65Tod[ii];
            addToDataTable(rec_warn_not_moblized_node, parOver65, parUnder65, recWarnNotMobilizedO65, recWarnNotMobilizedU65);
            addToDataTable(NOT_MOBILIZED_NODE, parOver65, parUnder65, notMobilizedOver65Tod[ii], notMobilizedUnder65Tod[ii]);
            // Warned gets the very same List object as Not Mobilizied rather than its own, so
            // appends for later times of day show up in both rows.
            dataTable.put(nodeToDataKey(WARNED_NODE), dataTable.get(nodeToDataKey(rec_warn_not_moblized_node)));
            
            double notWarnedO65 = notWarnedNotMobilizedOver65Tod[ii];
            double notWarnedU65 = notWarnedNotMobilizedUnder65Tod[ii];
            addToDataTable(notWarnedNode, parOver65, parUnder65, notWarnedO65, notWarnedU65);
            addToDataTable(remainedInBuildingsNode, parOver65, parUnder65, notMobilizedOver65Tod[ii], notMobilizedUnder65Tod[ii]);
            // floorNodesMap is a TreeMap, so story rows are visited in ascending floor count.
            Set<Integer> keySet = floorNodesMap.keySet();
            for (Iterator<Integer> iterator1 = keySet.iterator(); iterator1.hasNext();) {
                Integer floorNum = iterator1.next();
                
                Map<String,DefaultMutableTreeNode> nodesMap = floorNodesMap.get(floorNum);
                if (nodesMap == null)
                    continue;
                DefaultMutableTreeNode node = nodesMap.get(NUM_STORY);
                // This runs for every time of day. DefaultMutableTreeNode.add moves a node that is
                // already this parent's child to the end, so repeated passes keep the story nodes
                // in ascending order without duplicating them.
                remainedInBuildingsNode.add(node);

                FloorsRecord floorRecord = floorsMap.get(floorNum);
                if (floorRecord == null)
                    continue;
                // Appends this time of day's column group to the ten nodes for this floor count,
                // using the adjusted PAR as the percentage base.
                computeRemainedInBuildingByFloor(floorNum, floorRecord.notMobilizedInBuildingsOver65Tod[ii], floorRecord.notMobilizedInBuildingsUnder65Tod[ii],
                        floorRecord.survivedInBuildingsOver65Tod[ii], floorRecord.survivedInBuildingsUnder65Tod[ii],
                        floorRecord.diedInBuildingsOver65Tod[ii], floorRecord.diedInBuildingsUnder65Tod[ii],
                        floorRecord.diedInSafeZoneOver65Tod[ii], floorRecord.diedInSafeZoneUnder65Tod[ii],
                        floorRecord.diedInCompromisedZoneOver65Tod[ii], floorRecord.diedInCompromisedZoneUnder65Tod[ii],
                        floorRecord.depthCompromisedOver65Tod[ii], floorRecord.depthCompromisedUnder65Tod[ii], 
                        floorRecord.depthVelocityCompromisedOver65Tod[ii], floorRecord.depthVelocityCompromisedUnder65Tod[ii],
                        floorRecord.diedInChanceZoneOver65Tod[ii], floorRecord.diedInChanceZoneUnder65Tod[ii],
                        floorRecord.depthChanceOver65Tod[ii], floorRecord.depthChanceUnder65Tod[ii], 
                        floorRecord.depthVelocityChanceOver65Tod[ii], floorRecord.depthVelocityChanceUnder65Tod[ii], parOver65, parUnder65);
            }
            
            // The Initial Condition copy of Started Inundated gets the same sums as the one under
            // Received Warning.
            addToDataTable(startedInundatedClone, parOver65, parUnder65, startedInundatedOver65Tod[ii], startedInundatedUnder65Tod[ii]);
            double valueO65 = clearedOver65Tod[ii];
            double valueU65 = clearedUnder65Tod[ii];
            // Total Cleared and its Warned/Mobilized/Cleared child both show the cleared sums.
            addToDataTable(TOTAL_CLEARED_NODE, parOver65, parUnder65, valueO65, valueU65);
            addToDataTable(warnedMobilizedClearedNode, parOver65, parUnder65, clearedOver65Tod[ii], clearedUnder65Tod[ii]);
            valueO65 = walkAwayOver65Tod[ii];
            valueU65 = walkAwayUnder65Tod[ii];
            // Walk-away row: the people whose records fell below the non-evacuation depth in the
            // record loop.
            addToDataTable(walkwayNode, parOver65, parUnder65, valueO65, valueU65);
            // The total is summed per record from the same two values that In Buildings
            // (not-mobilized loss) and Caught Evacuating receive below.
            addToDataTable(TOTAL_LIFE_LOSS_NODE, parOver65, parUnder65, totalLossOfLifeOver65Tod[ii],totalLossOfLifeUnder65Tod[ii]);
            addToDataTable(inBuildingsNode, parOver65, parUnder65, lossOfLifeNotMobilizedOver65Tod[ii],lossOfLifeNotMobilizedUnder65Tod[ii]);
            addToDataTable(caughtEvacuatingNode, parOver65, parUnder65, lossOfLifeEvacuatingOver65Tod[ii], lossOfLifeEvacuatingUnder65Tod[ii]);
    
                
        }
    }

    
    /**
     * Boxes the value unchanged. formatPercent does the same, so no cell value is rounded here.
     */
    private Object formatDouble(double value)
    {
        return new Double(value);
    }
    
    private Object formatPercent(double value)
    {
        return new Double(value);
    }

    /**
     * Looks up the nodes made for this floor count and appends one time of day's values to each of
     * the ten. If the count has no nodes, it returns with nothing changed.
     */
    private void computeRemainedInBuildingByFloor(int floor, double inBuildingOver65, double inBuildingUnder65, double survivedBuildingOver65, double survivedinBuildingUnder65, double diedInBuildingsOver65, double diedInBuildingsUnder65, double diedSafeZoneOver65, double diedSafeZoneUnder65, double diedCompromisedZoneOver65, double diedCompromisedZoneUnder65, double diedCompromisedZoneDepthOver65, double diedCompromisedZoneDepthUnder65, double diedCompromisedZoneDVOver65, double diedCompromisedZoneDVUnder65, double diedChanceZoneOver65, double diedChanceZoneUnder65, double diedChanceZoneDepthOver65, double diedChanceZoneDepthUnder65, double diedChanceZoneDVOver65, double dieChanceZoneDVUnder65,double parO65, double parU65  )
    {
        Map<String,DefaultMutableTreeNode> nodesMap = floorNodesMap.get(floor);
        if (nodesMap == null)
            return;
        DefaultMutableTreeNode node = nodesMap.get(NUM_STORY);
        addToDataTable(node, parO65, parU65, inBuildingOver65, inBuildingUnder65);
        node = nodesMap.get(SURVIVED);
        addToDataTable(node, parO65, parU65, survivedBuildingOver65, survivedinBuildingUnder65);
        node = nodesMap.get(LOL);
        addToDataTable(node, parO65, parU65, diedInBuildingsOver65, diedInBuildingsUnder65);
        node = nodesMap.get(SAFE);
        addToDataTable(node, parO65, parU65, diedSafeZoneOver65, diedSafeZoneUnder65);
        node = nodesMap.get(COMP);
        addToDataTable(node, parO65, parU65, diedCompromisedZoneOver65, diedCompromisedZoneUnder65);
        node = nodesMap.get(this.COMP_D);
        addToDataTable(node, parO65, parU65, diedCompromisedZoneDepthOver65, diedCompromisedZoneDepthUnder65);
        node = nodesMap.get(this.COMP_DV);
        addToDataTable(node, parO65, parU65, diedCompromisedZoneDVOver65, diedCompromisedZoneDVUnder65);
        node = nodesMap.get(this.CHANCE);
        addToDataTable(node, parO65, parU65, diedChanceZoneOver65, diedChanceZoneUnder65);
        node = nodesMap.get(this.CHANCE_D);
        addToDataTable(node, parO65, parU65, diedChanceZoneDepthOver65, diedChanceZoneDepthUnder65);
        node = nodesMap.get(this.CHANCE_DV);
        addToDataTable(node, parO65, parU65, diedChanceZoneDVOver65, dieChanceZoneDVUnder65);
    }
        
    /**
     * Equals 1 plus the enabled column pairs times the number of times of day, as set by the last
     * updateColumnLabels.
     */
    @Override
    public int getColumnCount() {
        return columnName.length;
    }


    /**
     * column must be between 0 and getColumnCount()-1; an index outside that range throws from the
     * array access.
     */
    @Override
    public String getColumnName(int column)
    {
        return columnName[column];
    }

    @Override
   public Object getValueAt(Object node, int column) 
   {
       
       // Column 0 is the node's label from toString, even for rows with no stored values. Value
       // column c reads element c-1 of the node's list. A missing list, or a column past the
       // list's end, gives null.
       List dataList = dataTable.get(nodeToDataKey((DefaultMutableTreeNode)node));
       if (dataList == null && column != 0)
           return null;
       
        if (column == 0)
        {
            return ((TreeNode)node).toString();
        }
        else if (column >= 1 && column <= dataList.size())
        {
            return dataList.get(column-1);
        }
        
        
        switch (column) {
            default:
                return null;
        }
    }

	/**
	 * Navigation delegates to the nodes themselves, so the tree built by buildRoot is the model's
	 * structure.
	 */
	public Object getChild(Object parent, int index) {
		return ((TreeNode)parent).getChildAt(index);
	}

	public int getChildCount(Object parent) {
		return ((TreeNode)parent).getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeNode)parent).getIndex((TreeNode)child);
	}

    /**
     * Sums for one floor count, with one slot per time of day in each array. Java starts every
     * slot at 0.
     */
    private class FloorsRecord
    {
        double[] notMobilizedInBuildingsUnder65Tod;
        double[] notMobilizedInBuildingsOver65Tod;
        double[] survivedInBuildingsOver65Tod;
        double[] survivedInBuildingsUnder65Tod;
        double[] diedInBuildingsOver65Tod;
        double[] diedInBuildingsUnder65Tod;
        double[] diedInSafeZoneOver65Tod;
        double[] diedInSafeZoneUnder65Tod;
        double[] diedInChanceZoneOver65Tod;
        double[] diedInChanceZoneUnder65Tod;
        double[] depthChanceOver65Tod;
        double[] depthChanceUnder65Tod;
        double[] depthVelocityChanceOver65Tod;
        double[] depthVelocityChanceUnder65Tod;
        double[] diedInCompromisedZoneOver65Tod;
        double[] diedInCompromisedZoneUnder65Tod;
        double[] depthCompromisedOver65Tod;
        double[] depthCompromisedUnder65Tod;
        double[] depthVelocityCompromisedOver65Tod;
        double[] depthVelocityCompromisedUnder65Tod;
        
        
        public FloorsRecord(int numTimesOfDay)
        {
             notMobilizedInBuildingsUnder65Tod = new double[numTimesOfDay];
             notMobilizedInBuildingsOver65Tod = new double[numTimesOfDay];
             survivedInBuildingsOver65Tod = new double[numTimesOfDay];
             survivedInBuildingsUnder65Tod = new double[numTimesOfDay];
             diedInBuildingsOver65Tod = new double[numTimesOfDay];
             diedInBuildingsUnder65Tod = new double[numTimesOfDay];
             diedInSafeZoneOver65Tod = new double[numTimesOfDay];
             diedInSafeZoneUnder65Tod = new double[numTimesOfDay];
             diedInCompromisedZoneOver65Tod = new double[numTimesOfDay];
             diedInCompromisedZoneUnder65Tod = new double[numTimesOfDay];
             diedInChanceZoneOver65Tod = new double[numTimesOfDay];
             diedInChanceZoneUnder65Tod = new double[numTimesOfDay];
             depthChanceOver65Tod= new double[numTimesOfDay];
             depthChanceUnder65Tod= new double[numTimesOfDay];
             depthVelocityChanceOver65Tod= new double[numTimesOfDay];
             depthVelocityChanceUnder65Tod= new double[numTimesOfDay];
             depthCompromisedOver65Tod= new double[numTimesOfDay];
             depthCompromisedUnder65Tod= new double[numTimesOfDay];
             depthVelocityCompromisedOver65Tod= new double[numTimesOfDay];
             depthVelocityCompromisedUnder65Tod= new double[numTimesOfDay];
        }
    }

    /**
     * Tree nodes per floor count, keyed by the count; the TreeMap keeps the counts sorted. Each
     * inner map is keyed by NUM_STORY and the other lookup Strings.
     */
    Map<Integer,Map<String,DefaultMutableTreeNode>> floorNodesMap = new TreeMap<Integer,Map<String,DefaultMutableTreeNode>>();
    /**
     * Creates the nodes for a building with the given number of floors, keyed by the
     * lookup Strings above. The caller adds the story node to the results tree.
     */
      private  Map<String,DefaultMutableTreeNode> createBuildingFloorNodes(int numFloors)
      {
          Map<String,DefaultMutableTreeNode> nodesMap = new HashMap<String,DefaultMutableTreeNode>();
          // Layout: N Story holds Survived and Lost Life. Lost Life holds Safe Zone, Compromised
          // Zone and Chance Zone, and each of the last two holds Depth and D*V. The story node
          // itself gets no parent here.
          final DefaultMutableTreeNode secondFloor = new DefaultMutableTreeNode(numFloors + " Story");
          nodesMap.put(NUM_STORY,secondFloor);
          final DefaultMutableTreeNode TWO_STORY_SURVIVED = new DefaultMutableTreeNode("Survived");
          nodesMap.put(SURVIVED,TWO_STORY_SURVIVED);
          secondFloor.add(TWO_STORY_SURVIVED);
          final DefaultMutableTreeNode TWO_STORY_LOST_LIFE = new DefaultMutableTreeNode("Lost Life");
          nodesMap.put(LOL,TWO_STORY_LOST_LIFE);
          secondFloor.add(TWO_STORY_LOST_LIFE);
          final DefaultMutableTreeNode TWO_STORY_SAFE_ZONE = new DefaultMutableTreeNode("Safe Zone");
          nodesMap.put(SAFE,TWO_STORY_SAFE_ZONE);
          TWO_STORY_LOST_LIFE.add(TWO_STORY_SAFE_ZONE);
          final DefaultMutableTreeNode TWO_STORY_COMPROMISED_ZONE = new DefaultMutableTreeNode("Compromised Zone");
          nodesMap.put(COMP,TWO_STORY_COMPROMISED_ZONE);
          TWO_STORY_LOST_LIFE.add(TWO_STORY_COMPROMISED_ZONE);
          final DefaultMutableTreeNode TWO_STORY_COMPROMISED_DEPTH = new DefaultMutableTreeNode("Depth");
          nodesMap.put(COMP_D,TWO_STORY_COMPROMISED_DEPTH);
          TWO_STORY_COMPROMISED_ZONE.add(TWO_STORY_COMPROMISED_DEPTH);
          final DefaultMutableTreeNode TWO_STORY_COMPROMISED_DEPTH_VEL = new DefaultMutableTreeNode("D*V");
          nodesMap.put(COMP_DV,TWO_STORY_COMPROMISED_DEPTH_VEL);
          TWO_STORY_COMPROMISED_ZONE.add(TWO_STORY_COMPROMISED_DEPTH_VEL);
          final DefaultMutableTreeNode TWO_STORY_CHANCE_ZONE = new DefaultMutableTreeNode("Chance Zone");
          nodesMap.put(CHANCE,TWO_STORY_CHANCE_ZONE);
          TWO_STORY_LOST_LIFE.add(TWO_STORY_CHANCE_ZONE);
          final DefaultMutableTreeNode TWO_STORY_CHANCE_DEPTH = new DefaultMutableTreeNode("Depth");
          nodesMap.put(CHANCE_D,TWO_STORY_CHANCE_DEPTH);
          TWO_STORY_CHANCE_ZONE.add(TWO_STORY_CHANCE_DEPTH);
          final DefaultMutableTreeNode TWO_STORY_CHANCE_DEPTH_VEL = new DefaultMutableTreeNode("D*V");
          nodesMap.put(CHANCE_DV,TWO_STORY_CHANCE_DEPTH_VEL);
          TWO_STORY_CHANCE_ZONE.add(TWO_STORY_CHANCE_DEPTH_VEL);

          return nodesMap;
      }
      /**
       * Adds two values while skipping invalid ones. If both are valid it returns the sum; if
       * value1 is invalid it returns value2 as is; otherwise it returns value1. Example:
       * sumValues(3, 4) is 7, and with an invalid first argument sumValues(x, 4) is 4.
       */
      private double sumValues(double value1, double value2)
      {
          if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
          {
              return value1+value2;
          }
          else if (!RMAConst.isValidValue(value1))
          {
              return value2;
          }
          else if (!RMAConst.isValidValue(value2))
          {
              return value1;
          }
         return Double.NEGATIVE_INFINITY;

      }
      
    /**
     * A yes/no test over a single simulation output record.
     */
    public interface Filter
    {
        boolean accept(SimulationOutputRecord record);
    }

	/**
	 * Plain flags for choosing time-of-day columns, one every two hours, and the age groups shown.
	 */
	public class ColumnSelectionProperties
	{
		public boolean show12AM;
		public boolean show2AM;
		public boolean show4AM;
		public boolean show6AM;
		public boolean show8AM;
		public boolean show10AM;
		public boolean show12PM;
		public boolean show2PM;
		public boolean show4PM;
		public boolean show6PM;
		public boolean show8PM;
		public boolean show10PM;
		
		public boolean over65;
		public boolean under65;
		public boolean total;
	}

}
