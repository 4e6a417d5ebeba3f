package solvenor.main;

import solvenor.log.analyzer.LogGenerator;
import solvenor.util.project.Signature;
import solvenor.view.gui.GUI;
import solvenor.view.gui.SwingWorker;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SolveNor extends JFrame implements ActionListener{
	
	SwingWorker worker;
	static Signature signature;
	String ANALYSIS = "DCA";
	GUI gui;
	File dir;
	static String dataPath, projectHomePath;

	@Override
	public void actionPerformed(ActionEvent e) { // run various tools
		if(e.getSource().equals(gui.goButton)){
			projectHomePath = gui.projects.projectHomeField.getText();
			dataPath = gui.projects.dataHomeField.getText();
			// dir is replaced only when the data field is non-empty; an empty field keeps the
			// previous directory, so the check below fails only if none was ever set.
			if(dataPath.length() > 0)
				dir = new File(dataPath);
			if(dir == null){
				JOptionPane.showMessageDialog(null, "The current project is not configured properly. Please create or edit the project and try again.");
				return;
			}
			
			LogGenerator.save("Main", "GO", "Project: " + gui.projects.getCurrentProjectTitle());

			LogGenerator.save("Main", "Configuration", "Time Slicing: " + SolveNor.signature.getBegin() + "; " +  SolveNor.signature.getEnd());
			gui.goButton.setBackground(gui.backgroundColor);
			this.go();
		}
		if(e.getSource().equals(gui.browseButton)){
			dir = opendir(SolveNor.dataPath);

			// Go and burst are enabled only when opendir returns a directory.
			if(dir != null){
				gui.goButton.setEnabled(true);
				gui.goButton.setBackground(Color.green);
				gui.burstButton.setEnabled(true);
			}
		}
		if(e.getSource().equals(gui.stopButton)){
			stop();
			System.err.println("\n*** Process terminating ... ***\n");
			LogGenerator.save("Main", "GO", "Stop");
			gui.stopButton.setEnabled(false);

		}
		if(e.getSource().equals(gui.resetButton)){
			LogGenerator.save("Main", "GO", "Reset");
			gui.resetAllValues();
			gui.resetGUI();
		}
		if(e.getSource().equals(gui.infovisDemo)){
			gui.setInfoVisValues();
			dir = new File("C:"+File.separator+"temp"+File.separator+"SolveNorDemo"+File.separator+"WOS");
			if(!dir.exists()){
				JOptionPane.showMessageDialog(this, dir + "does not exist.");
				dir = null;
				return;
			}
			gui.dirField.setText(dir.getAbsolutePath());
			go();
		}
		// The early returns above skip this call, so it runs only when an action completes.
		clearMemory();
	}
	
	/**
	 * Runs the analysis on a new thread and returns once that thread is alive.
	 */
	public void go(){
		Runnable go = new Runnable() {
            public void run()
            {
        		gui.stopButton.setEnabled(true);
                try{
                	SolveNor.this.go(ANALYSIS);
                } catch (Exception ex) {
                	// Exceptions are caught here, so the stop button is disabled below whether the
                	// analysis finished or failed; in a public release the error is not printed.
                	if (!VersionControl.PublicRelease) {
                		System.err.println("SolveNor(2638): " + ex.getMessage());
                		ex.printStackTrace();
                	}
                }    
                gui.stopButton.setEnabled(false);
            }
        };
        Thread r = new Thread(go);
        r.start();
        // wait until the analysis thread is running
        while(!r.isAlive()){
        	try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {}
        }
	}
	
	public void go_old(){
		worker = new SwingWorker() {
			public Object construct() {
				
				gui.stopButton.setEnabled(true);
				
				try{
					SolveNor.this.go(ANALYSIS);
				} catch (Exception ex) {
					if (!VersionControl.PublicRelease)
						System.err.println("SolveNor(2547): " + ex.getMessage());
				}    
				gui.stopButton.setEnabled(false);
				return null;
			}
		};
		worker.start();			
	}
}
