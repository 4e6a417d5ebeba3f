package solvenor.view.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A slider with two thumbs on one track, for a range such as the smallest and the largest label
 * size. Thumb 0 never passes thumb 1. Dragging moves the thumb nearest to the mouse; listeners
 * hear every change of either value.
 */
public class MultiSlider extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final int THUMB = 8; // thumb width (or height) in pixels
	private static final int MARGIN = THUMB;

	private int orientation;
	private int min;
	private int max;
	private int[] values = new int[2];
	private int majorTickSpacing = 0;
	private boolean paintTicks = false;
	private int dragged = -1;
	private EventListenerList listeners = new EventListenerList();

	/**
	 * @param orientation SwingConstants.HORIZONTAL or VERTICAL
	 * @param min the lowest value
	 * @param max the highest value
	 * @param value0 the starting value of thumb 0 (the lower end of the range)
	 * @param value1 the starting value of thumb 1 (the upper end)
	 */
	public MultiSlider(int orientation, int min, int max, int value0, int value1) {
		this.orientation = orientation;
		this.min = min;
		this.max = max;
		values[0] = clamp(Math.min(value0, value1));
		values[1] = clamp(Math.max(value0, value1));
		setPreferredSize(orientation == SwingConstants.HORIZONTAL ? new Dimension(150, 30) : new Dimension(30, 150));

		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!isEnabled()) {
					return;
				}
				int v = valueAt(e);
				dragged = Math.abs(v - values[0]) <= Math.abs(v - values[1]) ? 0 : 1;
				// equal distance: take the thumb that can move toward the mouse
				if (values[0] == values[1]) {
					dragged = v < values[0] ? 0 : 1;
				}
				moveThumb(dragged, v);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragged >= 0) {
					moveThumb(dragged, valueAt(e));
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				dragged = -1;
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public int getValueAt(int index) {
		return values[index];
	}

	/**
	 * Moves the thumb nearest to v (thumb 0 on a tie below the range, thumb 1 otherwise) to v.
	 */
	public void setValue(int v) {
		v = clamp(v);
		int index;
		if (Math.abs(v - values[0]) < Math.abs(v - values[1])) {
			index = 0;
		} else if (Math.abs(v - values[0]) > Math.abs(v - values[1])) {
			index = 1;
		} else {
			index = v <= values[0] ? 0 : 1;
		}
		moveThumb(index, v);
	}

	public void setMajorTickSpacing(int spacing) {
		majorTickSpacing = spacing;
		repaint();
	}

	public void setPaintTicks(boolean b) {
		paintTicks = b;
		repaint();
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	private void moveThumb(int index, int v) {
		v = clamp(v);
		if (index == 0) {
			v = Math.min(v, values[1]);
		} else {
			v = Math.max(v, values[0]);
		}
		if (values[index] == v) {
			return;
		}
		values[index] = v;
		repaint();
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}

	private int clamp(int v) {
		return Math.max(min, Math.min(max, v));
	}

	private boolean horizontal() {
		return orientation == SwingConstants.HORIZONTAL;
	}

	private int trackLength() {
		return Math.max(1, (horizontal() ? getWidth() : getHeight()) - 2 * MARGIN);
	}

	/** Pixel position along the track of a value; vertical sliders grow upward. */
	private int position(int v) {
		int p = (int) Math.round((double) (v - min) * trackLength() / Math.max(1, max - min));
		return horizontal() ? MARGIN + p : MARGIN + trackLength() - p;
	}

	private int valueAt(MouseEvent e) {
		int p = horizontal() ? e.getX() - MARGIN : MARGIN + trackLength() - e.getY();
		return clamp(min + (int) Math.round((double) p * (max - min) / trackLength()));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int across = horizontal() ? getHeight() : getWidth();
		int mid = across / 2;

		// the track, with the selected range darker
		g.setColor(Color.lightGray);
		if (horizontal()) {
			g.fillRect(MARGIN, mid - 2, trackLength(), 4);
			g.setColor(isEnabled() ? new Color(70, 110, 180) : Color.gray);
			g.fillRect(position(values[0]), mid - 2, position(values[1]) - position(values[0]), 4);
		} else {
			g.fillRect(mid - 2, MARGIN, 4, trackLength());
			g.setColor(isEnabled() ? new Color(70, 110, 180) : Color.gray);
			g.fillRect(mid - 2, position(values[1]), 4, position(values[0]) - position(values[1]));
		}

		// ticks
		if (paintTicks && majorTickSpacing > 0) {
			g.setColor(Color.darkGray);
			for (int v = min; v <= max; v += majorTickSpacing) {
				int p = position(v);
				if (horizontal()) {
					g.drawLine(p, mid + 6, p, mid + 10);
				} else {
					g.drawLine(mid + 6, p, mid + 10, p);
				}
			}
		}

		// the thumbs
		for (int i = 0; i < 2; i++) {
			int p = position(values[i]);
			int x = horizontal() ? p - THUMB / 2 : mid - THUMB;
			int y = horizontal() ? mid - THUMB : p - THUMB / 2;
			int w = horizontal() ? THUMB : 2 * THUMB;
			int h = horizontal() ? 2 * THUMB : THUMB;
			g.setColor(Color.white);
			g.fillRect(x, y, w, h);
			g.setColor(Color.darkGray);
			g.drawRect(x, y, w - 1, h - 1);
		}
	}
}
