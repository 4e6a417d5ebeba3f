package solvenor.text.tree;

import solvenor.viz.tree.ConceptTree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/*
 A wrapper for converting essays into the hierarchical categories 
 First step: Invoking the perl program
 */
public class HierTagsB {

    String script_name;
    String home_dir_name;   // directory that stores the perl scripts and input files
    String input_file_name;
    String output_file_name;

    String topic; // the name of input file 

    public HierTagsB(String homeDirPath, String topic) {
        this.home_dir_name = homeDirPath;
        this.topic = topic;
        this.script_name = this.home_dir_name + File.separator + "reconstr_B.pl";
        // The input is <topic>.txt in the home directory. filter changes both topic and this path.
        input_file_name = this.home_dir_name + File.separator + topic + ".txt";
        output_file_name = this.home_dir_name + File.separator + "output_message.txt";
    }

    /**
     * Writes each input line that keeps at least one filter word to <topic>_filtered.txt and
     * points later steps at that file. Does nothing when the filter file is missing.
     */
    public void filter(String filter_file_path) {
        FileReader in = null;
        FileReader filter = null;
        FileWriter fw = null;

        try {
            File inFile = new File(input_file_name);
            File filterFile = new File(filter_file_path);
            if (!filterFile.exists()) {
                return;
            }
            in = new FileReader(inFile);
            filter = new FileReader(filterFile);
            BufferedReader inBR = new BufferedReader(in);
            BufferedReader filterBR = new BufferedReader(filter);

            Set<String> filterSet = new HashSet<String>();

            String line = null;
            while ((line = filterBR.readLine()) != null) {
                // remove the section index
                String[] row = line.split(": ");
                if (row.length > 1) {
                    line = row[row.length - 1];
                }
                // Each hyphen, whitespace or '+' character becomes one underscore, so two spaces
                // give two underscores.
                line = line.toLowerCase().replaceAll("[\\-\\s+]", "_");
                filterSet.add(line);
            }
            filterBR.close();
            filter.close();

            // Calling filter a second time appends another "_filtered" suffix.
            topic = topic + "_filtered";
            String filtered_input_file_name = this.home_dir_name + File.separator + topic + ".txt";
            fw = new FileWriter(filtered_input_file_name);
            BufferedWriter bw = new BufferedWriter(fw);

            // open the input file, and filter out those words not in filterBR
            while ((line = inBR.readLine()) != null) {
                // Each input line needs a tab. The part before the tab is copied as the line's
                // key, and the words after it are matched.
                String[] row = line.split("\\t"); // 2nd column should be counted toward parsing
                String UT = row[0];
                row = row[1].split("\\s+"); // seperate words into an array
                int length = row.length;
                int matched = 0;
                StringBuilder filtered_line = new StringBuilder();
                filtered_line.append(UT).append(" ");
                for (int i = 0; i < length; i++) {
                    String word = row[i]; // change all hyphens to underscore
                    // Input words are not lowercased, so only words already in lower case can
                    // match the lowercased filter entries.
                    word = word.replaceAll("-", "_");
                    if (filterSet.contains(word)) { // only parse word in the filter 
                        matched++;
                        filtered_line.append(word);
                        if (i < length - 1) {
                            filtered_line.append(" ");
                        }
                    }
                }
                // only lines with at least one matched word are kept
                if (matched >= 1) {
                    // trim drops the space left after the last kept word when the words after it
                    // did not match.
                    bw.write(filtered_line.toString().trim() + "\n");
                }
            }

            bw.flush();
            fw.flush();
            bw.close();
            fw.close();

            inBR.close();
            in.close();
            // reset the input file 
            input_file_name = this.home_dir_name + File.separator + topic + ".txt";
        } catch (IOException ex) {
            System.err.println("HierTagsB(112): " + ex.getMessage());
        } finally {
            closeQuietly(in);
            closeQuietly(filter);
            closeQuietly(fw);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ex) {
                System.err.println("HierTagsB: " + ex.getMessage());
            }
        }
    }

    // The main method for invoking the reconstr_B.pl script
    public void exec() {
        try {
            // delete the invoking output_message.txt 
            clear();

            // an array of string as command
            String[] command = {"perl",
                this.script_name,
                "-tags",
                this.input_file_name};

            ProcessBuilder pb = new ProcessBuilder(command);
            // stderr goes into the same output file as stdout.
            pb.redirectErrorStream(true);

            File outputFile = new File(output_file_name);
            // redirect the output of execution to outputFile
            pb.redirectOutput(ProcessBuilder.Redirect.to(outputFile));

            Process p = pb.start();
            // Wait for completion
            p.waitFor();
        } catch (IOException | InterruptedException ex) {
            System.err.println("HierTagsB(136): " + ex.getMessage());
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

    }

    public void clear() {
        // rm *_B_multiparent.txt, output_message.txt and *.graphml
        File dir = new File(this.home_dir_name);
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read, and in that case
        // nothing is deleted.
        if (files == null) {
            return;
        }
        for (File f : files) {
            String fname = f.getName();
            // The suffix test also matches any name that merely ends with "output_message.txt".
            if (fname.endsWith("_B_multiparent.txt") || fname.endsWith("output_message.txt") || fname.endsWith(".graphml")) {
                f.delete();
            }
        }
    }

    public static void main(String[] args) {
        String homeDirPath = "D:\\Software\\Perl";
        String topic = "trump";

        topic = "IVI305";
        topic = "tools_test";
        topic = "tools";
        topic = "JOI667";

        HierTagsB p = new HierTagsB(homeDirPath, topic);
        // choose only named entities and terms
        p.filter(homeDirPath + File.separator + "mapping_science_filter.txt");
        p.clear();
        p.exec();

        new ConceptTree(homeDirPath, topic + "_filtered");

    }
}
