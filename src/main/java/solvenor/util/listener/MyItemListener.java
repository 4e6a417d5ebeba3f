package solvenor.util.listener;

import solvenor.view.gui.GUI;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Resets the burst radio button whenever the item state changes.
 */
public class MyItemListener implements ItemListener
{
	GUI gui;
	
	public MyItemListener(GUI gui)
	{
		this.gui = gui;
	}
    
    /**
     * Runs on every state change, so it also runs on deselection.
     */
    @Override
	public void itemStateChanged(ItemEvent event) 
    {
		gui.resetBurstRadioButton();    
    }
}
