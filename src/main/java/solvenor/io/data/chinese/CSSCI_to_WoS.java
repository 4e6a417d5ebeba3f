/*
 * Converts CSSCI export text files into Web of Science style records and writes them in ISI export
 * format. A Swing panel collects an input directory, an output directory and a fallback year. The
 * conversion button resets the reference counters, then processDir runs parseFile and writeFile on
 * each matching file. parseFile builds WOSRec objects line by line and turns buffered reference
 * lines into CitedRef objects through parseRef. The shared records list holds only the current
 * file's records, while the counters add up over the whole run for the final accuracy report;
 * initGUI must run before any button event because it creates the text fields those handlers read.
 */
package solvenor.io.data.chinese;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSRec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CSSCI_to_WoS extends JPanel implements ActionListener, ItemListener {

	/**
	 * Year given to cited references whose year cannot be read; each conversion run overwrites it
	 * from the year text field.
	 */
	String MISSING_YEAR = "1900";
	/**
	 * Records of the file being converted; processDir clears it before each file and writeFile
	 * writes all of it.
	 */
	ArrayList<WOSRec> records;
	private static final long serialVersionUID = 1L;

	boolean loadFlag = false;
	JPanel controlPanel;

	private JTextArea textArea;
	JTextArea reportArea;

	JScrollPane statusPanel;
	JFrame frame;

	JTextField inputDirTextField;		// take a directory as input
	JTextField outputDirTextField;
	File inputDir;
	File outputDir;

	private String inputDirPath;
	private String outputDirPath;
	private String inputFileName;
	private String outFileName;
	private FileWriter fw;

	private String home;
	/**
	 * parseRef results that were not null, against all references seen, across every file of one
	 * run.
	 */
	private int ValidReferences;
	private int TotalReferences;
	private JTextField missingYearTextField;

	public CSSCI_to_WoS() {
		records = new ArrayList<WOSRec>();
		home = System.getProperty("user.home") + File.separator + ".solvenor";
		ValidReferences = 0;
		TotalReferences = 0;
	}

	public String getMISSING_YEAR() {
		return MISSING_YEAR;
	}

	public void setMISSING_YEAR(String missingYear) {
		MISSING_YEAR = missingYear;
	}

	private void print() {
		records.stream().forEach(w -> System.err.println(w.toISIExportFormat()));
	}

	private void parseFiles() {
		File sample = new File("C:\\Users\\user\\.solvenor\\Examples\\CSSCI\\J_China_So_Sci_Tech_Info2010-2014\\data_original\\download_50.txt");
		System.err.println("Processing " + sample.getAbsolutePath() + " ...");
		parseFile(sample);
	}

	/**
	 * Reads the file as UTF-8, splits each line into a bracketed header and a body, and fills the
	 * current WOSRec; a record is appended to records only when a dashed separator line closes its
	 * reference list.
	 */
	private void parseFile(File sample) {
		FileReader fr = null;
		FileInputStream is = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(sample);
			is = new FileInputStream(sample);
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			Map<String, ArrayList<String>> fieldsMap = new HashMap<String, ArrayList<String>>();

			Set<String> toIgnore = new HashSet<String>();
			// to be ignored
			toIgnore.add("【第一作者】");
			toIgnore.add("【中图类号】");
			toIgnore.add("【基金类别】");
			toIgnore.add("【中图类号】");

			String line;
			WOSRec wos = null;
			ArrayList<String> refs = new ArrayList<String>();
			// A field that cannot be read is reported and skipped; the rest of the file is still read.
			while ((line = br.readLine()) != null) try {
				if(line.contains("南京大学中国社会科学研究评价中心") || line.startsWith("数字文献处理系统 版本：2.1")) {
					continue;
				}

				if(line.contains("版权所有 (C)")) {
					continue;
				}

				if (line.length() == 0)
					continue;

				String header = "";
				String body = "";
				// The header keeps its closing bracket (pos + 1), so a line "【X】abc" gives header
				// "【X】" and body "abc", matching the bracketed labels compared below; any line
				// without the bracket counts as a reference line.
				int pos = line.indexOf("】");
				if (pos >= 0) {
					header = line.substring(0, pos + 1);
					body = line.substring(pos + 1);
				} else {
					header = "REFERENCES";
					body = line;
				}
				if (toIgnore.contains(header))
					continue;


				// This header starts a new record and empties the per-record buffers, so nothing
				// carries over from the previous record.
				if (header.equals("【文件序号】")) {
					wos = new WOSRec();
					fieldsMap.clear();
					refs.clear();
					wos.setUT("CSSCI:" + body); // use the file id from the original export file as the WoS ID, but with a CSSCI label.
					wos.setLA("Chinese");
				} else if (header.equals("【来源篇名】")) {
					// A title arriving with no open record still gets a fresh record, but without
					// a UT.
					if (wos == null) {
						wos = new WOSRec();
						fieldsMap.clear();
						refs.clear();
						wos.setLA("Chinese");
					}
					wos.setTI(body);
				} else if (header.equals("【英文篇名】")) {
					// do nothing
				} else if (header.equals("【来源作者】")) {
					ArrayList<Author> au = new ArrayList<Author>();
					// Names are split on "/" and each whole name is stored as the last name; no
					// first name is set.
					String[] authors = body.split("/");
					for (String authorName : authors) {
						Author author = new Author();
						author.setLastname(authorName);
						au.add(author);
					}
					wos.setAuthors(au);
				} else if (header.equals("【文章类型】")) {
					if (body.equals("论文")) {
						wos.setDT("J");
					}
				} else if (header.equals("【基    金】")) {
					// do nothing
				} else if (header.equals("【期    刊】")) {
					wos.setSO(body);
				} else if (header.equals("【第一机构】")) {
					// do nothing
				} else if (header.equals("【机构名称】")) {
					// Dots before "/[" become a line break, and the final character is then
					// dropped: "[X]Univ A./[Y]Univ B." becomes "[X]Univ A\n[Y]Univ B".
					String C1 = body.replaceAll("(\\.)+/\\[", "\n[");
					wos.setC1(C1.isEmpty() ? C1 : C1.substring(0, C1.length() - 1));
				} else if (header.equals("【学科分类】")) {
					wos.setSC(body.replaceAll(" ", "; "));
				} else if (header.equals("【年代卷期】")) {
					// For "2012,33(4):10-15" the split gives ["2012","33","4","","10","15"], so
					// index 3 is the empty piece between ")" and ":". Without pages, "2012,33(4)"
					// has only three parts, the lookup below throws, and BP and EP stay "0". A
					// body with fewer than three parts throws at parts[1] and is skipped by the
					// per-line catch.
					String[] parts = body.split("[,():-]");
					String year = parts[0];
					String volume = parts[1];
					String issue = parts[2];
					String bp = "0";
					String ep = "0";
					try {
						bp = parts[4];
						ep = parts[5];
					} catch (Exception e) {

					}

					wos.setPY(year);
					wos.setVL(volume);
					wos.setIS(issue);
					wos.setBP(bp);
					wos.setEP(ep);

				} else if (header.equals("【关 键 词】")) {
					// keywords are separated by "/" in CSSCI
					wos.addDE(body.replaceAll("/", "; "));
				} else if (header.equals("REFERENCES")) {
					// a dashed line ends the reference list of the current record
					if (line.contains("--------------------------")) {
						// Each buffered reference counts toward the total, but only non-null
						// parses count as valid; cited references are set only when at least one
						// parsed.
						ArrayList<CitedRef> citedRefs = new ArrayList<CitedRef>();
						for (String refText : refs) {
							CitedRef ref = parseRef(refText);
							if (ref != null) {
								citedRefs.add(ref);
								// These counters are reset at the start of each conversion run, so
								// the report totals every file of that run.
								ValidReferences++;
							}
							TotalReferences++;
						}
						if (citedRefs.size() > 0) {
							wos.setCitedRefs(citedRefs);
						}
						records.add(wos);
						refs.clear();
						// A fresh record keeps later fields from writing into the one just added
						// to records.
						wos = new WOSRec();
					} else {
						refs.add(line);
					}
				}
			} catch (RuntimeException ex) {
				System.err.println("CSSCI(271): " + ex.getMessage() + ": " + line);
			}


			br.close();
			fr.close();
		} catch (Exception ex) {
			System.err.println("CSSCI(271): " + ex.getMessage());
		} finally {
			try {
				if (br != null)
					br.close();
				if (is != null)
					is.close();
				if (fr != null)
					fr.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns null only for texts shorter than 4 characters or exactly "1.."; every other text
	 * yields a CitedRef, starting with MISSING_YEAR and filled as far as its shape allows. Texts
	 * containing ".." go through the first branch; all others are split on single dots.
	 */
	private CitedRef parseRef(String refText) {
		if (refText.length() < 4)
			return null;

		CitedRef ref = new CitedRef();
		// Case 1: author,.title[J].journal,year,volume(issue):pages.
		// Case 2: author..title[C].:publisher,year.
		// Case 3: author..title.[M].place:publisher,year.

		int dotDotIndex = refText.indexOf("..");
		if (dotDotIndex > 0) {
			// For "1.Li..Book.2005" dotParts is ["1.Li","Book.2005"]; the author is the text after
			// the first dot of dotParts[0] with dots removed and commas turned into spaces. If
			// there is no such dot, the author stays "[Anon]".
			String[] dotParts = refText.split("\\.\\.");
			String author = "[Anon]";
			if (dotParts[0].indexOf(".") > 0) {
				author = dotParts[0].substring(dotParts[0].indexOf(".") + 1).replaceAll("\\.", "");
				author = author.replaceAll(",\\s?", " ");
			}
			ref.setAuthor(author);
			ref.setYear(MISSING_YEAR);

			try {
				if (refText.equals("1..")) {
					return null;
				}

				if (dotParts.length == 2) {
					String[] parts = dotParts[1].split("\\.");
					if (parts.length == 2) {
						ref.setSource(parts[0].replaceAll(",\\s?", " "));
						// A four-character tail such as "2005" is taken as the year; for
						// "Press,2008" the split below gives ["Press","2008"] and the first four
						// characters of the second part become the year.
						if (parts[1].length() == 4) {
							try {
								int y = Integer.parseInt(parts[1]);
								ref.setYear(String.valueOf(y));
							} catch (NumberFormatException e) {
								return ref;
							}
						} else {
							String[] yy = parts[1].split(",");
							if (yy.length == 2) {
								String year = MISSING_YEAR;
								try {
									year = yy[1].substring(0, 4);
								} catch (StringIndexOutOfBoundsException e) {
									System.err.println("CSSCI(324):" + refText + "\t" + e.getMessage());
								}
								ref.setYear(year);
							}
						}
					} else if (parts.length == 3) {
						// this is designed for processing book case
						ref.setSource(parts[0].replaceAll(",\\s?", " "));

						try {
							int y = Integer.parseInt(parts[2]);
							ref.setYear(String.valueOf(y));
						} catch (NumberFormatException e) {
							return ref;
						}
					} else if (parts.length == 4) {
						// parts[1] is the source, parts[2] the year and parts[3] the volume
						ref.setSource(parts[1]);
						ref.setYear(parts[2]);

						// With parts[3] = "12(3)" the volume is "12" and the text in parentheses,
						// "3", goes to the page field; "(3)" alone gives volume "3".
						int issueIndex = parts[3].indexOf("(");
						if (issueIndex > 0) {
							ref.setVolume(parts[3].substring(0, issueIndex));
							String issue = parts[3].substring(issueIndex);
							issue = issue.substring(1, issue.length() - 1);
							ref.setPage(issue);
						} else if (issueIndex == 0) {
							ref.setVolume(parts[3].substring(1, parts[3].length() - 1));
						} else {
							ref.setVolume(parts[3]);
						}
					} else if (parts.length == 7) {
						ref.setSource(parts[4].replaceAll(",\\s?", " "));
						ref.setYear(parts[5]);
						ref.setVolume(parts[6]);
					}
				} else if (dotParts.length == 3) {
					// the second field needs to be extracted
					String year = dotParts[2].length() >= 4 ? dotParts[2].substring(0, 4) : MISSING_YEAR;
					ref.setYear(year);

					int dot = dotParts[1].indexOf(".");
					String source = dotParts[1].substring(dot + 1);
					source = source.replaceAll("\\.", "");
					ref.setSource(source);

				}
			} catch (ArrayIndexOutOfBoundsException e) {
				System.err.println("CSSCI(370): " + refText + "\t" + e.getMessage());
			}

		} else {
			// Index 0 of this split is the leading number, so author, title and source are read
			// from index 1 onward.
			String[] parts = refText.split("\\.");
			ref.setYear(MISSING_YEAR);
			if (refText.contains("学位论文")) {
				if (parts.length == 4) {
					ref.setAuthor(parts[1]);

					ref.setSource(parts[2]);

					if (parts[3].length() == 4) {
						ref.setYear(parts[3]);
					} else {
						int comma = parts[3].indexOf(",");
						// For parts[3] = "Univ,2009" comma is 4 and the year is "2009"; with no
						// comma, comma is -1 and the first four characters are taken.
						String year = parts[3].length() >= comma + 5 ? parts[3].substring(comma + 1, comma + 5) : MISSING_YEAR;
						ref.setYear(year);
					}
					return ref;
				} else if (parts.length == 5) {
					ref.setAuthor(parts[1]);
					ref.setSource(parts[2]);
					ref.setYear(parts[4]);
					return ref;
				}
			}
			if (parts.length == 4) {

				ref.setAuthor(parts[1]);

				// With four parts the source is set only when the last part has a colon after its
				// first character; otherwise no source is set.
				if (parts[3].indexOf(":") > 0) {
					ref.setSource(parts[2]);
				}

			} else if (parts.length == 5) {
				ref.setAuthor(parts[1]);
				if (parts[2].contains("学位论文")) {
					ref.setTitle(parts[2]);
				}
				// Parenthesized parts containing a dot are removed and commas become spaces; a
				// result shorter than 3 characters falls back to parts[2].
				ref.setSource(parts[3].replaceAll("\\((.)+\\.(.)+\\)", "").replaceAll(",\\s?", " "));
				if (ref.getSource().length() < 3) {
					ref.setSource(parts[2]);
				}

				try {
					// "2010:12-15" gives year "2010" and page "12-15"; substring(5) skips the
					// separator after the year.
					ref.setYear(parts[4].substring(0, 4));
					if (parts[4].length() > 4) {
						ref.setPage(parts[4].substring(5));
					}
				} catch (StringIndexOutOfBoundsException e) {
					System.err.println("CSSCI(438): " + refText + "\t" + e.getMessage());
				}
			} else if (parts.length == 6) {
				ref.setAuthor(parts[1]);

				ref.setTitle(parts[2]);

				ref.setSource(parts[3]);

				ref.setYear(parts[4]);

				// "35(3)" splits to ["35","3"], giving volume 35 and page 3; "(18)" splits to
				// ["","18"], so only the page is set.
				String[] v = parts[5].split("[()]");
				// case 1: 2012(18).
				// case 2: 35(3) 4-5
				if (v.length == 2) {
					if (v[0].length() > 0) {
						ref.setVolume(v[0]);
					}
					if (v[1].length() > 0) {
						ref.setPage(v[1]);
					}
				}

			}
		}

		return ref;
	}

	/**
	 * Reads the text field, so a path typed by hand replaces any directory picked with Browse.
	 */
	public void setInputDirPath() {
		inputDirPath = inputDirTextField.getText();
		inputDir = new File(inputDirPath);
	}

	public void setOutputDirPath() {
		outputDirPath = outputDirTextField.getText();
		outputDir = new File(outputDirPath);
	}

	/**
	 * Only files directly in dir whose names start with "download" are converted; subdirectories
	 * are not searched. Clearing records first keeps each output limited to its own input.
	 */
	private void processDir(File dir) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					inputFileName = f.getName();
					if (inputFileName.startsWith("download")) {
						records.clear();
						parseFile(f);
						writeFile(f);
					}
				}
			}
		}
	}

	/**
	 * Starts in the last chosen input directory, or in the .solvenor folder under the user's home;
	 * on cancel the starting directory is returned unchanged.
	 */
	private File selectDir() {
		// Start in the input directory if one has been chosen
		File dir = new File(home);
		if (inputDir != null)
			dir = inputDir;

		// Set up a file chooser to make it easy for the user to choose a directory
		JFileChooser fc = new JFileChooser(dir);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle("Open File");

		// Display the file chooser, and let the user select a directory.
		int result = fc.showOpenDialog(this);
		// If the user did not press the Cancel button, then use
		// the directory they chose.
		if (result == JFileChooser.APPROVE_OPTION) {
			dir = fc.getSelectedFile();
		}

		return dir;
	}

	/**
	 * For "download_50.txt" the output is "download_50_wos.txt" in outputDirPath, which
	 * setOutputDirPath must have set first. An existing file of that name is overwritten, each
	 * record is followed by a newline, and I/O errors are only printed.
	 */
	public void writeFile(File inFile) {
		// write records to a file
		try {
			BufferedWriter bw = null;

			// We will write output to a file which has the same file name as the input data
			// file but with a suffix of the target database identifier
			String filename = inFile.getName().replaceAll(".txt", "_wos.txt");
			outFileName = outputDirPath + File.separator + filename;
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(outFileName)), "UTF-8"));

			try {
				for (WOSRec w : records) {
					bw.write(w.toISIExportFormat() + "\n");
				}
				bw.flush();
			} finally {
				bw.close();
			}
		} catch (IOException ex) {
			System.out.println("CSSCI_to_WoS(518): " + ex.getMessage());
		}

	}


	/**
	 * Order matters: the year and the counters must be reset before processDir, and the input and
	 * output paths must be read from the fields before any file is written.
	 */
	public void actionPerformed(ActionEvent e) {
		// Get the action command
		String cmd = e.getActionCommand();

		try {
			if (cmd.equals("Format Conversion")) {
				this.setFocusable(false);
				reportArea.requestFocus();
				MISSING_YEAR = missingYearTextField.getText();
				ValidReferences = 0;
				TotalReferences = 0;
				setInputDirPath();
				setOutputDirPath();
				processDir(inputDir);
				// With no references at all, accuracy stays 0 instead of 0/0, which in float would
				// give NaN in the report.
				float accuracy = 0;
				if(TotalReferences > 0) {
					// This is float division, so 2 of 3 references keeps its fractional percentage.
					accuracy = (ValidReferences * 100f) / TotalReferences;
				}
				reportArea.setText("Inputfile: " + inputDirTextField.getText() +
						"\nOutputfile: " + outputDirTextField.getText() +
						"\n\n" + ValidReferences + " of " + TotalReferences + " references have been converted successfully (" + accuracy + "%)");
			}

		}
		catch (Exception ex) {
			System.err.println("CSSCI2WOS(615): " + ex.getMessage());
		}
	}

	public void itemStateChanged(ItemEvent e) {
	}


	/**
	 * Creates every text field and the report area that actionPerformed reads, so it must run
	 * before any button is pressed.
	 */
	public void initGUI() {
		this.setLayout(new BorderLayout());
		controlPanel = new JPanel(new BorderLayout(  ));
		controlPanel.setPreferredSize(new Dimension(800,600));
		JTextArea instructions = new JTextArea();
		instructions.setBackground(Color.green);
		instructions.setText("\n\tInstructions:" +
				"\n\t\t1. Download your data from CSSCI" +
				"\n\t\t2. Save your data files as utf-8 encoded files to a directory as input" +
				"\n\t\t3. Select the input directory and a different directory as the output directory" +
				"\n\t\t4. Start the format conversion by pressing the Format Conversion button\n");
		controlPanel.add(instructions, BorderLayout.NORTH);
		inputDirTextField = new JTextField(51);
		outputDirTextField = new JTextField(50);

		textArea = new JTextArea();

		statusPanel = new JScrollPane(textArea);


		JPanel central = new JPanel();
		// Browse button
		central.add(new JLabel("Input Directory"));
		central.add(inputDirTextField);
		JButton browseInputDirButton = new JButton("Browse");		// directory for all to be processed input data files
		central.add(browseInputDirButton);
		// Both Browse buttons set the directory field and the text field, but conversion reads
		// only the text fields again.
		browseInputDirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				inputDir = selectDir();
				inputDirTextField.setText(inputDir.getAbsolutePath());
			}
		});

		central.add(new JLabel("Output Directory"));
		central.add(outputDirTextField);

		JButton browseOutputDirButton = new JButton("Browse");
		central.add(browseOutputDirButton);
		browseOutputDirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				outputDir = selectDir();
				outputDirTextField.setText(outputDir.getAbsolutePath());
			}
		});

		missingYearTextField = new JTextField();
		// The field shows the current fallback year, and actionPerformed copies it back into
		// MISSING_YEAR at the start of each run.
		missingYearTextField.setText(MISSING_YEAR);
		central.add(new JLabel("If the year of publication is missing, use "));
		central.add(missingYearTextField);
		central.add(new JLabel("instead.   "));

		JButton formatConversionButton = new JButton("Format Conversion");
		central.add(formatConversionButton);
		formatConversionButton.addActionListener(this);

		controlPanel.add(central, BorderLayout.CENTER);

		// Status panel
		reportArea = new JTextArea();
		reportArea.setFont(new Font("Arial", Font.BOLD, 14));
		reportArea.setEditable(false);
		statusPanel = new JScrollPane(reportArea);
		statusPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		statusPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		statusPanel.setBorder(BorderFactory.createCompoundBorder
				(BorderFactory.createTitledBorder("Status"), BorderFactory.createEmptyBorder(5,5,5,5)));

		int h = (int) getToolkit().getScreenSize().getHeight();
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, controlPanel,
				statusPanel);
		// The control panel gets the top fifth of the screen height, and the status report takes
		// the rest.
		splitPane.setDividerLocation((int) (h * 0.2));
		splitPane.setOneTouchExpandable(true);

		add(splitPane, BorderLayout.CENTER);
	}

	// test method
	public static void main(String[] args) {
		// initGUI is called before the panel is added, so all fields exist when the frame is
		// shown.
		CSSCI_to_WoS adaptor = new CSSCI_to_WoS();
		adaptor.initGUI();

		JFrame win = new JFrame();
		Container c = win.getContentPane();
		c.add(adaptor);
		win.setSize(800, 700);
		win.setVisible(true);
		win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}
