package edu.rendanor.solvenor.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A number with its text form rounded to two decimals ("3.14", "2", "0.5"), for CSV columns.
 */
public class Decimal {

	public double value;
	public String formatted;

	public Decimal(double value) {
		this.value = value;
		this.formatted = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}
}
