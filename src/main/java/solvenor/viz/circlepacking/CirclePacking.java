/*
 * Lays out a list of circles by repeated relaxation and paints them in a Swing panel. Each pack
 * pass sorts the circles largest first, pushes overlapping pairs apart, then pulls every circle a
 * little toward the panel centre. update repeats that pass a fixed number of times. Resizing and
 * every paint call rerun update, so the layout keeps settling between repaints. Callers fill the
 * public circles list before painting.
 */
package solvenor.viz.circlepacking;

import solvenor.view.gui.ColorMap;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JPanel;

@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public class CirclePacking extends JPanel{
	
	float width, height;
	float padding;
	float xcenter, ycenter;
	public ArrayList<Circle> circles;
	
	// Fraction of each circle's offset from the centre removed per pass. iterations is the number
	// of pack passes per update.
	float damping;
	float iterations;
	
	public CirclePacking(float _width, float _height){
		width = _width;
		height = _height;
		xcenter = width/2;
		ycenter = height/2;
		circles = new ArrayList<Circle>();
		
		padding = 30;
		damping = (float)0.01;
		iterations = 1000;
		
		addComponentListener(new ComponentListener(){
			public void componentResized(ComponentEvent event){
				Dimension d = event.getComponent().getSize();
				width = d.width;
				height = d.height;
				xcenter = width/2;
				ycenter = height/2;
				update();
			}
			public void componentMoved(ComponentEvent e) {}
			public void componentShown(ComponentEvent e) {}
			public void componentHidden(ComponentEvent e) {}
		});
	}
	
	// Squared distance, compared against the squared reach so each pair skips a square root.
	float fast_distance(float _x1, float _y1, float _x2, float _y2){
		return (_x1-_x2)*(_x1-_x2) + (_y1-_y2)*(_y1-_y2);
	}

	
	void pack(){
		xcenter = width/2;
		ycenter = height/2;
		
		Collections.sort(circles, new CircleComparator());
		
		for(int i=0; i<circles.size();i++){
			Circle c1 = circles.get(i);
			for(int j=i+1; j<circles.size();j++){
				Circle c2 = circles.get(j);
				float d = fast_distance(c1.x, c1.y, c2.x, c2.y);
				// Required centre gap including padding: radii 10 and 20 need centres 60 apart, so
				// at 40 apart the push length r - droot is 20.
				float r = c1.r+c2.r+padding;
				if (d < r*r){
					float dx = c2.x - c1.x;
					float dy = c2.y - c1.y;
					float droot = (float)Math.sqrt(d);
					float cd1 = fast_distance(c1.x, c1.y, xcenter, ycenter);
					float cd2 = fast_distance(c2.x, c2.y, xcenter, ycenter);
					float total = dx+dy;
					float vx = (dx/droot)*(r-droot);
					float vy = (dy/droot)*(r-droot);

					// After sorting, c1 is never smaller than c2, so this branch runs only for
					// equal radii and moves c1. Otherwise the smaller c2 moves, and only in about
					// 30% of passes. Each share is weighted by that circle's squared distance from
					// the centre, so the outer circle moves more.
					if(c1.r <= c2.r){
						c1.x -= vx*cd1/(cd1+cd2);
						c1.y -= vy*cd1/(cd1+cd2);
					}else{
						if (Math.random()>0.7){
							c2.x += vx*cd2/(cd1+cd2);
							c2.y += vy*cd2/(cd1+cd2);
						}
					}
				}
			}
		}
	
        
		// Pull toward the centre: with damping 0.01, a circle 100 px right of centre moves 1 px
		// left.
		for(int i=0; i<circles.size();i++){
			Circle c = circles.get(i);
			float vx = (c.x - xcenter)*damping;
			float vy = (c.y - ycenter)*damping;
			c.x -= vx;
			c.y -= vy;
		}

	}

	public void update(){
        for(int w=0; w<iterations; w++){
        	pack();
        }
	}
	
	public void paintComponent(Graphics g){
		Graphics2D gg = (Graphics2D) g;
		for(int i=0; i<circles.size();i++){
			Circle c = circles.get(i);
			// Circles under radius 1 are dropped from the list; i-- keeps the following circle
			// from being skipped.
			if(c.r < 1.0f){
				circles.remove(c);
				i--;
			}
			else{
				c.draw(gg);
			}
		}
		update();
	}
	
	
	public static void main(String[] args){
		CirclePacking cp = new CirclePacking(600, 600);
		ColorMap cm = new ColorMap(false, 10, 180, 250);
		for(int i=0; i<10; i++){
			Circle c = new Circle((float)Math.random() * 300, (float)Math.random() * 300, (float)Math.random() * 30, String.valueOf(i), cm.getColor(i));
			cp.circles.add(c);
			cp.update();
		}
		
		JFrame win = new JFrame("CirclePacking");
		java.awt.Container c = win.getContentPane();
		c.add(cp);
		win.setSize(650,650);
		win.setVisible(true);
		win.setBackground(Color.white);
		win.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	}    
}
