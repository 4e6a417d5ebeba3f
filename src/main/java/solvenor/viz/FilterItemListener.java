package solvenor.viz;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

/**
 * Listens to one item of the Filters menu that names a filter-list file: selecting the item shows
 * only the node labels on that list, deselecting it (another item of the group taking over)
 * switches the filter off.
 */
public class FilterItemListener implements ItemListener {

	File file;
	Spring spring;

	public FilterItemListener(File file, Spring spring) {
		this.file = file;
		this.spring = spring;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		spring.invokeFilterByList(e.getStateChange() == ItemEvent.SELECTED, file);
	}
}
