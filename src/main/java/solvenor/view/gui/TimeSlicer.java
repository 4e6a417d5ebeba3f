/*
 * Builds a left-aligned row of three labelled spinners: the first year, the last year and the
 * number of years per time slice. Getters read the spinners' current values, and setters take
 * either ints or text that is trimmed and parsed before being set.
 */
package solvenor.view.gui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The Time Slicing controls: the first and last year of the records to analyze and the number
 * of years per slice.
 */
public class TimeSlicer extends JPanel {
	private static final long serialVersionUID = 1L;

	JSpinner minYear, maxYear, sliceYear;

	public TimeSlicer() {
		super(new FlowLayout(FlowLayout.LEFT));
		minYear = yearSpinner(2000);
		maxYear = yearSpinner(2005);
		// Slice length starts at 1 and ranges from 1 to 100 years.
		sliceYear = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
		minYear.setToolTipText("The first year of the records to analyze");
		maxYear.setToolTipText("The last year of the records to analyze");
		sliceYear.setToolTipText("Number of years per time slice");
		add(new JLabel("From"));
		add(minYear);
		add(new JLabel("To"));
		add(maxYear);
		add(new JLabel("Years Per Slice"));
		add(sliceYear);
	}

	private static JSpinner yearSpinner(int year) {
		// Years step by 1 within 1000 to 9999.
		JSpinner s = new JSpinner(new SpinnerNumberModel(year, 1000, 9999, 1));
		// The "#" pattern shows the year without a grouping separator, so 2005 appears as "2005"
		// rather than "2,005".
		s.setEditor(new JSpinner.NumberEditor(s, "#"));
		return s;
	}

	public int getSelectedMinYear() {
		// The cast holds because the model was built with int values, so the spinner holds
		// Integers.
		return (Integer) minYear.getValue();
	}

	public int getSelectedMaxYear() {
		return (Integer) maxYear.getValue();
	}

	public int getSliceYear() {
		return (Integer) sliceYear.getValue();
	}

	public void setSelectedMin(int year) {
		minYear.setValue(year);
	}

	public void setSelectedMin(String year) {
		// The text is trimmed first, so " 2003 " gives 2003, while non-numeric text throws
		// NumberFormatException.
		setSelectedMin(Integer.parseInt(year.trim()));
	}

	public void setSelectedMax(int year) {
		maxYear.setValue(year);
	}

	public void setSelectedMax(String year) {
		setSelectedMax(Integer.parseInt(year.trim()));
	}

	public void setSliceYear(int years) {
		sliceYear.setValue(years);
	}

	public void setSliceYear(String years) {
		setSliceYear(Integer.parseInt(years.trim()));
	}
}
