/*
 * Draws a simple labelled line chart of tab-separated name/value rows in a Swing panel. Both
 * constructors store the rows and set a 500x300 preferred size with a white background. paint
 * parses the rows again on every repaint, scales them to the largest value and draws an axis,
 * bars, dots, connecting lines, values and names. main shows a three-point demo in a window.
 */
package solvenor.viz.timeseries;

import solvenor.log.analyzer.LogGenerator;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DefaultPlot extends JPanel {

    /**
     * Each row is name, a tab, then value; paint reads only the first two fields and parses the
     * second as a float.
     */
    ArrayList<String> rows;

    public DefaultPlot(ArrayList<String> rows) {
        LogGenerator.save("Data", "Project", "Plot");
        // The caller's list itself is kept, so rows added to it later show up on the next repaint.
        this.rows = rows;
        setPreferredSize(new Dimension(500, 300));
        setOpaque(true);
        setBackground(Color.white);
    }

    public DefaultPlot(String[] lines) {
        LogGenerator.save("Data", "Project", "Plot");
        this.rows = new ArrayList<String>();
        // The array's elements are copied into a new list owned by this panel.
        rows.addAll(Arrays.asList(lines));
        setPreferredSize(new Dimension(500, 300));
        setOpaque(true);
        setBackground(Color.white);
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(Color.blue);
        g.setBackground(Color.WHITE);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        // get the number of data items to show
        int N = rows.size();
        int width = this.getWidth();
        int height = this.getHeight();

        float maxY = 0.0f;
        String[] name = new String[N];
        float[] value = new float[N];
        // A row without a tab or with an unparsable number ends the whole paint after logging, so
        // only the background is shown.
        try {
            for (int i = 0; i < N; i++) {
                String s = (String) rows.get(i);
                String[] row = s.split("\t");
                name[i] = row[0];
                value[i] = Float.parseFloat(row[1]);
                if (value[i] > maxY) {
                    maxY = value[i];
                }
            }
        } catch (Exception x) {
            System.err.println("DefaultPlot(70): " + x.getMessage());
            return;
        }

        // The largest value maps to height - 50 px above the baseline at height - 20, so the
        // tallest point sits 30 px from the top; with height 300 and maxY 75, scale is 250/75 ≈
        // 3.33 and that point's y is 30.
        float scale = (height - 50.0f) / maxY;

        // Splitting the width into N + 1 gaps leaves one gap on each side; width 600 and N 3 give
        // dx 150 and points at x 150, 300 and 450.
        int dx = (int) ((float) width / (float) (N + 1));

        // draw a line as X coordinate
        g.setColor(new Color(100, 100, 100, 80));
        // The axis runs 30 px past the last point.
        g.drawLine(dx, height - 20, dx * N + 30, height - 20);
        for (int i = 0; i < N; i++) {
            // draw a thin vertical bar
            g.setColor(new Color(100, 100, 200, 80));
            g.drawLine(dx * (i + 1), height - 20 - (int) ((float) value[i] * scale),
                    dx * (i + 1), height - 20);
            // draw a circle at (dx,y)
            g.setColor(new Color(255, 20, 20, 150));
            g.fillOval(dx * (i + 1) - 2, height - 20 - (int) ((float) value[i] * scale) - 2, 5, 5);

            // draw a line to the next
            if (i < N - 1) {
                g.drawLine(dx * (i + 1), height - 20 - (int) ((float) value[i] * scale),
                        dx * (i + 1 + 1), height - 20 - (int) ((float) value[i + 1] * scale));
            }
            // draw the numerical value
            g.setColor(new Color(20, 20, 255, 255));
            g.drawString(String.valueOf(value[i]), dx * (i + 1) + 2, height - 20 - (int) ((float) value[i] * scale) - 2);
            // draw labels
            g.drawString(name[i], dx * (i + 1), height - 8);
        }
    }

    public static void main(String[] args) {
        ArrayList<String> rows = new ArrayList<String>();
        rows.add("1990\t30");
        rows.add("1995\t55");
        rows.add("2000\t75");

        DefaultPlot p = new DefaultPlot(rows);
        JFrame w = new JFrame();
        Container c = w.getContentPane();
        c.add(p);
        w.setSize(700, 500);
        w.setVisible(true);
        w.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

}
