package solvenor.util.listener;

import solvenor.io.data.citeseer.CiteSeerPanel;
import solvenor.util.project.Projects;
import solvenor.view.gui.GUI;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Refreshes the projects when the CiteSeer panel is selected, and hands the GUI its own projects
 * back when a tab other than the CiteSeer panels is selected.
 */
public class TabbedPaneChangeListener implements ChangeListener
{
    
    GUI gui;
    JTabbedPane pane;
	CiteSeerPanel cp;
	Projects guiProjects;
	
	public TabbedPaneChangeListener(GUI gui, JTabbedPane pane, CiteSeerPanel cp)
	{
		this.gui = gui;
		this.pane = pane;
		this.cp = cp;
		this.guiProjects = gui.getProjects();
	}
	
    /**
     * Runs on every tab change. When the CiteSeer panel becomes selected it is initialised and its
     * projects handed to the GUI; any tab that is not a CiteSeer panel gives the GUI its own
     * projects back, those of the Web of Science tab's box.
     */
    @Override
	public void stateChanged(ChangeEvent e)
    {
    	if(pane.getSelectedComponent().equals(cp))
    	{
    		cp.init();
			gui.setProjects(cp.getProjects());
    	}
    	else if(!(pane.getSelectedComponent() instanceof CiteSeerPanel))
    		gui.setProjects(guiProjects);
    	
    	if(pane.getSelectedComponent().equals(cp))
    	{
    		cp.init();
			gui.setProjects(cp.getProjects());
    	}
    }

}
