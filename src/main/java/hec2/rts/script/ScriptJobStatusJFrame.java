/*
 * Shows the script jobs known to the local client scheduler, and optionally to a remote RMI
 * scheduler, as rows in a table, and lets the user delete a job or open a detail dialog for it.
 * fillForm() clears the table and the _jobs list, then appends rows from each scheduler, so row i
 * of _statusTable and element i of _jobs always describe the same JobTask. The tooltip, the info
 * dialog and the selection listener read the selected row by that shared index. deleteJob() uses
 * the row's Location cell to pick which scheduler to ask, and refreshes the table after a
 * successful delete.
 */
package hec2.rts.script;

import hec.csinterface.RMIScheduler;
import hec.model.JobTask;
import hec.script.ScriptJob;
import hec.script.ServerScriptJobTask;

import hec2.rts.client.ClientScheduler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class ScriptJobStatusJFrame extends RmaJFrame{
    public static final String TITLE = "Script Job Status";
    public static final String NA = "N/A";
    /**
     * JobTask for each table row, in row order; tooltips and displayInfoDialog index it by the
     * table row, so it must be filled in step with appendRow.
     */
    private Vector _jobs = new Vector();
    /**
     * Created on the first double-click and reused for every later one.
     */
    private ScriptTaskInfoJDialog _infoDialog = null;
    /**
     * Optional remote scheduler; while it is null, only the local client scheduler is listed and
     * deleted from.
     */
    private RMIScheduler _rmiScheduler = null;
    private boolean _networked = false;
    RmaJTable _statusTable;
    JMenuItem _serverLogMenuItem;
    JMenuItem _deleteMenuItem;
    JMenuItem _clearMenuItem;
    /**
     * Column indexes in the order of the headers array; the row built in fillForm(Vector) must
     * append its values in this same order.
     */
    private int JOBNAME=0, SCRIPT=1, USER=2, STATUS=3, INTERVAL=4, LOCATION=5, DATETIME=6;
    public ScriptJobStatusJFrame(){
        super();
        buildControls();
    }

    private void buildControls(){
        setTitle(TITLE);

        getContentPane().setLayout(new GridBagLayout());
        // The "\n" in two headers splits them over two lines, which the multi-line header renderer
        // set below draws.
        String[] headers = {"Job\nName", "Script", "User", "Status", "Interval", "Location", "Date/\nTime"};
        _statusTable = new RmaJTable(this, headers){
            public String getToolTipText(MouseEvent e){
                // The reported point is the mouse location in this component,
                Point p = e.getPoint();

                // ask what row it happens to be closest to
                int row = rowAtPoint(p);
                // The pointer is below the last row, so the table's default tooltip is used.
                if (row == -1){
                    return super.getToolTipText(e);
                }
                // Works only because _jobs holds one task per row in row order.
                JobTask job = (JobTask)_jobs.get(row);
                Vector messages = job.getJobMessages();
                if (messages.isEmpty())
                    return("No messages");
                else
                    return(RMAIO.toHtmlString(job.getJobMessages().toString()));
            }
        };
        _statusTable.setMlHeaderRenderer();
        _statusTable.setColumnSelectionAllowed(false);
        _statusTable.setCellSelectionEnabled(false);
        _statusTable.setRowSelectionAllowed(true);
        _statusTable.setEnabled(false);
        _statusTable.setAddRemoveEnabled(false);
        _statusTable.setPopupMenuEnabled(false);
        // Single selection means getSelectedRow names the one job that Delete, Clear and the info
        // dialog act on.
        _statusTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        GridBagConstraints gbc;
        

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill   = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        // Both weights are 1.0, so the table takes all extra space when the frame is resized.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        getContentPane().add(_statusTable.getScrollPane(), gbc);

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("Status");
        menu.setMnemonic('s');
        JMenuItem menuItem = new JMenuItem("Close", 'c');
        menuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setVisible(false);
            }
        });
        menu.add(menuItem);

        menuBar.add(menu);
        menu = new JMenu("Job");
        menu.setMnemonic('j');
        _deleteMenuItem = new JMenuItem("Delete", 'd');
            _deleteMenuItem.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        deleteJob();
                    }
                });
                
        menu.add(_deleteMenuItem);
        // Delete and Clear stay disabled until the selection listener enables one of them.
        _deleteMenuItem.setEnabled(false);
        menuBar.add(menu);
        
        //if "Clear" option selected, pull up "Delete" function
        _clearMenuItem = new JMenuItem("Clear", 'c');
        _clearMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                deleteJob();
            }
        });
         menu.add(_clearMenuItem);
        _clearMenuItem.setEnabled(false);
        menuBar.add(menu);

        menu = new JMenu("View");
        menu.setMnemonic('v');
        menuItem = new JMenuItem("Refresh", 'r');
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
        menuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                fillForm();
            }
        });
        menu.add(menuItem);

        menuBar.add(menu);

        setJMenuBar(menuBar);

        setSize(450, 250);
        setLocation();

        _statusTable.addMouseListener(new MouseAdapter(){
                public void mouseClicked(MouseEvent e){
                    if (e.getClickCount()==2){
                        displayInfoDialog();
                    }
                }
            });
        _statusTable.getSelectionModel().addListSelectionListener( //a single job that has already run enables "clear"; any other job enables "delete"
        new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the interim events fired while a selection is still changing, so the menu
                // state is set once per final selection.
                if (e.getValueIsAdjusting()) return;
                int row = _statusTable.getSelectedRow();
                // Nothing selected, so neither item may act.
                if (row < 0){
                     _deleteMenuItem.setEnabled(false);
                    _clearMenuItem.setEnabled(false);

                }
                else{
                    //get the interval value for the selected row (as String for comparison)
                    String status = _statusTable.getCell(row, INTERVAL).toString();
                    //get the finish time value for the selected row (as String for comparison)
                    String dateTime = _statusTable.getCell(row, DATETIME).toString();
                    
                    // For example, a row with interval "SINGLE" and date/time "N/A" (what fillForm
                    // writes once a single job has a positive last run time) enables only Clear. A
                    // SINGLE job that has not run shows a start date instead, so it enables
                    // Delete. Both items call deleteJob, so they differ only in which one is
                    // enabled.
                    if(status.equals("SINGLE") & dateTime.equals(ScriptJobStatusJFrame.NA)){
                        //single non-recurring jobs with a valid finish time should only allow "clear"
                            _deleteMenuItem.setEnabled(false);
                            _clearMenuItem.setEnabled(true);
                        }
                    else{
                        _deleteMenuItem.setEnabled(true);
                        _clearMenuItem.setEnabled(false);
                    }
                }
            }
        });

    }

    public void setNetworked(boolean networked){
        _networked = networked;
        // The null check is needed because this menu item is never assigned in buildControls.
        if (_serverLogMenuItem != null)
            _serverLogMenuItem.setEnabled(networked);
    }

    /**
     * Rebuilds the whole table from the schedulers; remote jobs are appended before client jobs.
     * Both menu items are disabled because the rebuild drops the selection.
     */
    public void fillForm(){
        clearForm();
        _jobs.clear();
        _statusTable.deleteCells();
        _deleteMenuItem.setEnabled(false);
        _clearMenuItem.setEnabled(false);
        if (_rmiScheduler == null)
            fillForm(getScheduler());
        else{
            fillForm(_rmiScheduler);
            // add the jobs from the client as well.
            fillForm(getScheduler());
        }
    }

    /**
     * On a RemoteException the failure is logged and no remote rows are added; fillForm() still
     * goes on to add the client rows.
     */
    protected void fillForm(RMIScheduler scheduler){
        Vector jobs = null;
        try{
            jobs = scheduler.jobsStatus();
        }
        catch(RemoteException re){
            System.out.println("Failed to get jobs from RMIScheduler " + re);
            return;
        }
        fillForm(jobs);
    }

    protected void fillForm(ClientScheduler scheduler){
        Vector jobs = scheduler.jobsStatus();
        fillForm(jobs);
    }

    /**
     * Appends to the existing rows; the caller clears first. A null list adds nothing. Only
     * JobTasks wrapping a ScriptJob produce a table row, and only those go into _jobs.
     */
    private void fillForm(Vector jobs){
        if (jobs == null)
            return;
        int size = jobs.size();
        for (int ii = 0; ii < size; ++ii){
            Object obj = jobs.elementAt(ii);
            if (obj instanceof JobTask){
                JobTask task = (JobTask)obj;
                if (task.getJob() instanceof ScriptJob){
                    ScriptJob job = (ScriptJob)task.getJob();
                    _jobs.addElement(task);
                    Vector row = new Vector(7);
                    row.addElement(task.getName());
                    row.addElement(job.getScriptName());
                    row.addElement(job.getUser());
                    row.addElement(task.getStatus());
                    row.addElement(job.getIntervalString());
                    // This "Server"/"Client" value is what deleteJob later reads to choose the
                    // scheduler.
                    if (task instanceof ServerScriptJobTask)
                        row.addElement("Server");
                    else
                        row.addElement("Client");
                                        
                    //a single job that has already run shows NA in the date/time column;
                    //otherwise the column shows the next run time
                    if(job.getIntervalString().equals("SINGLE") && task.getLastRunTime()>0)
                        row.addElement(ScriptJobStatusJFrame.NA);
                    else if(task.getLastRunTime() <= 0){
                        // A job that has never run shows its start date, or "Unknown" if it has
                        // none.
                        Date dt = job.getStartDate();
                        if (dt != null)
                            row.addElement(new Date(dt.getTime()).toString());
                        else
                            row.addElement("Unknown");
                    }
                    else
                        row.addElement(new Date(task.getLastRunTime()+job.getPeriod()).toString());
                    _statusTable.appendRow(row);
                }
            }
        }
    }

    public void deleteJob(){
        int row = _statusTable.getSelectedRow();
        if (row < 0)
            return;
        // todo make sure its a script job.
        String jobName = _statusTable.getCell(row, 0).toString();
        int opt = JOptionPane.showConfirmDialog(this, "Confirm deletion of Script Job "+
                                                jobName, "Confirm delete", JOptionPane.YES_NO_OPTION);
        // Any answer but Yes, including closing the dialog, cancels the delete.
        if (opt != JOptionPane.YES_OPTION){
            return;
        }

        System.out.println("deleteJob: asked to remove jobName " + jobName);
        //if a remote scheduler is set and the job is not a client job, delete the job from the
        //remote scheduler; otherwise delete the job from the local scheduler
        if (_rmiScheduler != null && !"Client".equals(_statusTable.getCell(row, LOCATION).toString())){
            try{
                if(_rmiScheduler.deleteJob(jobName)){
                    JOptionPane.showMessageDialog(this, "Job "+jobName+ " removed.", "Removal Successful",
                                                  JOptionPane.INFORMATION_MESSAGE);
                    // The table is rebuilt only on success, so after a failure it still shows what
                    // it showed before.
                    fillForm();
                }
                else{
                    JOptionPane.showMessageDialog(this, "Failed to remove Job " + jobName, "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
            catch(RemoteException re){
                // A remote error is logged and reported, and the table is left unchanged.
                System.out.println("deleteJob: RMI Error removing job " + jobName + " error " + re);
                JOptionPane.showMessageDialog(this, "Error removing Job " + jobName, "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        else{
            ClientScheduler scheduler = getScheduler();
                // need to check which scheduler has the task we want to delete, then delete it from that sched
                if(scheduler.deleteJob(jobName)){
                    JOptionPane.showMessageDialog(this, "Job "+jobName+ " deleted.", "Delete Successful",
                                                  JOptionPane.INFORMATION_MESSAGE);
                    fillForm();
                }
                else{
                    JOptionPane.showMessageDialog(this, "Failed to delete Job " + jobName, "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
        }

    }

    /**
     * Reaches the client scheduler through the global RTS instance on every call.
     */
    private ClientScheduler getScheduler(){
        return hec2.rts.client.RTS.getRTS().getScheduler();
    }

    public void displayInfoDialog(){
        int row = 0;
        if ((row = _statusTable.getSelectedRow()) < 0)
            return;
        // Guards against a selected row that has no matching entry in _jobs.
        if ((_jobs == null) || (row  >= _jobs.size()))
            return;
        if (_infoDialog == null){
            // Modal child of this frame, so showing it blocks input to the status table until it
            // is closed.
            _infoDialog = new ScriptTaskInfoJDialog(this, true);
        }
        _infoDialog.fillForm((JobTask)_jobs.elementAt(row));
        _infoDialog.setVisible(true);
    }

    public void setRMIScheduler(RMIScheduler rmiScheduler){
        // Takes effect at the next fillForm; the rows already shown are not changed.
        _rmiScheduler = rmiScheduler;
    }
}
