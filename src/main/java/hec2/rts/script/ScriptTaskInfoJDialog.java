/*
 * Modal dialog that shows the details of one JobTask: a column of labelled values (name, script,
 * user, status, start date, interval, location, next run date) above a one-column table holding
 * the task's messages. Callers build it once and call fillForm(task) before each showing. fillForm
 * starts with clearForm, so values left over from an earlier task never remain when the new task
 * or its job lacks them. A double-click on the content pane calls printInfo on the task most
 * recently shown.
 */
package hec2.rts.script;

import hec.model.JobTask;
import hec.model.SchedulableJob;
import hec.script.ScriptJob;
import hec.script.ServerScriptJobTask;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class ScriptTaskInfoJDialog extends RmaJDialog{
    /**
     * Task most recently passed to fillForm; the double-click handler uses it and does nothing
     * while it is null.
     */
    JobTask _task = null;
    private JLabel nameLabel;
    private JLabel scriptNameLabel;
    private JLabel userNameLabel;
    private JLabel lastStatusLabel;
    private JLabel intervalLabel;
    private JLabel locationLabel;
    private JLabel startDateLabel;
    private JLabel nextJobDateLabel;
    /**
     * Holds one row per job message, message i in row i.
     */
    private RmaJTable statusList;
    public ScriptTaskInfoJDialog(Frame parent, boolean modal){
        super(parent, modal);
        setSize(300, 325);
        setLocation();
        getContentPane().setLayout(new GridBagLayout());

        // Each row pairs a caption in column 0 with a value label in column 1; only the value
        // column has weightx, so captions keep their width while values get the extra width.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(new JLabel("Name:"), gbc);
        nameLabel = new JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(nameLabel, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(new JLabel("Script Name:"), gbc);
        scriptNameLabel = new JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(scriptNameLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(new JLabel("User Name:"), gbc);
        userNameLabel = new JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(userNameLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(new JLabel("Last Status:"), gbc);
        lastStatusLabel = new JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(lastStatusLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(new JLabel("Start Date:"), gbc);
        startDateLabel = new JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(startDateLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(new JLabel("Interval:"), gbc);
        intervalLabel = new JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(intervalLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(new JLabel("Location:"), gbc);
        locationLabel = new JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(locationLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(new JLabel("Next Run Date:"), gbc);
        nextJobDateLabel = new JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 7;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(nextJobDateLabel, gbc);

        statusList = new RmaJTable(this, new String[] {"Status"});
        statusList.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        // Only the message table has weighty, so it takes all the extra vertical space; it spans
        // both columns.
        gbc.weighty = 2.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(statusList.getScrollPane(), gbc);

        JButton button = new JButton("Close");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 9;
        // Close sits at the bottom right, under the value column.
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        getContentPane().add(button, gbc);
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setVisible(false);
            }
        });

        // The listener is on the content pane, so double-clicks on the labels, table or button do
        // not reach it.
        getContentPane().addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                if (e.getClickCount()==2 && _task != null)
                    _task.printInfo();
            }
        });
    }


    public void fillForm(JobTask task){
        // Clearing first means a null task, or a task with a null job, leaves the remaining fields
        // blank rather than showing the previous task's values.
        clearForm();
        if (task == null)
            return;
        _task = task;
        setTitle(task.getName());
        nameLabel.setText(task.getName());
        lastStatusLabel.setText(task.getStatus());
        Vector v = task.getJobMessages();
        for (int i=0; i < v.size();i++){
            // error is set before setValueAt, so the catch block below can still split the message
            // text.
            String error ="";
            try {
                error = (String)v.get(i);
                statusList.setValueAt(v.get(i), i, 0);
            } catch (NoSuchElementException e) {
                // If storing the row throws NoSuchElementException, the message is cut at ':' and
                // fields 0 to 3 and 6 are kept; for example "a:b:c:d:e:f:g" becomes "a:b:c:d:g".
                // With fewer than 7 fields a fixed text is stored instead.
                String [] errorSplit = error.split(":");
                if (errorSplit.length >= 7) 
                   error = errorSplit[0] +":"+ errorSplit[1]+":"+errorSplit[2]+":"+errorSplit[3]+":"+errorSplit[6];
                else
                    error = "Error finding message";
                statusList.setValueAt(error, i, 0);
            }
        }
        // Location is chosen by the task's class, the same rule the status frame uses for its
        // Location column.
        if (task instanceof ServerScriptJobTask)
            locationLabel.setText("Server");
        else
            locationLabel.setText("Client");
        SchedulableJob job = task.getJob();
        // Without a job, only the name, status, messages and location are filled in.
        if (job == null)
            return;
        userNameLabel.setText(job.getUser());
        intervalLabel.setText(job.getIntervalString());
        if (job instanceof ScriptJob){
            ScriptJob scriptJob = (ScriptJob)job;
            scriptNameLabel.setText(scriptJob.getScriptName());
        }
        startDateLabel.setText(job.getStartDate().toString());

        //set the next job date
        if (!job.isRecurring() && task.getLastRunTime() >0)
            nextJobDateLabel.setText(ScriptJobStatusJFrame.NA);
        else if(task.getLastRunTime() <= 0){
            nextJobDateLabel.setText(new Date(job.getStartDate().getTime()).toString());
            }
        else
            nextJobDateLabel.setText(new Date(task.getLastRunTime()+job.getPeriod()).toString());
    }

    public void clearForm(){
        // Blanks every value label and the title after the base class's clearForm runs; the stored
        // _task is kept.
        super.clearForm();
        setTitle("");
        nameLabel.setText("");
        scriptNameLabel.setText("");
        userNameLabel.setText("");
        lastStatusLabel.setText("");
        intervalLabel.setText("");
        locationLabel.setText("");
        startDateLabel.setText("");
        nextJobDateLabel.setText("");
    }
}
