/*
 * Opens one DSS browser window per DssBrowserListener and passes the pathnames the user picks back
 * to that listener. When the server suite is connected it uses a CWMS-Vue browser that rewrites
 * remote filenames with a //host:port prefix; otherwise it uses the local Browse DSS dialog.
 * _dssMap caches the browser for each listener. An entry is dropped when its browser window
 * closes, or disposed and dropped when the listener's own window is hidden or closed. Each call
 * points the browser at the project directory, then at dssPath if that is an existing file or
 * directory, and shows the window or brings it to the front.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.db.DataAccessFactory;
import hec.dssgui.ListSelection;
import hec.heclib.dss.DataReference;
import hec.heclib.dss.DataReferenceSet;
import hec.iconlocationset.cookies.DssBrowser;
import hec.iconlocationset.cookies.DssBrowserListener;
import hec.serversuite.ServerSuiteUtil;
import hec.ui.browser.IBrowseDSSParent;

import hec2.rts.model.Watershed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class BrowseDSS  implements DssBrowser{

	 /**
	  * Maps each listener to its open browser, so repeat calls with the same listener reuse one
	  * window.
	  */
	 private Map<DssBrowserListener, ListSelection> _dssMap = new HashMap<DssBrowserListener, ListSelection>();

	    @Override
	    public void browse(String dssPath, final DssBrowserListener listener) {
	        // Construction and listener wiring below run only when this listener has no cached
	        // browser.
	        ListSelection theDSS = _dssMap.get(listener);
	        if (theDSS == null) {
	            if (ServerSuiteUtil.isConnected()) {
	                // This anonymous subclass handles the replace and add commands itself and
	                // passes any other update to the superclass.
	                CwmsVueBrowser cwmsdss = new CwmsVueBrowser(new ListenerParent(listener), "CWMS-Vue", 1, 0, false, true) {

	                    @Override
	                    public void update(Observable o, Object arg) {
	                        if (arg instanceof ActionEvent) {
	                            String fileName;

	                            ActionEvent event = (ActionEvent) arg;
	                            String eventName = event.getActionCommand();
	                            // compareTo returning 0 means the command string equals
	                            // "replacePathnames".
	                            if (0 == "replacePathnames".compareTo(eventName)) {
	                                DataReferenceSet selectionList = getSelectionList();
	                                for (Object obj : selectionList) {
	                                    if (obj instanceof DataReference) {
	                                        DataReference dataReference = (DataReference) obj;
	                                        // Only references with a host are rewritten, and a
	                                        // filename already starting with "//" is left as it
	                                        // is. For example, host h, port 1234 and "a.dss"
	                                        // become "//h:1234:a.dss".
	                                        if (dataReference.getHost() != null) {
	                                            fileName = dataReference.getFilename();
	                                            if (fileName.startsWith("//")) {
	                                                continue;
	                                            }
	                                            Project proj = Project.getCurrentProject();
	                                            Watershed watershed = (Watershed) proj;
	                                            dataReference.getPort();
	                                            String strUrl = watershed.getDssFileManagerUrl();
	                                            strUrl = "//" + dataReference.getHost().toString() + ":" + dataReference.getPort().toString();
	                                            fileName = strUrl + ":" + fileName;
	                                            dataReference.setFilename(fileName);
	                                        }
	                                    }
	                                }
	                                // _parent is the ListenerParent given at construction, so the
	                                // selection reaches the caller's listener.
	                                if (_parent instanceof CwmsVueBrowserInterface) {
	                                    _parent.replacePathnames(selectionList);
	                                    // setCloseOnReplace(false) below means the browser stays
	                                    // open after a replace or add.
	                                    if (_closeOnReplace) {
	                                        setVisible(false);
	                                    }
	                                }
	                            } else if (0 == "addPathnames".compareTo(eventName)) {
	                                DataReferenceSet selectionList = getSelectionList();
	                                if (_parent instanceof CwmsVueBrowserInterface) {
	                                    _parent.addPathnames(selectionList);
	                                    if (_closeOnReplace) {
	                                        setVisible(false);
	                                    }
	                                }
	                            } else {
	                                super.update(o, arg);
	                            }

	                        }
	                    }
	                };

	                theDSS = cwmsdss;
	                DataAccessFactory dataAccessFactory = null;
	                dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
	                // The browser takes its unit system from BrowserFrame._unitSystem.
	                theDSS.setUnitSystem(BrowserFrame._unitSystem);
	                cwmsdss.setHasPreExistingConnection(true);
	                cwmsdss.setCloseOnReplace(false);
	                // The CWMS-Vue browser is shown here already, so the visibility check at the
	                // end brings it to the front.
	                theDSS.setVisible(true);
	            } else {
	                theDSS = new hec.dssgui.BrowseDSS(new ListenerParent(listener), "Browse DSS", false);
	            }
	            // A final copy lets the anonymous window listener compare against this browser.
	            final ListSelection theDSS1 = theDSS;
	            theDSS.addWindowListener(new WindowListener() {
	                @Override
	                public void windowOpened(WindowEvent we) {
	                }

	                @Override
	                public void windowClosing(WindowEvent we) {
	                    // The entry is found by the identity of its browser value; the loop breaks
	                    // right after the remove, so iteration does not continue over the changed
	                    // map.
	                    for (Map.Entry<DssBrowserListener, ListSelection> entrySet : _dssMap.entrySet()) {
	                        if (entrySet.getValue() == theDSS1) {
	                            _dssMap.remove(entrySet.getKey());
	                            break;
	                        }
	                    }
	                }

	                @Override
	                public void windowClosed(WindowEvent we) {
	                }

	                @Override
	                public void windowIconified(WindowEvent we) {
	                }

	                @Override
	                public void windowDeiconified(WindowEvent we) {
	                }

	                @Override
	                public void windowActivated(WindowEvent we) {
	                }

	                @Override
	                public void windowDeactivated(WindowEvent we) {
	                }
	            });
	            _dssMap.put(listener, theDSS);
	            // Only a listener that is a Swing Component has an owner window to watch; hiding
	            // or closing that window disposes the browser and drops the entry, so the next
	            // call builds a new one.
	            if (listener instanceof Component) {
	                Window window = SwingUtilities.getWindowAncestor((Component) listener);
	                window.addComponentListener(new ComponentAdapter() {

	                    @Override
	                    public void componentShown(ComponentEvent e) {

	                    }

	                    @Override
	                    public void componentHidden(ComponentEvent e) {
	                        ListSelection dss = _dssMap.get(listener);
	                        if (dss != null) {
	                            dss.dispose();
	                        }
	                        _dssMap.remove(listener);
	                    }
	                });

	                window.addWindowListener(new WindowListener() {
	                    @Override
	                    public void windowOpened(WindowEvent we) {
	                    }

	                    @Override
	                    public void windowClosing(WindowEvent we) {
	                        ListSelection dss = _dssMap.get(listener);
	                        if (dss != null) {
	                            dss.dispose();
	                        }
	                        _dssMap.remove(listener);
	                    }

	                    @Override
	                    public void windowClosed(WindowEvent we) {
	                    }

	                    @Override
	                    public void windowIconified(WindowEvent we) {
	                    }

	                    @Override
	                    public void windowDeiconified(WindowEvent we) {
	                    }

	                    @Override
	                    public void windowActivated(WindowEvent we) {
	                    }

	                    @Override
	                    public void windowDeactivated(WindowEvent we) {
	                    }
	                });
	            }
	        }
	        // The directory is reset to the project directory on every call. An existing file then
	        // selects that DSS file, an existing directory replaces the directory, and a path that
	        // does not exist is ignored.
	        theDSS.setDirectory(Project.getCurrentProject().getProjectDirectory());
	        if (dssPath != null && !dssPath.isEmpty()) {
	            File f = new File(dssPath);
	            if (f.exists() && f.isFile()) {
	                theDSS.setDSSFilename(dssPath);
	            } else if (f.exists() && f.isDirectory()) {
	                theDSS.setDirectory(dssPath);
	            }
	        }
	        // A cached browser that was hidden is shown again; one already visible is raised
	        // instead.
	        if (!theDSS.isVisible()) {
	            theDSS.setVisible(true);
	        } else {
	            theDSS.toFront();
	        }
	    }

	    /**
	     * Adapts the listener to both parent interfaces the browsers expect, passing the add and
	     * replace selections through; a null listener makes both calls do nothing.
	     */
	    private class ListenerParent implements IBrowseDSSParent, CwmsVueBrowserInterface {

	        DssBrowserListener listener = null;

	        public ListenerParent(DssBrowserListener l) {
	            listener = l;
	        }

	        @Override
	        public void addPathnames(Vector selectionList) {
	            if (listener != null) {
	                listener.addPathnames(selectionList);
	            }
	        }

	        @Override
	        public void replacePathnames(Vector selectionList) {
	            if (listener != null) {
	                listener.replacePathnames(selectionList);
	            }
	        }
	    }
}
