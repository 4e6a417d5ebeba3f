/*
 * Runs a jar as a child java process on construction, writing its output and errors together to
 * tmp.txt in the working directory and waiting until the process ends.
 */
package solvenor.io.data.elsevier.consyn.predications.extraction.plugins;

import java.io.File;
import java.io.IOException;

public class SVOExtractionPlugin {

    public SVOExtractionPlugin() {

        String jar = "D:\\Dropbox\\Software\\Consyn\\ConsynSVOExtraction\\dist\\ConsynSVOExtraction.jar";
        String[] command = {"java", "-jar", jar};
        try {
            ProcessBuilder pb = new ProcessBuilder(command);
            // Merges stderr into stdout so that both land in the same file.
            pb.redirectErrorStream(true);
            File outputFile = new File("tmp.txt");
            pb.redirectOutput(ProcessBuilder.Redirect.to(outputFile));
            Process p = pb.start();
            if (p.waitFor() != 0) {

            }

            System.err.println("SVOExtraction: Completed!");

        } catch (IOException | InterruptedException ex) {

            System.err.println("SVOExtraction: " + ex.getMessage());
        }
    }

    public static void main(String[] args) {
        new SVOExtractionPlugin();

    }
}
