/*
 * Builds a tree table model for a LifeSim results report, with one row per outcome category and
 * columns for people counts and percentages by age group and time of day. A results manager and
 * the display options both feed buildTree, which rebuilds the fixed category tree under the root.
 * For each time of day, buildTree fetches an over-65 and an under-65 result and appends one group
 * of cell values to each node's list in dataTable. updateColumnLabels writes headers in the same
 * per-time-of-day order, so getValueAt can read column n from index n-1 of a row's list. Each
 * rebuild ends with a treeStructureChanged event fired at the root.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.DepthType;
import hec2.fia.model.lifesim.LifeSimTotalResults;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;
import hec2.fia.model.lifesim.ZoneType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

import rma.util.RMAConst;

public class LifeSimResultsReportTableModel extends AbstractTreeTableModel
{
	
	/**
	 * Header texts; its length is the column count. Index 0 is the category column, and the rest
	 * come in groups of shown value columns, one group per time of day.
	 */
	String[] columnName = new String[0];
	
	
	
	/**
	 * The two blank leading lines give this header the same three lines as the formatted headers,
	 * so the word Category sits on their last line.
	 */
	final String CATEGORY = " \n \nCategory";
	
	
	
	/**
	 * Headers are built from a group label and a time-of-day name, for example "Num People",
	 * "Under 65", "(2 PM name)" on three lines.
	 */
	final MessageFormat NUM_PEOPLE_FMT =new MessageFormat("Num People\n{0}\n({1})");
	final MessageFormat PCT_PEOPLE_FMT =new MessageFormat("Percentage\n{0}\n({1})");


	/**
	 * Display flags read by both updateColumnLabels and addToDataTable. A value column exists only
	 * when a measure flag (number or percentage) and a group flag (under 65, over 65 or total) are
	 * both set.
	 */
	boolean mShowUnder65 = true;
	boolean mShowOver65 = true;
	boolean mShowPerctance = true;
	boolean mShowTotalPeople = false;
	boolean mShowNumberOfPeople = true;
	
	/**
	 * Starts with two times of day and default headers. No rows are built until results or display
	 * properties are set.
	 */
	public LifeSimResultsReportTableModel()
	{
		super(new DefaultMutableTreeNode());
		mTimeOfDays.add(TimeOfDay.TWO_PM);
		mTimeOfDays.add(TimeOfDay.TWO_AM);
		updateColumnLabels();
		
	}
	
	/**
	 * Counts the shown value columns per time of day, then fills the header array. With the
	 * defaults (number and percentage for under and over 65, total hidden) that gives 4 columns
	 * times 2 times of day, plus 1, so 9 headers.
	 */
	private void updateColumnLabels()
	{
		int numVarColumns = 0;
		
		if(mShowNumberOfPeople && mShowUnder65)
		{
			numVarColumns++;
		}
		if(mShowPerctance && mShowUnder65)
		{
			numVarColumns++;
		}	
		if(mShowNumberOfPeople && mShowOver65)
		{
			numVarColumns++;
		}
		if(mShowPerctance && mShowOver65)
		{
			numVarColumns++;
		}	
		if(mShowNumberOfPeople && mShowTotalPeople)
		{
			numVarColumns++;
		}
		if(mShowPerctance && mShowTotalPeople)
		{
			numVarColumns++;
		}
		// A null time-of-day list leaves only the Category column.
		int numTimeOfDays = mTimeOfDays == null ? 0 : mTimeOfDays.size();
		columnName = new String[1 + numVarColumns*numTimeOfDays];
		columnName[0] = CATEGORY;
		int idx = 1;
		// Header order inside each group must match the append order in addToDataTable, or values
		// land under the wrong headers.
		for(int i=0 ; i<numTimeOfDays ; i++)
		{
			TimeOfDay tod = mTimeOfDays.get(i);
			if(mShowNumberOfPeople && mShowUnder65)
			{
				columnName[idx++] = NUM_PEOPLE_FMT.format(new String[]{"Under 65",tod.getName()} );
			}
			if(mShowPerctance && mShowUnder65)
			{
				columnName[idx++] = PCT_PEOPLE_FMT.format(new String[]{"Under 65",tod.getName()} );
			}	
			if(mShowNumberOfPeople && mShowOver65)
			{
				columnName[idx++] = NUM_PEOPLE_FMT.format(new String[]{"Over 65",tod.getName()} );
			}
			if(mShowPerctance && mShowOver65)
			{
				columnName[idx++] = PCT_PEOPLE_FMT.format(new String[]{"Over 65",tod.getName()} );
			}	
			if(mShowNumberOfPeople && mShowTotalPeople )
			{
				columnName[idx++] = NUM_PEOPLE_FMT.format(new String[]{"Total",tod.getName()} );
			}
			if(mShowPerctance && mShowTotalPeople)
			{
				columnName[idx++] = PCT_PEOPLE_FMT.format(new String[]{"Total",tod.getName()} );
			}		
		}
		
	}
	/**
	 * Times of day, in column order; setDisplayProperties may replace it with the map's own list
	 * or with null.
	 */
	List<TimeOfDay> mTimeOfDays = new ArrayList<TimeOfDay>();
	
	/**
	 * Holder of public boolean flags, one for each even hour of the day and one for each
	 * population group.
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
	
	
	/**
	 * Reads the options map. The key TOD gives the time-of-day list, and the SHOW_ keys give the
	 * flags. A missing key falls back to true, except SHOW_TOTAL, which falls back to false.
	 */
	public void setDisplayProperties(Map displayProperties)
	{
		// The model keeps this list object itself, so later changes to it by the caller show up on
		// the next rebuild.
		mTimeOfDays = (List<TimeOfDay>) displayProperties.get("TOD");
		Object temp =  (Boolean)displayProperties.get("SHOW_PCT");
		mShowPerctance = temp instanceof Boolean  ? (Boolean)  temp : true;
		temp =  (Boolean)displayProperties.get("SHOW_NUMBER_PEOPLE");
		mShowNumberOfPeople = temp instanceof Boolean  ? (Boolean)  temp : true;
		temp =  (Boolean)displayProperties.get("SHOW_UNDER65");
		mShowUnder65 = temp instanceof Boolean  ? (Boolean)  temp : true;
		temp =  (Boolean)displayProperties.get("SHOW_OVER65");
		mShowOver65 = temp instanceof Boolean  ? (Boolean)  temp : true;
		temp =  (Boolean)displayProperties.get("SHOW_TOTAL");
		mShowTotalPeople = temp instanceof Boolean  ? (Boolean)  temp : false;

		((DefaultMutableTreeNode)getRoot()).removeAllChildren();
		// Labels are refreshed before the rebuild, because addToDataTable decides which values to
		// append from the same flags.
		updateColumnLabels();
		buildTree();
		// A structure change at the root makes a bound tree table reload every row.
		TreeModelListener[] treeModelListeners =getTreeModelListeners();
		TreeModelEvent te = new TreeModelEvent(this, new TreePath(getRoot()) );
		for(int i=0 ; i< treeModelListeners.length; i++ ) 
			treeModelListeners[i].treeStructureChanged( te );			
	}
	
	
	/**
	 * Source of per-key results; it must be set before a rebuild with a non-empty time-of-day
	 * list, because buildRoot calls it without a null check.
	 */
	LifeSimTotalResultsManager mResults;
	double mPopulationAtRisk;
	/**
	 * Clears the root and rebuilds the rows, then tells listeners the whole structure changed.
	 */
	public void setLifeSimTotalResults(LifeSimTotalResultsManager results)
	{
		// Column labels are not recomputed here; they still follow the last display options.
		mResults = results;
		((DefaultMutableTreeNode)getRoot()).removeAllChildren();
		buildTree();
		TreeModelListener[] treeModelListeners =getTreeModelListeners();
		TreeModelEvent te = new TreeModelEvent(this, new TreePath(getRoot()) );
		for(int i=0 ; i< treeModelListeners.length; i++ ) 
			treeModelListeners[i].treeStructureChanged( te );
	}
	
	/**
	 * Maps each row's key from nodeToDataKey to its cell values, appended in column order, one
	 * group per time of day.
	 */
	protected Map<Object,List> dataTable = new HashMap<Object,List>();
	
	/**
	 * Clearing first is needed because addToDataTable appends to any existing list, so stale lists
	 * would push values past the header count.
	 */
	protected void buildTree()
	{
		dataTable.clear();
		buildRoot( (DefaultMutableTreeNode) getRoot(), "Total", mTimeOfDays);
	}
	
	/**
	 * Appends one group of values for this node, in the order updateColumnLabels uses. Percentages
	 * are each value over its matching population at risk, and a population of 0 gives 0 instead
	 * of a division.
	 */
	private void addToDataTable(DefaultMutableTreeNode node, double parOver65, double parUnder65, double valueOver65, double valueUnder65)
	{
		// Reuses the node's list, so each call for a later time of day adds the next column group.
		List<Double> list = dataTable.get(nodeToDataKey(node)) != null ? dataTable.get(nodeToDataKey(node)): new ArrayList<Double>();
		
		// Values that RMAConst reports as undefined count as 0, in the counts and in the
		// percentages.
		if(RMAConst.isUndefinedValue(valueUnder65))
			valueUnder65 = 0;
		if(RMAConst.isUndefinedValue(valueOver65))
			valueOver65 = 0;

		if(mShowNumberOfPeople && mShowUnder65) list.add((Double)formatDouble(valueUnder65));
		// Example: 30 people under 65 out of 120 at risk gives 100 * 30 / 120 = 25.0.
		if(mShowPerctance && mShowUnder65) list.add((Double)formatPercent( parUnder65 == 0 ? 0 : 100d *valueUnder65 / parUnder65));

		if(mShowNumberOfPeople && mShowOver65) list.add((Double)formatDouble(valueOver65));
		if(mShowPerctance && mShowOver65)list.add((Double)formatPercent(parOver65 == 0 ? 0 : 100d*valueOver65 / parOver65));
		
		if(mShowNumberOfPeople && mShowTotalPeople) list.add((Double)formatDouble(valueOver65 + valueUnder65));
		// The total percentage uses the sum of both populations. For example, 30 plus 10 people
		// out of 120 plus 80 at risk gives 20.0.
		if(mShowPerctance && mShowTotalPeople) list.add((Double)formatPercent( parOver65 + parUnder65 == 0 ? 0 : 100d *(valueOver65 + valueUnder65)/ (parOver65 + parUnder65)));
		
		// Putting the list back stores newly created lists; reused lists are already in the map.
		dataTable.put(nodeToDataKey(node), list);
	}
	

	/**
	 * A node with a null user object, such as the root, maps to the shared key "". Other nodes are
	 * their own keys, so a clone is a separate row.
	 */
	private Object nodeToDataKey(DefaultMutableTreeNode node)
	{
		return  node == null || node.getUserObject() == null ? "" : node;
		
	}
	
	/**
	 * Builds the whole category tree under superRoot even when there is no data. Then, for each
	 * time of day, it loads both age groups and fills every node's list.
	 */
	protected void buildRoot( DefaultMutableTreeNode superRoot, String resultTotalName, List<TimeOfDay> timeOfDay)
	{
		DefaultMutableTreeNode PAR_NODE = new DefaultMutableTreeNode("PAR");

		DefaultMutableTreeNode REC_WARNING = new DefaultMutableTreeNode("Received Warning");
		DefaultMutableTreeNode MOBILIZED_NODE = new DefaultMutableTreeNode("Mobilized");
		DefaultMutableTreeNode  CLEARED_NODE = new DefaultMutableTreeNode("Total Cleared");
		DefaultMutableTreeNode startedInundatedNode = new DefaultMutableTreeNode("Started Inundated");
		DefaultMutableTreeNode caughtNode = new DefaultMutableTreeNode("Caught");
		DefaultMutableTreeNode caught_survived_node = new DefaultMutableTreeNode("Survived");
		DefaultMutableTreeNode caught_died_node = new DefaultMutableTreeNode("Lost Life");
				
		DefaultMutableTreeNode rec_warn_not_moblized_node = new DefaultMutableTreeNode("Not Mobilizied");
		DefaultMutableTreeNode rec_warn_not_flooded = new DefaultMutableTreeNode("Depth < Non Evacuation Depth and/or foundation ht");
		
		DefaultMutableTreeNode NOT_MOBILIZED_NODE = new DefaultMutableTreeNode("Not Mobilized");
		// The clone carries over only the user object, which is then replaced, so this node starts
		// with no children and no data of its own.
		DefaultMutableTreeNode WARNED_NODE = (DefaultMutableTreeNode) rec_warn_not_moblized_node.clone();
		WARNED_NODE.setUserObject("Warned");
		DefaultMutableTreeNode notWarnedNode = new DefaultMutableTreeNode("Not Warned");
		DefaultMutableTreeNode remainedInBuildingsNode = new DefaultMutableTreeNode("In Buildings");
		
			DefaultMutableTreeNode firstFloor   = new DefaultMutableTreeNode("1 Story");
			
			DefaultMutableTreeNode ONE_STORY_SURVIVED = new DefaultMutableTreeNode("Survived");
			firstFloor.add(ONE_STORY_SURVIVED);
			DefaultMutableTreeNode  ONE_STORY_LOST_LIFE = new DefaultMutableTreeNode("Lost Life");
			firstFloor.add(ONE_STORY_LOST_LIFE);

					DefaultMutableTreeNode ONE_STORY_SAFE_ZONE = new DefaultMutableTreeNode("Safe Zone");
					ONE_STORY_LOST_LIFE.add(ONE_STORY_SAFE_ZONE);
					DefaultMutableTreeNode ONE_STORY_COMPROMISED_ZONE = new DefaultMutableTreeNode("Compromised Zone");
					ONE_STORY_LOST_LIFE.add(ONE_STORY_COMPROMISED_ZONE);
							DefaultMutableTreeNode ONE_STORY_COMPROMISED_DEPTH = new DefaultMutableTreeNode("Depth");
							ONE_STORY_COMPROMISED_ZONE.add(ONE_STORY_COMPROMISED_DEPTH);
							DefaultMutableTreeNode ONE_STORY_COMPROMISED_DEPTH_VEL = new DefaultMutableTreeNode("D*V");
							ONE_STORY_COMPROMISED_ZONE.add(ONE_STORY_COMPROMISED_DEPTH_VEL);
					DefaultMutableTreeNode ONE_STORY_CHANCE_ZONE = new DefaultMutableTreeNode("Chance Zone");
					ONE_STORY_LOST_LIFE.add(ONE_STORY_CHANCE_ZONE);
							DefaultMutableTreeNode ONE_STORY_CHANCE_DEPTH = new DefaultMutableTreeNode("Depth");
							ONE_STORY_CHANCE_ZONE.add(ONE_STORY_CHANCE_DEPTH);
							DefaultMutableTreeNode ONE_STORY_CHANCE_DEPTH_VEL = new DefaultMutableTreeNode("D*V");
							ONE_STORY_CHANCE_ZONE.add(ONE_STORY_CHANCE_DEPTH_VEL);
					
					
			DefaultMutableTreeNode secondFloor  = new DefaultMutableTreeNode("2 Story");
			DefaultMutableTreeNode TWO_STORY_SURVIVED = new DefaultMutableTreeNode("Survived");
			secondFloor.add(TWO_STORY_SURVIVED);
			DefaultMutableTreeNode  TWO_STORY_LOST_LIFE = new DefaultMutableTreeNode("Lost Life");
			secondFloor.add(TWO_STORY_LOST_LIFE);

					DefaultMutableTreeNode TWO_STORY_SAFE_ZONE = new DefaultMutableTreeNode("Safe Zone");
					TWO_STORY_LOST_LIFE.add(TWO_STORY_SAFE_ZONE);
					DefaultMutableTreeNode TWO_STORY_COMPROMISED_ZONE = new DefaultMutableTreeNode("Compromised Zone");
					TWO_STORY_LOST_LIFE.add(TWO_STORY_COMPROMISED_ZONE);
							DefaultMutableTreeNode TWO_STORY_COMPROMISED_DEPTH = new DefaultMutableTreeNode("Depth");
							TWO_STORY_COMPROMISED_ZONE.add(TWO_STORY_COMPROMISED_DEPTH);
							DefaultMutableTreeNode TWO_STORY_COMPROMISED_DEPTH_VEL = new DefaultMutableTreeNode("D*V");
							TWO_STORY_COMPROMISED_ZONE.add(TWO_STORY_COMPROMISED_DEPTH_VEL);
					DefaultMutableTreeNode TWO_STORY_CHANCE_ZONE = new DefaultMutableTreeNode("Chance Zone");
					TWO_STORY_LOST_LIFE.add(TWO_STORY_CHANCE_ZONE);
							DefaultMutableTreeNode TWO_STORY_CHANCE_DEPTH = new DefaultMutableTreeNode("Depth");
							TWO_STORY_CHANCE_ZONE.add(TWO_STORY_CHANCE_DEPTH);
							DefaultMutableTreeNode TWO_STORY_CHANCE_DEPTH_VEL = new DefaultMutableTreeNode("D*V");
							TWO_STORY_CHANCE_ZONE.add(TWO_STORY_CHANCE_DEPTH_VEL);			
			
			
			DefaultMutableTreeNode thirdFloor  = new DefaultMutableTreeNode("3 Story");
			DefaultMutableTreeNode THREE_STORY_SURVIVED = new DefaultMutableTreeNode("Survived");
			thirdFloor.add(THREE_STORY_SURVIVED);
			DefaultMutableTreeNode  THREE_STORY_LOST_LIFE = new DefaultMutableTreeNode("Lost Life");
			thirdFloor.add(THREE_STORY_LOST_LIFE);

					DefaultMutableTreeNode THREE_STORY_SAFE_ZONE = new DefaultMutableTreeNode("Safe Zone");
					THREE_STORY_LOST_LIFE.add(THREE_STORY_SAFE_ZONE);
					DefaultMutableTreeNode THREE_STORY_COMPROMISED_ZONE = new DefaultMutableTreeNode("Compromised Zone");
					THREE_STORY_LOST_LIFE.add(THREE_STORY_COMPROMISED_ZONE);
							DefaultMutableTreeNode THREE_STORY_COMPROMISED_DEPTH = new DefaultMutableTreeNode("Depth");
							THREE_STORY_COMPROMISED_ZONE.add(THREE_STORY_COMPROMISED_DEPTH);
							DefaultMutableTreeNode THREE_STORY_COMPROMISED_DEPTH_VEL = new DefaultMutableTreeNode("D*V");
							THREE_STORY_COMPROMISED_ZONE.add(THREE_STORY_COMPROMISED_DEPTH_VEL);
					DefaultMutableTreeNode THREE_STORY_CHANCE_ZONE = new DefaultMutableTreeNode("Chance Zone");
					THREE_STORY_LOST_LIFE.add(THREE_STORY_CHANCE_ZONE);
							DefaultMutableTreeNode THREE_STORY_CHANCE_DEPTH = new DefaultMutableTreeNode("Depth");
							THREE_STORY_CHANCE_ZONE.add(THREE_STORY_CHANCE_DEPTH);
							DefaultMutableTreeNode THREE_STORY_CHANCE_DEPTH_VEL = new DefaultMutableTreeNode("D*V");
							THREE_STORY_CHANCE_ZONE.add(THREE_STORY_CHANCE_DEPTH_VEL);		
		
		DefaultMutableTreeNode INITIAL_CONDITION = new DefaultMutableTreeNode("Initial Condition");
			// A separate node is needed because a tree node has one parent. It gets its own data
			// list with the same values as startedInundatedNode.
			DefaultMutableTreeNode startedInundatedClone = (DefaultMutableTreeNode) startedInundatedNode.clone();
		
		DefaultMutableTreeNode TOTAL_CLEARED_NODE = new DefaultMutableTreeNode("Total Cleared");
		DefaultMutableTreeNode warnedMobilizedClearedNode = new DefaultMutableTreeNode("Warned/Mobilized/Cleared");
			DefaultMutableTreeNode walkwayNode = new DefaultMutableTreeNode("Depth < Non Evacuation Depth and/or foundation ht");
			
		DefaultMutableTreeNode TOTAL_LIFE_LOSS_NODE = new DefaultMutableTreeNode("Total Life Loss");
			DefaultMutableTreeNode inBuildingsNode = new DefaultMutableTreeNode("In Buildings"); 
			DefaultMutableTreeNode caughtEvacuatingNode = new DefaultMutableTreeNode("Caught Evacuating");
		
		// The tree is linked before the data pass. An empty time-of-day list still shows every
		// row, each with only its category cell.
		superRoot.add(PAR_NODE);
		superRoot.add(REC_WARNING);
		REC_WARNING.add(MOBILIZED_NODE);
		MOBILIZED_NODE.add(CLEARED_NODE);
		CLEARED_NODE.add(startedInundatedNode);
		MOBILIZED_NODE.add(caughtNode);
		caughtNode.add(caught_survived_node);
		caughtNode.add(caught_died_node);
		REC_WARNING.add(rec_warn_not_moblized_node);
		REC_WARNING.add(rec_warn_not_flooded);

		superRoot.add(NOT_MOBILIZED_NODE);
		NOT_MOBILIZED_NODE.add(WARNED_NODE);
		NOT_MOBILIZED_NODE.add(notWarnedNode);
		NOT_MOBILIZED_NODE.add(remainedInBuildingsNode);
		remainedInBuildingsNode.add(firstFloor);
		remainedInBuildingsNode.add(secondFloor);
		remainedInBuildingsNode.add(thirdFloor);
		
		superRoot.add(INITIAL_CONDITION);
			INITIAL_CONDITION.add(startedInundatedClone);
		
		superRoot.add(TOTAL_CLEARED_NODE);
			TOTAL_CLEARED_NODE.add(warnedMobilizedClearedNode);
			TOTAL_CLEARED_NODE.add(walkwayNode);
		
		superRoot.add(TOTAL_LIFE_LOSS_NODE);
			TOTAL_LIFE_LOSS_NODE.add(inBuildingsNode);
			TOTAL_LIFE_LOSS_NODE.add(caughtEvacuatingNode);
		
		// With no times of day, every row keeps an empty data list.
		if(timeOfDay == null || timeOfDay.isEmpty())
			return;
		
		// Each pass appends one column group to every row, so the pass order decides the column
		// group order.
		for(int ii=0 ; ii < timeOfDay.size(); ii++)
		{
			
			TimeOfDay tod = timeOfDay.get(ii);
			
			//Total
			// population category 3 is over 65, 4 is under 65
			String key = LifeSimTotalResultsManager.createResultsNameKey(resultTotalName, tod, 3);
			// Results are looked up by a key built from the total name, the time of day and the
			// population category number.
			LifeSimTotalResults resultsOver65= mResults.getResults(key);
			
			key = LifeSimTotalResultsManager.createResultsNameKey(resultTotalName, tod, 4);
			LifeSimTotalResults resultsUnder65 = mResults.getResults(key);

			// A missing result is replaced by a fresh empty one, so its getters still return
			// values and the row gets a group of cells.
			if(resultsOver65 == null)
				resultsOver65 = new LifeSimTotalResults();
			if(resultsUnder65 == null)
				resultsUnder65 = new LifeSimTotalResults();

			double parOver65 = resultsOver65.getPopulationAtRisk();
			double parUnder65 = resultsUnder65.getPopulationAtRisk();
			// An undefined population counts as 0, which makes the percentage for that group 0
			// through the zero guard in addToDataTable.
			if(RMAConst.isUndefinedValue(parUnder65))
				parUnder65 = 0;
			if(RMAConst.isUndefinedValue(parOver65))
				parOver65 = 0;
			// The population is passed as its own value, so the PAR row shows the population and
			// 100 percent whenever it is non-zero.
			addToDataTable(PAR_NODE, parOver65, parUnder65, parOver65, parUnder65);

			// Adding 0 through sumValues turns an invalid received-warning value into 0.
			double TOTAL_REC_WARNING_O65 =sumValues(resultsOver65.getReceivedWarning(), 0);
			double TOTAL_REC_WARNING_U65 = sumValues(resultsUnder65.getReceivedWarning(), 0);
			addToDataTable(REC_WARNING, parOver65, parUnder65, TOTAL_REC_WARNING_O65, TOTAL_REC_WARNING_U65);

			double TOTAL_MOBILIZED_O65 = resultsOver65.getMobilized();
			double TOTAL_MOBILIZED_U65 = resultsUnder65.getMobilized();
			addToDataTable(MOBILIZED_NODE, parOver65, parUnder65, TOTAL_MOBILIZED_O65, TOTAL_MOBILIZED_U65);

			double totalCleared_o65 = resultsOver65.getCleared();
			double totalCleared_u65 = resultsUnder65.getCleared();
			addToDataTable(CLEARED_NODE, parOver65, parUnder65, totalCleared_o65, totalCleared_u65);

			double startedInundated_o65 = resultsOver65.getStartedInundated();
			double startedInundated_u65 = resultsUnder65.getStartedInundated();
			addToDataTable(startedInundatedNode, parOver65, parUnder65, startedInundated_o65, startedInundated_u65);

			double caught_o65 =resultsOver65.getCaught();
			double caught_u65 = resultsUnder65.getCaught();
			addToDataTable(caughtNode, parOver65, parUnder65, caught_o65, caught_u65);

			double survivedO65 = resultsOver65.getMobilizedTrappedAndSurvived();
			double survivedU65 =  resultsUnder65.getMobilizedTrappedAndSurvived();
			addToDataTable(caught_survived_node, parOver65, parUnder65, survivedO65, survivedU65);
			
			double diedO65 = resultsOver65.getMobilizedTrappedDied();
			double diedU65 = resultsUnder65.getMobilizedTrappedDied();
			addToDataTable(caught_died_node, parOver65, parUnder65, diedO65, diedU65);
	
			// Example: 50 not mobilized and 20 with no warning gives 30 who received a warning but
			// did not mobilize.
			double recWarnNotMobilizedO65 = resultsOver65.getNotMobilized() - resultsOver65.getReceivedNoWarning();
			double recWarnNotMobilizedU65 = resultsUnder65.getNotMobilized() - resultsUnder65.getReceivedNoWarning();
			addToDataTable(rec_warn_not_moblized_node, parOver65, parUnder65, recWarnNotMobilizedO65, recWarnNotMobilizedU65);
			
			double recWarnNotFloodedO65 = resultsOver65.getRecievedWarningNotFlooded();
			double recWarnNotFloodedU65 = resultsUnder65.getRecievedWarningNotFlooded();
			addToDataTable(rec_warn_not_flooded, parOver65, parUnder65, recWarnNotFloodedO65, recWarnNotFloodedU65);
			
			double notMobilizedO65 = resultsOver65.getNotMobilized();
			double notMobilizedU65 = resultsUnder65.getNotMobilized();
			addToDataTable(NOT_MOBILIZED_NODE, parOver65, parUnder65, notMobilizedO65, notMobilizedU65);
			
			// The Warned row is bound to the same list object as the received-warning,
			// not-mobilized row, so it shows the same values. It is re-put each pass, and both
			// rows keep showing that one shared list.
			dataTable.put(nodeToDataKey(WARNED_NODE), dataTable.get(nodeToDataKey(rec_warn_not_moblized_node)));
					
			double notWarnedO65 = resultsOver65.getReceivedNoWarning();
			double notWarnedU65 = resultsUnder65.getReceivedNoWarning();
			addToDataTable(notWarnedNode, parOver65, parUnder65, notWarnedO65, notWarnedU65);
			
			// The in-buildings row repeats the not-mobilized totals.
			addToDataTable(remainedInBuildingsNode, parOver65, parUnder65, notMobilizedO65, notMobilizedU65);

			// Each floor fills its own subtree: parent, survived, lost life, and the lost-life
			// breakdown by zone and by depth type.
			computeRemainedInBuildingByFloor(1, firstFloor, ONE_STORY_SURVIVED, ONE_STORY_LOST_LIFE, 
					ONE_STORY_SAFE_ZONE, ONE_STORY_COMPROMISED_ZONE, ONE_STORY_COMPROMISED_DEPTH, ONE_STORY_COMPROMISED_DEPTH_VEL, 
					ONE_STORY_CHANCE_ZONE, ONE_STORY_CHANCE_DEPTH, ONE_STORY_CHANCE_DEPTH_VEL, 
					resultsUnder65, resultsOver65,
					parUnder65, parOver65 );

			computeRemainedInBuildingByFloor(2, secondFloor, TWO_STORY_SURVIVED, TWO_STORY_LOST_LIFE, 
					TWO_STORY_SAFE_ZONE, TWO_STORY_COMPROMISED_ZONE, TWO_STORY_COMPROMISED_DEPTH, TWO_STORY_COMPROMISED_DEPTH_VEL, 
					TWO_STORY_CHANCE_ZONE, TWO_STORY_CHANCE_DEPTH, TWO_STORY_CHANCE_DEPTH_VEL, 
					resultsUnder65, resultsOver65,
					parUnder65, parOver65 );
			
			computeRemainedInBuildingByFloor(3, thirdFloor, THREE_STORY_SURVIVED, THREE_STORY_LOST_LIFE,
					THREE_STORY_SAFE_ZONE, THREE_STORY_COMPROMISED_ZONE, THREE_STORY_COMPROMISED_DEPTH, THREE_STORY_COMPROMISED_DEPTH_VEL,
					THREE_STORY_CHANCE_ZONE, THREE_STORY_CHANCE_DEPTH, THREE_STORY_CHANCE_DEPTH_VEL,
					resultsUnder65, resultsOver65,
					parUnder65, parOver65);

			
			//Initial Condition
			double valueO65 = (resultsOver65.getStartedInundated());
			double valueU65 = (resultsUnder65.getStartedInundated());
			addToDataTable(startedInundatedClone, parOver65, parUnder65, valueO65, valueU65);
			
			// Total cleared adds cleared and walked away; if one of the two is invalid, only the
			// other is used.
			valueO65 = sumValues(resultsOver65.getCleared(), resultsOver65.getWalkedAway());
			valueU65 = sumValues(resultsUnder65.getCleared(), resultsUnder65.getWalkedAway());
			addToDataTable(TOTAL_CLEARED_NODE, parOver65, parUnder65, valueO65, valueU65);
			
			valueO65 = (resultsOver65.getCleared());
			valueU65 = (resultsUnder65.getCleared());
			addToDataTable(warnedMobilizedClearedNode, parOver65, parUnder65, valueO65, valueU65);
			
			valueO65 = (resultsOver65.getWalkedAway());
			valueU65 = (resultsUnder65.getWalkedAway());
			addToDataTable(walkwayNode, parOver65, parUnder65, valueO65, valueU65);
			
			//TOTAL Life Loss Node
			valueU65 = sumValues(resultsUnder65.getMobilizedTrappedDied(), resultsUnder65.getRemainedInBuildingDied());
			// Total life loss adds deaths while mobilized and trapped to deaths in buildings.
			valueO65 = sumValues(resultsOver65.getMobilizedTrappedDied(), resultsOver65.getRemainedInBuildingDied());
			addToDataTable(TOTAL_LIFE_LOSS_NODE, parOver65, parUnder65, valueO65, valueU65);

			valueU65 = (resultsUnder65.getRemainedInBuildingDied());
			valueO65 = (resultsOver65.getRemainedInBuildingDied());
			addToDataTable(inBuildingsNode, parOver65, parUnder65, valueO65, valueU65);
			
			valueU65 = (resultsUnder65.getMobilizedTrappedDied());
			valueO65 = (resultsOver65.getMobilizedTrappedDied());
			addToDataTable(caughtEvacuatingNode, parOver65, parUnder65, valueO65, valueU65);					

		}


	}
	
	
	/**
	 * Returns the value boxed and unchanged; addToDataTable casts the result back to Double.
	 */
	private Object formatDouble(double value)
	{
		
		return new Double(value);
		
	}

	/**
	 * Returns the percentage boxed and unchanged, with no rounding.
	 */
	private Object formatPercent(double value)
	{
		return new Double (value);
	}
	
	
	/**
	 * Fills one floor's rows from the floor-specific getters of both age groups. Note that the
	 * under-65 arguments come before the over-65 ones here, while addToDataTable takes the over-65
	 * values first.
	 */
	private void computeRemainedInBuildingByFloor(int floor, DefaultMutableTreeNode parent, DefaultMutableTreeNode survivedNode, 
			DefaultMutableTreeNode lostLifeNode, DefaultMutableTreeNode safeZoneNode, DefaultMutableTreeNode compZoneNode, 
			DefaultMutableTreeNode compDepthNode, DefaultMutableTreeNode compDepthVelocityNode, DefaultMutableTreeNode chanceZoneNode, 
			DefaultMutableTreeNode chanceDepthNode,  DefaultMutableTreeNode chanceDepthVelocityNode, 
			LifeSimTotalResults TOTAL_UNDER65,LifeSimTotalResults TOTAL_OVER65,
			double parU65, double parO65
			)
	{
		//Parents
		double valueU65 = sumValues(TOTAL_UNDER65.getRemainedInBuildingsSurvived(floor), TOTAL_UNDER65.getRemainedInBuildingDied(floor));
		double valueO65 = sumValues(TOTAL_OVER65.getRemainedInBuildingsSurvived(floor), TOTAL_OVER65.getRemainedInBuildingDied(floor));
		// The floor's parent row is the floor's survivors plus its deaths.
		addToDataTable(parent, parO65, parU65, valueO65, valueU65);
			
		//Survived
		valueU65 = TOTAL_UNDER65.getRemainedInBuildingsSurvived(floor);
		valueO65 = TOTAL_OVER65.getRemainedInBuildingsSurvived(floor);
		addToDataTable(survivedNode, parO65, parU65, valueO65, valueU65);			

		//Lost Life
		valueU65 = TOTAL_UNDER65.getRemainedInBuildingDied(floor);
		valueO65 = TOTAL_OVER65.getRemainedInBuildingDied(floor);
		addToDataTable(lostLifeNode, parO65, parU65, valueO65, valueU65);
		
		//In Safe Zone
		valueU65 = TOTAL_UNDER65.getRemainedInBuildingDied(floor, ZoneType.SAFE);
		valueO65 = TOTAL_OVER65.getRemainedInBuildingDied(floor, ZoneType.SAFE);
		addToDataTable(safeZoneNode, parO65, parU65, valueO65, valueU65);
			
		//In Comp Zone
		valueU65 = TOTAL_UNDER65.getRemainedInBuildingDied(floor, ZoneType.COMPROMISED);
		valueO65 = TOTAL_OVER65.getRemainedInBuildingDied(floor, ZoneType.COMPROMISED);
		addToDataTable(compZoneNode, parO65, parU65, valueO65, valueU65);
			
		//In Comp Zone Depth
		valueU65 = TOTAL_UNDER65.getRemainedInBuildingDied(floor, DepthType.DEPTH, ZoneType.COMPROMISED);
		valueO65 = TOTAL_OVER65.getRemainedInBuildingDied(floor, DepthType.DEPTH, ZoneType.COMPROMISED);
		addToDataTable(compDepthNode, parO65, parU65, valueO65, valueU65);
			
		//In Comp Zone Depth Velocity
		valueU65 = TOTAL_UNDER65.getRemainedInBuildingDied(floor, DepthType.DEPTH_VELOCITY, ZoneType.COMPROMISED);
		valueO65 = TOTAL_OVER65.getRemainedInBuildingDied(floor, DepthType.DEPTH_VELOCITY, ZoneType.COMPROMISED);
		addToDataTable(compDepthVelocityNode, parO65, parU65, valueO65, valueU65);
	
		//In Chance Zone 
		valueU65 = TOTAL_UNDER65.getRemainedInBuildingDied(floor, ZoneType.CHANCE);
		valueO65 = TOTAL_OVER65.getRemainedInBuildingDied(floor, ZoneType.CHANCE);
		addToDataTable(chanceZoneNode, parO65, parU65, valueO65, valueU65);				
	
		//In Chance Zone Depth
		valueU65 = TOTAL_UNDER65.getRemainedInBuildingDied(floor, DepthType.DEPTH, ZoneType.CHANCE);
		valueO65 = TOTAL_OVER65.getRemainedInBuildingDied(floor, DepthType.DEPTH, ZoneType.CHANCE);
		addToDataTable(chanceDepthNode, parO65, parU65, valueO65, valueU65);				

		//In Chance Zone Depth Velocity
		valueU65 = TOTAL_UNDER65.getRemainedInBuildingDied(floor, DepthType.DEPTH_VELOCITY, ZoneType.CHANCE);
		valueO65 = TOTAL_OVER65.getRemainedInBuildingDied(floor, DepthType.DEPTH_VELOCITY, ZoneType.CHANCE);
		addToDataTable(chanceDepthVelocityNode, parO65, parU65, valueO65, valueU65);				

		
	}
	
	
	
	
	/**
	 * The count follows the current headers, which change only in updateColumnLabels.
	 */
	public int getColumnCount()
	{
		return columnName.length;
	}

	public String getColumnName(int column)
	{
		return columnName[column];
	}

	/**
	 * Column 0 is the node's label. Column n is index n-1 of the row's list, and a column with no
	 * stored value returns null.
	 */
	@Override
	public Object getValueAt(Object node, int column)
	{
		List dataList = dataTable.get(nodeToDataKey((DefaultMutableTreeNode) node));
		// Rows with no list, such as the root, still show their label in column 0.
		if (dataList == null && column != 0)
			return null;

		if (column == 0)
		{
			return ((TreeNode) node).toString();
		}
		else if(column >= 1 && column <= dataList.size())
		{
			// Shifted by one because column 0 holds the label, not a value.
			return dataList.get(column - 1);
		}
		else
		{
			switch (column)
			{
			}
		}
		return null;
	}

	/**
	 * Delegates to the node itself, so the displayed tree is exactly the DefaultMutableTreeNode
	 * structure under the root.
	 */
	@Override
	public Object getChild(Object parent, int index)
	{
		return ((TreeNode) parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent)
	{
		return ((TreeNode) parent).getChildCount();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
		return ((TreeNode) parent).getIndex((TreeNode) child);
	}

	/**
	 * Adds two values only when RMAConst reports both as valid. Otherwise it returns the other
	 * operand, so when the first is invalid the second is returned as it is.
	 */
	private double sumValues(double value1, double value2)
	{
		if(RMAConst.isValidValue(value1) && 
				RMAConst.isValidValue(value2))
		{
			return (value1+value2);
		}
		if(!RMAConst.isValidValue(value1)) 
			return value2;
		if(!RMAConst.isValidValue(value2)) 
			return value1;
		
		return Double.NEGATIVE_INFINITY;
	}
	
}
