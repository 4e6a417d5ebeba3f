/*
 * Shows a pannable, zoomable drawing surface. Three scroll bars drive three AffineTransforms,
 * which paintComponent applies to the Graphics as translations followed by a scale. The zoom bar
 * holds a percentage, where 100 means 1:1; its listener rebuilds the scale and, in cluster view,
 * resizes and recenters the two position bars. The position bars' listeners turn their values,
 * which are in unscaled content units, into screen translations at the current zoom, and
 * getInvertedX/getInvertedY map a screen point back into content units. makeLayout puts the panel,
 * its bars and a toolbar into one container.
 */
package solvenor.view.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.geom.AffineTransform;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ZoomablePanel extends JPanel  {
	private boolean old = true;
	// Specifies the default ZoomablePanelsize.
	public int width;
	public int height;
	
	// Specifies scrollbars
	public JScrollBar horizontalBar;
	public JScrollBar verticalBar;
	public JScrollBar zoomBar;
	
	/**
	 * Zoom as a percentage: zoomAT scales by zoomLevel/100, and the translations multiply bar
	 * values by the same factor.
	 */
	private double zoomLevel;
	private double times;
	// zoom can be changed by zoomBar
	public AffineTransform horizontalAT;
	public AffineTransform verticalAT;
	public AffineTransform zoomAT;
	
	public JTextField searchField;
	public JTextField frameField;
	public JTextField numOfClusterField;
	public JButton animateButton;
	public JButton showBurstButton;
	public JButton spotlightButton;
	
	/**
	 * When true, each zoom change resizes and recenters both position bars; when false, zooming
	 * leaves them where they are.
	 */
	public boolean IsClusterView;
	/**
	 * Constructor. Specifies the size of the image (w*h pixels), and creates a new ZoomablePanel
	 * with the specified maxima for the width and height in pixels.
	 */
	public ZoomablePanel(int w, int h, double t) {
		width = w;
		height = h;
		times = t;
		init();
	}

	public ZoomablePanel() {
		// window size the available screen size
		this.width = (int) (getToolkit().getScreenSize().getWidth() * 0.9f);
		this.height = (int) (getToolkit().getScreenSize().getHeight() * 0.8f);
		this.times = 10;
		init();
	}
	
	/**
	 * Overrides Component.setSize: it only records the content size and does not resize the
	 * component.
	 */
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}
	
	public void setTimes(double t) {
		times = t;
	}
	
	private void init() {
		IsClusterView = true;
		//Base on cluster picture and setup the start location
		int startH, startV;
		startH = -500;
		startV = -50;
		
		spotlightButton = new JButton("Spotlight");
		spotlightButton.setMargin(new Insets(0, 0, 0, 0));
		spotlightButton.setToolTipText("Toggle spotlight, highlight critical paths of high centrality");
		
		showBurstButton = new JButton("Citation/Frequency Burst");
		showBurstButton.setMargin(new Insets(0, 0, 0, 0));
		showBurstButton.setToolTipText("Hightlight periods of citation/frequency burst in tree rings");
		
		animateButton = new JButton("Link Walkthrough");
		animateButton.setMargin(new Insets(0, 0, 0, 0));
		animateButton.setToolTipText("Animate the evolution of network");
		
		// zoomBar adjusts the zoom level between a minimum of 10 and a maximum of 1000.
		int min = 10;
		int max = (int) (zoomLevel * times);
		max = 100 * ((int)times);
		max = 1000;
		
		zoomLevel = 100;
		// Starts at 100, meaning no scaling; with an extent of 10 the highest reachable value is
		// 990.
		zoomBar = new JScrollBar(SwingConstants.HORIZONTAL, (int)zoomLevel, 10, min, max);
		zoomBar.setUnitIncrement(1);
		zoomBar.setBlockIncrement(10);
		zoomBar.setPreferredSize(new Dimension(150, 15));
		
		searchField = new JTextField(15);
		searchField.setText("Text search: q1 | q2 ...");
		searchField.setToolTipText("Usage: q1 | q2, q1 OR q2, in Keyword, Author, Title, and Source Fields");
		
		numOfClusterField = new JTextField(3);
		numOfClusterField.setToolTipText("The number of clusters found");
		numOfClusterField.setEditable(false);
		
		frameField = new JTextField(7);
		frameField.setToolTipText("The time interval of the current animation frame.");
		frameField.setEditable(false);
		// At zoom 100 the horizontal bar starts at -500, with extent width and range -width/2 to
		// 2*width; width 1000 gives -500 in -500..2000. If the start falls below the minimum, as
		// with width 800 (minimum -400), the constructor throws IllegalArgumentException and both
		// bars fall back to 0..300.
		try {
			horizontalBar = new JScrollBar(SwingConstants.HORIZONTAL, 
					startH, (int) (width *100 / zoomLevel) , 
					-(int)(width * zoomLevel/200), (int)(width * zoomLevel*2/100) );
			horizontalBar.setUnitIncrement(1);
			horizontalBar.setBlockIncrement(10);
			
			verticalBar = new JScrollBar(SwingConstants.VERTICAL, 
					startV, (int) (height *100 / zoomLevel) , 
					-(int)(height * zoomLevel/200), (int)(height * zoomLevel*2/100) );
			verticalBar.setUnitIncrement(1);
			verticalBar.setBlockIncrement(10);
		} catch (Exception e) {
			horizontalBar = new JScrollBar(SwingConstants.HORIZONTAL, 
					30, 20, 0, 300);
			horizontalBar.setUnitIncrement(1);
			horizontalBar.setBlockIncrement(10);
			
			verticalBar = new JScrollBar(SwingConstants.VERTICAL, 
					30, 20, 0, 300);
			verticalBar.setUnitIncrement(1);
			verticalBar.setBlockIncrement(10);		}
		
		Cursor cursor = Cursor.getPredefinedCursor (Cursor.HAND_CURSOR);
		zoomBar.setCursor (cursor);
		horizontalBar.setCursor (cursor);
		verticalBar.setCursor (cursor);
		
		// Add the adjustment listeners to the scrollbars.
		
		zoomBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// zoomLevel must change before the bars move, because their listeners read it to
				// scale the translation.
				zoomLevel = e.getValue();
				zoomAT = AffineTransform.getScaleInstance(zoomLevel/100, zoomLevel/100);
				// Keep the view centered at the new zoom level
				if (IsClusterView)
				{
					// An extent of width*100/zoom and a value of width*(1-100/zoom)/2 keep the
					// middle in view: width 1000 at zoom 200 gives extent 500 and value 250,
					// showing 250..750.
					horizontalBar.setVisibleAmount((int) (width *100 / zoomLevel));
					horizontalBar.setValue((int)(width*(1-100/zoomLevel)/2));
					verticalBar.setVisibleAmount((int) (height *100 / zoomLevel));
					verticalBar.setValue(
							(int)(height*(1-100/zoomLevel)/2));
				}
				
				repaint();
			}
		});
		
		horizontalBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				int v = e.getValue();
				// The value is negated so that moving the bar right shifts the content left. It is
				// multiplied by zoom/100 because this translation sits outside the scale, so it is
				// in screen pixels.
				horizontalAT = AffineTransform.getTranslateInstance(0-v * zoomLevel/100, 0);
				repaint();
			}
		});
		
		verticalBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				int v = e.getValue();
				verticalAT = AffineTransform.getTranslateInstance(0, 0-v * zoomLevel/100);
				repaint();
			}
		});
			
		// Default - scrollbars depend on zoomLevel, and adjust accordingly
		horizontalAT = AffineTransform.getTranslateInstance(0, 0);
		verticalAT = AffineTransform.getTranslateInstance(0, 0);
		// Until a bar fires, the two half-pixel translations together offset the content by one
		// pixel on each axis.
		horizontalAT = AffineTransform.getTranslateInstance(0.5, 0.5);
		verticalAT = AffineTransform.getTranslateInstance(0.5, 0.5);
		zoomAT = AffineTransform.getScaleInstance(1, 1);
				
		int x = 25;
		int top = 18;
		// Because setSize is overridden, this only grows width by 25 and height by 43. The bars
		// above were sized from the earlier values, while later zoom recentering uses the grown
		// ones.
		setSize(width+x, height+x+top);
	}
	
	/**
	 * Only sets the field. The zoom bar and zoomAT stay as they are, but later bar moves and
	 * getInverted* use the new value.
	 */
	public void setZoomScale(double scale){
		zoomLevel = scale;
	}
	
	public JScrollBar getZoomBar() {
		return zoomBar;
	}
	public JScrollBar getHorizontalBar() {
		return horizontalBar;
	}
	public JScrollBar getVerticalBar() {
		return verticalBar;
	}
	public AffineTransform getZoomAT() {
		return zoomAT;
	}
	public AffineTransform getHorizontalAT() {
		return horizontalAT;
	}
	public AffineTransform getVerticalAT() {
		return verticalAT;
	}

	public double getZoomScale(){
		return zoomLevel;
	}
	
	/**
	 * Reports the content size plus fixed margins, so 1000x800 gives 1025x861, rather than the
	 * laid-out size.
	 */
	public Dimension getSize() {
		return new Dimension(width + 25, height + 36 + 25);
	}

	/** 
	 * Used to paint the image on the ZoomablePanelsurface.
	 */
	public void paintComponent(Graphics g) {
		
		// The transforms are concatenated onto g after the background is painted. Any drawing done
		// with g after this returns, such as in an override that calls super first, is therefore
		// panned and zoomed.
		super.paintComponent(g);
		Graphics2D gg = (Graphics2D) g;
		
		// Paint the contents of the panels by
		// transforming the axes according to the 
		// horizontal, vertical and zoom AffineTransforms
		gg.transform(horizontalAT);
		gg.transform(verticalAT);
		gg.transform(zoomAT);
	}
	
	
			
	/**
	 * Inverts the paint mapping as content x = screen x*100/zoom + bar value: at zoom 200 with bar
	 * value 250, screen x 100 maps to 300.
	 */
	public int getInvertedX(int x) {
		int px;
		px = (int) (   (x + horizontalBar.getValue() * zoomLevel/100)*100/zoomLevel);
		return px;
	}
	
	public int getInvertedY(int y) {
		int py;
		py = (int) ((y + verticalBar.getValue()* zoomLevel/100)*100/zoomLevel );
		return py;
	}	
	
	/**
	 * A Swing component has one parent, so adding this panel and its bars here removes them from
	 * any earlier container.
	 */
	public JPanel makeLayout(LegendBar legend) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(this, BorderLayout.CENTER);
	
		JPanel top = new JPanel();
		top.setLayout(new FlowLayout());
		JLabel in = new JLabel("Zoom +");
		JLabel out = new JLabel("Zoom -");
		
		// If loading an icon fails, the error is printed and any label not yet replaced keeps its
		// text.
		try {
			// Create the icons
			URL inURL = getClass().getResource("/resources/zoomin.png");
			in = new JLabel(new ImageIcon(inURL));		
			URL outURL = getClass().getResource("/resources/zoomout.png");
			out = new JLabel(new ImageIcon(outURL));
		} catch (Exception e) {
			System.err.println("Exception: ZoomablePanel: " + e.getMessage()); //$NON-NLS-1$
		}
				
		in.setToolTipText("Zoom In"); 	//$NON-NLS-1$
		out.setToolTipText("Zoom Out");
		
		top.add(spotlightButton);
		top.add(showBurstButton);
		top.add(animateButton);
		top.add(frameField);
		
		top.add(out);
		top.add(getZoomBar());
		top.add(in);
		
		top.add(searchField);
		
		top.add(new JLabel("# clusters"));
		top.add(numOfClusterField);
		
		JPanel top2 = new JPanel();
		top2.setLayout(new BorderLayout());
		top2.add(top, BorderLayout.CENTER);
		
		top2.add(legend, BorderLayout.SOUTH);
		
		p.add(top2, BorderLayout.NORTH);
		p.add(getHorizontalBar(), BorderLayout.SOUTH);
		p.add(getVerticalBar(), BorderLayout.EAST);
		// Uses the component's current pixel size, not the width and height fields.
		p.setSize(this.getWidth(), this.getHeight());
		return p;
	}
	public void setNumOfClusterField(int n) {
		numOfClusterField.setText(String.valueOf(n));
	}
	
	/**
	 * Demo frame with only the zoom bar above the panel, without the toolbar.
	 */
	public static void main(String[] args) {
		ZoomablePanel z = new ZoomablePanel(1000, 800, 10);
		JPanel base = new JPanel();
		base.setLayout(new BorderLayout());
		
		base.add(z.getZoomBar(), BorderLayout.NORTH);
		base.add(z, BorderLayout.CENTER);
		base.add(z.getHorizontalBar(), BorderLayout.SOUTH);
		base.add(z.getVerticalBar(), BorderLayout.EAST);
		
		JFrame win = new JFrame("ZoomablePanel Test");
		win.add(base);
		win.setSize(1000, 800);
		win.setVisible(true);
		win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
