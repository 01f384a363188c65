/*
 * Shows one analysis period as a node in the browser's project or content tree, with its manager
 * cast to WatAnalysisPeriod. When _addEventNodes is set, setManagerProxy and modifiedStateChanged
 * call addEventNodes. That method reads the period's events on a SwingWorker thread and, in done,
 * replaces the children with one EventNode per event. It then tells whichever tree holds the node
 * that its structure changed. Both getContentNodes methods build detail nodes for the time window
 * and year count. editManager keeps one AnalysisPeriodEditor in a field and raises it while it is
 * visible.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.model.ManagerProxy;
import com.rma.ui.BrowserTree;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.DescriptionContentNode;
import com.rma.ui.EditorNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.IconNode;
import com.rma.ui.ManagerNode;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.wat.editors.AnalysisPeriodEditor;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatAnalysisPeriodEvent;
import hec2.wat.util.WatI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.swing.RmaImage;
import rma.util.RMAIO;

	public class WatAnalysisPeriodNode extends ManagerNode implements HasContentNode, EditorNode, IconNode, ContentTreeNode {
	    /**
	     * Shared by every instance and also returned by the static getNodeIcon.
	     */
	    private static Icon _icon = RmaImage.getImageIcon("Images/AnalysisPeriods.gif");
	    /**
	     * Last editor created by editManager; it is reused only while it is still visible.
	     */
	    private AnalysisPeriodEditor _editor;
	    /**
	     * Gates every rebuild of event children in setManagerProxy and modifiedStateChanged;
	     * setAddEventNodes(false) also clears the current children.
	     */
	    private boolean _addEventNodes = true;
	    
	    private boolean _showPrefix;//prefix the toString value with the analysis period prefix

	    public WatAnalysisPeriodNode() {
	        super("Analysis Period");
	    }
	    
	    public WatAnalysisPeriodNode(Object obj) {
	        this(obj, false);
	    }

	    /**
	     * The proxy goes to ManagerNode unchanged; showPrefix only affects the label built by
	     * toString.
	     */
	    public WatAnalysisPeriodNode(Object apProxy, boolean showPrefix) {
	        super(apProxy);    
	        _showPrefix = showPrefix;        
	    }
	    
	    /**
	     * Editing is done through editManager, which opens its own AnalysisPeriodEditor, rather
	     * than through a DataEditor returned here.
	     */
	    public DataEditor getEditor() {
	        return null;
	    }
	    
	    public WatAnalysisPeriod getAnalysisPeriod() {
	        // Unchecked cast: the node must wrap a WatAnalysisPeriod manager or this throws
	        // ClassCastException.
	        WatAnalysisPeriod ap = (WatAnalysisPeriod)getManager(); 
	        return ap;
	    }
	    
	  
	    
	    /**
	     * Reported as non-leaf even with no children, for example before the background worker in
	     * addEventNodes has added any.
	     */
	    public boolean isLeaf() {
	        return false;
	    }

	    /**
	     * @see com.rma.ui.HasContentNode#getContentNodes()
	     */
	    @SuppressWarnings("unchecked")
		public List getContentNodes() {
	        // Nodes come out in a fixed order: the time-window node with start and end children,
	        // then the optional year count, then one description node per event.
	        List nodes = new ArrayList();
	        WatAnalysisPeriod ap = getAnalysisPeriod();
	        
	        DefaultContentNode twNode = new DefaultContentNode(WatI18n.getI18n("SimulationNode.TimeWindowNode").getText());
	        twNode.setIcon(RmaImage.getImageIcon("Images/clock.gif"));
	        twNode.setIsLeaf(false);
	        RunTimeWindow tw = ap.getRunTimeWindow();
	        HecTime startTime = tw.getStartTime();
	        HecTime endTime = tw.getEndTime();
	        DefaultContentNode start = new DefaultContentNode(WatI18n.getI18n("SimulationNode.StartTimeNode").format(startTime));
	        start.setIcon(RmaImage.getImageIcon("Images/green-ball.gif"));
	        twNode.add(start);
	        DefaultContentNode end = new DefaultContentNode(WatI18n.getI18n("SimulationNode.EndTimeNode").format(endTime));
	        end.setIcon(RmaImage.getImageIcon("Images/red-ball.gif"));
	        twNode.add(end);	        
	        nodes.add(twNode);
	        
	        // The fractional year count is rounded to three digits by RMAIO.setPrecision; a count
	        // of -1 or lower adds no node.
	        double numYears = tw.getNumberOfYearsWithFraction();
	        if (numYears > -1) {
	            String numYearsStr = RMAIO.setPrecision(numYears, 3);
	            DefaultContentNode yearsNode = new DefaultContentNode(WatI18n.getI18n("AnalysisPeriodEditor.NumYearsLabel").getText() + numYearsStr);
	            nodes.add(yearsNode);
	        }
	        
	        // These event nodes are plain description nodes built synchronously here, unlike the
	        // EventNode children that addEventNodes builds on a worker.
	        List events = ap.getAnalysisPeriodEvents();
	        for(int i = 0; i < events.size(); i++){
	            WatAnalysisPeriodEvent apEvent = (WatAnalysisPeriodEvent)events.get(i);
	            DescriptionContentNode node = new DescriptionContentNode(apEvent.getName());
	            nodes.add(node);
	        }
	        
	        return nodes;
	    }

	    /**
	     * @see com.rma.ui.IconNode#getIcon()
	     */
	    public Icon getIcon() {
	        return _icon;
	    }
	    
	    public void setManagerProxy(ManagerProxy manager){
	        // Super runs first so that getAnalysisPeriod, called later by the worker, sees the new
	        // manager.
	        super.setManagerProxy(manager);
	        if (_addEventNodes){
	            addEventNodes();
	        }
	    }
	    
	    /**
	     * A visible editor is only brought to the front; otherwise a new one is created with the
	     * browser frame as parent and kept in _editor.
	     */
	    public void editManager() {
	        if (_editor != null && _editor.isVisible()){
	            _editor.toFront();
	        }
	        else {
	            _editor = new AnalysisPeriodEditor(Browser.getBrowserFrame(), getAnalysisPeriod());	        
	        }
	    }
	    
	    
	    public boolean isMapDisplayable() {
	        return false;
	    }

	    public boolean hasEditor() {
	        return true;
	    }

	    @Override
	    public void modifiedStateChanged(Modifiable modifiable, boolean isModified) {
	        // The path is taken before the children are swapped so the expansion state can be read
	        // and restored on the same path.
	        TreeNode[] path = getPath();
	            
	        // Changes to any object other than this node's manager return early, and super is then
	        // not called either.
	        if (modifiable != getManager()){
	            return;
	        }
	        if (_addEventNodes){
	            //line below should get whichever project tree;  project or content
	            Object tree = Browser.getBrowserFrame().getProjectTree();
	            if (inContentTree()){
	                tree = Browser.getBrowserFrame().getContentTree();
	            }           
	            
	            // use this node's path; the node itself is not removed and re-added
	            boolean expanded = ((JTree)tree).isExpanded(new TreePath(path));
	            
	            // collect the current child nodes
	            TreeNode[] childNodes = new TreeNode[this.getChildCount()];
	            for (int i = 0; i < childNodes.length; i++){
	                childNodes[i] = this.getChildAt(i);
	            }            
	            
	            // Children are cleared and the tree notified at once. addEventNodes only queues a
	            // worker, so the new children arrive later in done, which clears and notifies
	            // again.
	            removeAllChildren();
	            addEventNodes();
	            ((BrowserTree)tree).nodeStructureChanged(this);
	            
	            // Restores the expansion captured before the rebuild.
	            if (expanded){
	                ((JTree)tree).expandPath(new TreePath(path));
	            }
	        }

	        // super is called after the event nodes have been rebuilt
	        super.modifiedStateChanged(modifiable, isModified);
	    }

	    /**
	     * The event list is fetched off the Swing event thread; done then runs on the event
	     * thread, where tree changes belong. Several calls can each queue a worker. Each done
	     * clears the children first, so the worker that finishes last decides the final children.
	     */
	    protected void addEventNodes(){
	            SwingWorker<List<WatAnalysisPeriodEvent>,Void> worker = new SwingWorker<List<WatAnalysisPeriodEvent>,Void>(){
	                protected List<WatAnalysisPeriodEvent> doInBackground() throws Exception{
	                    final WatAnalysisPeriod ap = getAnalysisPeriod();
	                    final List<WatAnalysisPeriodEvent> events = ap.getAnalysisPeriodEvents();
	                    return events;
	                }

	                protected void done(){
	                    super.done();
	                    // Children are cleared before get(), so a failed load leaves the node with
	                    // no children.
	                    removeAllChildren();
	                    try{
	                        List<WatAnalysisPeriodEvent> apList = get();                        
	                        int size = apList.size();
	                        TreeNode[] childNodes = new TreeNode[size];
	                        for (int i = 0; i < apList.size(); i++){
	                            // EventNode is an inner class, so each child keeps a reference to
	                            // this node and reads the period's window through it.
	                            DefaultMutableTreeNode node = new WatAnalysisPeriodNode.EventNode(apList.get(i));
	                            add(node);
	                            childNodes[i] = node;
	                        }                                          
	                        // With no browser frame the children are still added, but no tree is
	                        // notified.
	                        if (Browser.getBrowserFrame() != null){
	                            Object tree = Browser.getBrowserFrame().getProjectTree();
	                            if (inContentTree())
	                            {
	                                tree = Browser.getBrowserFrame().getContentTree();
	                            }
	                            ((BrowserTree)tree).nodeStructureChanged(WatAnalysisPeriodNode.this);
	                        }
	                    }catch (InterruptedException e){
	                        e.printStackTrace();
	                        // Restores the interrupt flag that get() cleared when it threw.
	                        Thread.currentThread().interrupt();
	                    }catch (ExecutionException e){
	                        // A failure inside doInBackground arrives wrapped here; it is printed,
	                        // and the node stays childless.
	                        e.printStackTrace();
	                    }
	                }
	            };
	            worker.execute();
	        }

	    public static Icon getNodeIcon() {
	        return _icon;
	    }
	    
	    /**
	     * Child node for one WatAnalysisPeriodEvent. Its details fall back to the parent period's
	     * window when the event has none.
	     */
	    public class EventNode extends DefaultMutableTreeNode implements HasContentNode {

	        public EventNode(WatAnalysisPeriodEvent userObject) {
	            super(userObject);
	        }
	        
	        /**
	         * @see com.rma.ui.HasContentNode#getContentNodes()
	         */
	        @SuppressWarnings("unchecked")
			public List getContentNodes() {
	            List nodes = new ArrayList();
	            // With no event window, the period's window is shown. The label gets "(Default)"
	            // in that case and also when the event's window equals the period's.
	            WatAnalysisPeriodEvent ape = (WatAnalysisPeriodEvent)getUserObject();
	            RunTimeWindow tw = ape.getRunTimeWindow();	            
	            boolean unspecified = false;
	            WatAnalysisPeriod ap = WatAnalysisPeriodNode.this.getAnalysisPeriod();	            
                if (tw == null){
                    unspecified = true;
                    tw = ap.getRunTimeWindow();
                }else{  
                    RunTimeWindow apTw = ap.getRunTimeWindow();
                    unspecified = apTw.equals(tw);
                }                

	            HecTime startTime = tw.getStartTime();
	            HecTime endTime = tw.getEndTime();
	            DefaultContentNode twNode = new DefaultContentNode(WatI18n.getI18n("SimulationNode.TimeWindowNode").getText() +
	                    (unspecified ? "(Default)" : ""));
	            twNode.setIcon(RmaImage.getImageIcon("Images/clock.gif"));
	            twNode.setIsLeaf(false);
	            DefaultContentNode start = new DefaultContentNode(WatI18n.getI18n("SimulationNode.StartTimeNode").format(startTime));
	            start.setIcon(RmaImage.getImageIcon("Images/green-ball.gif"));
	            twNode.add(start);
	            DefaultContentNode end = new DefaultContentNode(WatI18n.getI18n("SimulationNode.EndTimeNode").format(endTime));
	            end.setIcon(RmaImage.getImageIcon("Images/red-ball.gif"));
	            twNode.add(end);            
	            nodes.add(twNode);
	            
	            // Whole years here, whereas the period's own details show a fractional count.
	            int years = tw.getNumberOfYears();
	            if (years > -1) {
	                DefaultContentNode yearsNode = new DefaultContentNode(WatI18n.getI18n("AnalysisPeriodEditor.NumYearsLabel").getText() + years);
	                nodes.add(yearsNode);
	            }
	            
	            return nodes;
	        }

	        public boolean shouldExpandContentTree(){
	            return true;
	        }
	    }
	    
	    
	    /**
	     * @see com.rma.ui.ContentTreeNode#getContent()
	     */
	    public Object getContent() {
	        // The content shown for this node is the period's toString text.
	        return getAnalysisPeriod().toString();
	    }

	    /**
	     * @see com.rma.ui.ContentTreeNode#nodeSelected(TreeSelectionEvent)
	     */
	    public void nodeSelected(TreeSelectionEvent e) {
	    }

	    /**
	     * @param addEventNodes The _addEventNodes to set.
	     */
	    public void setAddEventNodes(boolean addEventNodes) {
	        // Disabling clears the children at once. Re-enabling rebuilds nothing until the next
	        // setManagerProxy or manager modification.
	        _addEventNodes = addEventNodes;
	        if (!_addEventNodes){
	            removeAllChildren();
	        }
	    }

	    /**
	     * @see javax.swing.tree.DefaultMutableTreeNode#toString()
	     */
	    public String toString() {
	        // With _showPrefix set, the base label is passed as the argument to the localized
	        // prefix format.
	        String s = super.toString();
	        if (_showPrefix) {
	            s = WatI18n.getI18n("SimulationNode.AnalysisPeriodPrefix").format(s);
	        }
	        return s;
	    }

	}
