/*
 * Reacts to a selection in a JComboBox by looking up the chosen project and taking its stored
 * signature, or by retrieving one from the home path typed in the projects' field. A non-null
 * result is published through SolveNor.setSignature and pushed back into the GUI.
 */
package solvenor.util.listener;

import solvenor.main.SolveNor;
import solvenor.util.project.Project;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Applies the signature of the selected project to the GUI.
 */
public class SolveNorItemListener implements ItemListener
{
	SolveNor cs;
	
    public SolveNorItemListener(SolveNor cs)
    {
    	this.cs = cs;
    }

    @Override
	public void itemStateChanged(ItemEvent event) 
    {
    	JComboBox cb = (JComboBox)event.getSource();
        Object item = event.getItem();
        String home = null;
		Projects projects = null;
		Project info = null;
        // The signature is first filled from the current GUI values so that retrieve can be called
        // on it when no stored project matches.
        Signature sig = new Signature();
        sig.getValues(cs.getGui());

        // Item listeners also receive a DESELECTED event for the previous item; only the newly
        // selected item is acted on.
        if (event.getStateChange() == ItemEvent.SELECTED) 
        {
            projects = cs.getGui().getProjects();

	        if(projects!=null)
	        {

	            info=projects.getProjectInfo(item.toString());
	            if (info!=null)
	            {
	            	home = info.getProjectHomePath();
		            sig = info.getSignature();
	            }
	            else
	            {
	            	// With no stored project of that name, the path in the projects' home field is
	            	// used instead.
	            	home = projects.projectHomeField.getText();
		            sig = sig.retrieve(home);
	            }

	            // A null signature leaves both the global signature and the GUI unchanged.
	            if(sig!=null)
	            {
	            	SolveNor.setSignature(sig);
	            	cs.getGui().resetValues(sig);
	            }

	        }
        }
    }    
}
