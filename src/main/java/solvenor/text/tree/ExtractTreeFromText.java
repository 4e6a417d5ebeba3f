package solvenor.text.tree;

import solvenor.viz.tree.ConceptTree;

/*
 * This script is to transfer a text into a hierarchy tags B and then into a tree
 */
public class ExtractTreeFromText {

    public static void main(String[] args) {
        // A testing stub
        new ExtractTreeFromText();
    }

    public ExtractTreeFromText() {
        // set two parameters: the path to the hierarchy tags program directory
        // and the name of the input file
        String homeDirPath = "D:\\Software\\Perl\\";
        String topic = "terrorism";
        // Only the last assignment counts, so the input file is trump.txt under homeDirPath.
        topic = "trump";
        // Setting this to false skips the perl step.
        boolean ParseTextToTree = true;

        // the home directory stores the perl script files and is where the input and
        // output files will be stored.
        if (ParseTextToTree) {
            HierTagsB p = new HierTagsB(homeDirPath, topic);
            p.clear();
            p.exec();
        }

        new ConceptTree(homeDirPath, topic);
    }
}
