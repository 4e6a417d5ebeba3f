package solvenor.util.listener;

import solvenor.io.data.citeseer.CiteSeerPanel;
import solvenor.view.gui.GUI;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Refreshes the projects when the CiteSeer panel is selected.
 */
public class TabbedPaneChangeListener implements ChangeListener
{
    
    GUI gui;
    JTabbedPane pane;
	CiteSeerPanel cp;
	
	public TabbedPaneChangeListener(GUI gui, JTabbedPane pane, CiteSeerPanel cp)
	{
		this.gui = gui;
		this.pane = pane;
		this.cp = cp;
	}
	
    /**
     * Runs on every tab change. Only when the CiteSeer panel becomes selected is it initialised
     * and its projects handed to the GUI.
     */
    @Override
	public void stateChanged(ChangeEvent e)
    {
    	if(pane.getSelectedComponent().equals(cp))
    	{
    		cp.init();
			gui.setProjects(cp.getProjects());
    	}
    	
    	if(pane.getSelectedComponent().equals(cp))
    	{
    		cp.init();
			gui.setProjects(cp.getProjects());
    	}
    }

}
