/*
 * Stand-in for the BareBonesBrowserLaunch utility (not served by any registry): opens an address
 * in the desktop's browser, and reports when there is none.
 */
package com.centerkey.utils;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.net.URI;

import javax.swing.JOptionPane;

public class BareBonesBrowserLaunch {

	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
			report("No web browser found to open " + url);
		} catch (Exception e) {
			report("Error attempting to launch web browser: " + e.getMessage());
		}
	}

	private static void report(String message) {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(message);
		} else {
			JOptionPane.showMessageDialog(null, message);
		}
	}
}
