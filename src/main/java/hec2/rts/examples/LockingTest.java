/*
 * Swing test window that takes and releases an operating-system file lock on a fixed lock file,
 * either shared (read) or exclusive (write), as chosen by radio buttons. The Lock button toggles:
 * lockAction asks the inner LockFile whether a valid lock is held and releases it if so; otherwise
 * it acquires the selected kind. LockFile owns the lock and the streams whose channels carry it,
 * and it creates the lock file on first use. While a lock is held, the lock-type panel is disabled
 * so the kind cannot change until unlock. Building the window also prints every file store of the
 * default file system to standard output.
 */
package hec2.rts.examples;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJRadioButton;
import rma.util.RMAIO;

public class LockingTest extends RmaJFrame 
{
	/**
	 * Folder that holds the lock file; the file itself is named .lockFile inside it.
	 */
	public static final String LOCK_FILE_PATH = "C:\\temp";
	
	private RmaJRadioButton _readLockRadio;
	private RmaJRadioButton _writeLockRadio;
	private JButton _lockBtn;
	private ButtonCmdPanel _cmdPanel;
	private LockFile _lockFile;
	private JPanel _lockPanel;
	public LockingTest()
	{
		buildControls();
		addListeners();
		pack();
		setSize(400, 400);
		setLocationByPlatform(true);
		// Only the path is worked out here; nothing touches the file until the first lock attempt.
		_lockFile = new LockFile(LOCK_FILE_PATH);
	}
	
	private void buildControls()
	{
		this.setTitle("Locking Test");
		this.getContentPane().setLayout(new GridBagLayout());
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JLabel label = new JLabel("Lock File:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx 		= GridBagConstraints.RELATIVE;
		gbc.gridy		= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= 1;
		gbc.weightx		= 0.0;
		gbc.weighty		= 0.0;
		gbc.anchor		= GridBagConstraints.NORTHWEST;
		gbc.fill		= GridBagConstraints.NONE;
		gbc.insets		= RmaInsets.INSETS5505;
		this.getContentPane().add(label, gbc);
		label = new JLabel(LOCK_FILE_PATH);
		gbc.gridx 		= GridBagConstraints.RELATIVE;
		gbc.gridy		= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		gbc.weightx		= 1.0;
		gbc.weighty		= 0.0;
		gbc.anchor		= GridBagConstraints.NORTHWEST;
		gbc.fill		= GridBagConstraints.HORIZONTAL;
		gbc.insets		= RmaInsets.INSETS5505;
		this.getContentPane().add(label, gbc);
		
		_lockPanel = new EnabledJPanel(new GridBagLayout());
		_lockPanel.setBorder(BorderFactory.createTitledBorder("Lock Type"));
		gbc.gridx 		= GridBagConstraints.RELATIVE;
		gbc.gridy		= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		gbc.weightx		= 1.0;
		gbc.weighty		= 0.001;
		gbc.anchor		= GridBagConstraints.NORTHWEST;
		gbc.fill		= GridBagConstraints.NONE;
		gbc.insets		= RmaInsets.INSETS5505;
		this.getContentPane().add(_lockPanel, gbc);
		//radio buttons
		_readLockRadio = new RmaJRadioButton("Read Lock", true);
		gbc.gridx 		= GridBagConstraints.RELATIVE;
		gbc.gridy		= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		gbc.weightx		= 0.0;
		gbc.weighty		= 0.0;
		gbc.anchor		= GridBagConstraints.NORTHWEST;
		gbc.fill		= GridBagConstraints.NONE;
		gbc.insets		= RmaInsets.INSETS5505;
		_lockPanel.add(_readLockRadio, gbc);
		_writeLockRadio = new RmaJRadioButton("Write Lock");
		gbc.gridx 		= GridBagConstraints.RELATIVE;
		gbc.gridy		= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		gbc.weightx		= 0.0;
		gbc.weighty		= 0.001;
		gbc.anchor		= GridBagConstraints.NORTHWEST;
		gbc.fill		= GridBagConstraints.NONE;
		gbc.insets		= RmaInsets.INSETS5505;
		_lockPanel.add(_writeLockRadio, gbc);
		
		_lockBtn = new JButton("Lock");
		gbc.gridx 		= GridBagConstraints.RELATIVE;
		gbc.gridy		= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		gbc.weightx		= 1.0;
		gbc.weighty		= 0.0;
		gbc.anchor		= GridBagConstraints.NORTHWEST;
		gbc.fill		= GridBagConstraints.HORIZONTAL;
		gbc.insets		= RmaInsets.INSETS5505;
		this.getContentPane().add(_lockBtn, gbc);
		// command panel with a close button
		_cmdPanel	=	new ButtonCmdPanel(256);
		gbc.gridx 		= GridBagConstraints.RELATIVE;
		gbc.gridy		= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		gbc.weightx		= 1.0;
		gbc.weighty		= 0.0;
		gbc.anchor		= GridBagConstraints.SOUTHWEST;
		gbc.fill		= GridBagConstraints.HORIZONTAL;
		gbc.insets		= RmaInsets.INSETS5555;
		this.getContentPane().add(_cmdPanel, gbc);
		// group the radio buttons
		ButtonGroup bg = new ButtonGroup();
		bg.add(_readLockRadio);
		bg.add(_writeLockRadio);
		
		// Lists the file stores only for display; DriveInformation supplies each store's path and
		// drive type, and nothing is kept.
		Iterable<FileStore> fstores = FileSystems.getDefault().getFileStores();
		Iterator<FileStore> iter = fstores.iterator();
		while(iter.hasNext())
		{
			FileStore next = iter.next();
			Path drive = DriveInformation.getPath(next);
			DriveInformation.DriveType type = DriveInformation.getType(next);
			System.out.printf("%s %s %s %s%n", drive, type.toString(), next.name(), next.type());
		}
		
	}
	
	private void addListeners()
	{
		_lockBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				lockAction();
			}
			
		});
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			@Override
			public void buttonCmdActionPerformed(ActionEvent e) 
			{
				switch(e.getID())
				{
				// Matches the value 256 that the command panel was built with, then hides the
				// window and ends the process.
				case 256:
					setVisible(false);
					System.exit(0);
				}
			}
		});
	}

	protected void lockAction()
	{
		// Toggle branch: a held valid lock is released and the controls restored. If release
		// fails, the button still reads Unlock and the panel stays disabled.
		if(_lockFile.isLocked())
		{
			if(_lockFile.unlock())
			{
				_lockBtn.setText("Lock");
				_lockPanel.setEnabled(true);
			}
			return;
		}
		// The read radio starts selected, so a shared lock is the default.
		boolean shared = _readLockRadio.isSelected();
		
		boolean rv;
		if(shared)
		{
			rv = lockShared();
		}
		else
		{
			rv = lockExclusive();
		}
		// The panel is disabled only on success, so after a failed attempt the type can still be
		// changed for a retry.
		if(rv)
		{
			_lockPanel.setEnabled(false);
		}
	}

	/**
	 * The button text changes only after the lock is acquired; on failure a dialog is shown and
	 * the text stays Lock.
	 */
	protected boolean lockShared()
	{
		if(!_lockFile.lockShared())
		{
			JOptionPane.showMessageDialog(this, "Failed to aquire read lock", "Lock Failed", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		_lockBtn.setText("Unlock");
		return true;
	}

	protected boolean lockExclusive()
	{
		if(!_lockFile.lockExclusive())
		{
			JOptionPane.showMessageDialog(this, "Failed to aquire write lock", "Lock Failed", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		_lockBtn.setText("Unlock");
		return true;
	}

	private void unlock()
	{
		if(_lockFile.unlock())
		{
			_lockBtn.setText("Lock");
		}
	}
	
	public static void main(String[] args) 
	{
		LockingTest lt = new LockingTest();
		lt.setVisible(true);
	}

	/**
	 * Holds at most one FileLock on the folder's lock file. It also keeps lazily opened input and
	 * output streams that stay open and are reused across attempts; each lock is tied to the
	 * channel of the stream that took it.
	 */
	public class LockFile
	{
		private String 		_folder;
		private String		_lockFile;
		private FileLock	_lock;
		private FileInputStream _fis;
		private FileOutputStream _fos;
		
		public LockFile(String folder)
		{
			_folder	=	folder;
			_lockFile = RMAIO.concatPath(_folder, ".lockFile");
		}
		
		public boolean lockExclusive()
		{
			// Any current lock is released first, so switching between shared and exclusive never
			// holds two locks at once.
			if(isLocked())
			{
				unlock();
			}
			FileOutputStream fos = getFOS();
			if(fos == null) return false;
			try 
			{
				fos.getChannel();
				// Locks the whole file from offset 0 with no upper bound. tryLock returns null
				// instead of waiting when another program holds an overlapping lock, which is
				// reported as false. An exclusive lock needs a writable channel, hence the output
				// stream.
				_lock = fos.getChannel().tryLock(0, Long.MAX_VALUE, false);
				return _lock != null;
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return false;
		}
		
		public boolean lockShared()
		{
			if(isLocked())
			{
				unlock();
			}
			FileInputStream fis = getFIS();
			if(fis == null) return false;
			try 
			{
				fis.getChannel();
				// A shared lock needs a readable channel, so the input stream's channel is used
				// here.
				_lock = fis.getChannel().tryLock(0, Long.MAX_VALUE, true);
				return _lock != null;
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return false;
		}
		
		/**
		 * Returns true when nothing was held. Returns false only when release throws, which leaves
		 * _lock set, so isLocked may still report true.
		 */
		public boolean unlock()
		{
			if(_lock != null)
			{
				try 
				{
					_lock.release();
					_lock = null;
					return true;
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return false;
			}
			return true;
		}
		
		public boolean isLocked()
		{
			if(_lock != null)
			{
				// A lock object stays non-null after it is released elsewhere or its channel
				// closes, so validity, not nullness, decides.
				return _lock.isValid();
			}
			return false;
		}
		
		private FileOutputStream getFOS()
		{
			if(_fos == null)
			{
				if(!checkFileExistance()) return null;
				try {
					// Opening for output truncates the lock file to zero length. If opening fails,
					// _fos stays null and the next call tries again.
					_fos = new FileOutputStream(_lockFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return _fos;
		}
		
		private FileInputStream getFIS()
		{
			if(_fis == null)
			{
				if(!checkFileExistance()) return null;
				try {
					_fis = new FileInputStream(_lockFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return _fis;
		}
		
		/**
		 * Creates an empty lock file when it is absent. Returns false if creation fails, for
		 * example when the folder does not exist, and callers then give up without locking.
		 */
		private boolean checkFileExistance()
		{
			File f	= new File(_lockFile);
			if(!f.exists())
			{
				try {Files.createFile(f.toPath());} 
				catch (IOException e1) 
				{
					e1.printStackTrace();
					return false;
				}
			}
			return true;
		}
	}
}
