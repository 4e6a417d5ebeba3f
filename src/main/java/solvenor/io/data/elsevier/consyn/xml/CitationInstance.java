/*
 * Holds the reference IDs named by one citation and the character offset where it starts, and
 * turns citations into sentence contexts. Ordering is by offset only, so instances used as TreeMap
 * keys in extractCitationContexts come out in text order.
 */
package solvenor.io.data.elsevier.consyn.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class holds a set of cited references and the start position of that
 * citation within the ContentSection.
 */
public class CitationInstance implements Comparable<CitationInstance> {

    int textStart;
    ArrayList<String> refs;

    public CitationInstance() {
        super();
    }

    public CitationInstance(String refsCited, int from) {
        // IDs are separated by whitespace; leading whitespace in refsCited would add an empty
        // first entry.
        String[] ref = refsCited.split("\\s+");
        refs = new ArrayList<>();
        refs.addAll(Arrays.asList(ref));
        textStart = from;
    }

    public boolean IsCited(String bibID) {
        for (String r : refs) {
            if (r.equals(bibID)) {
                return true;
            }
        }
        return false;
    }

    public boolean IsInSection(Section s) {
        // The range is half-open: a citation at start + length belongs to the next section, not to
        // this one.
        if (textStart >= s.getTextStart() && textStart < (s.getTextStart() + s.getTextLength())) {
            return true;
        }
        return false;
    }

    public ArrayList<String> getRefs() {
        return refs;
    }

    public void setRefs(ArrayList<String> refs) {
        this.refs = refs;
    }

    public int getTextStart() {
        return textStart;
    }

    public void setTextStart(int textStart) {
        this.textStart = textStart;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (String r : refs) {
            s.append(r + " ");
        }
        return s.toString().trim();
    }

    /**
     * Extract sentence contexts for each cited articles.
     *
     * @param paragraph
     * @param citationInstancesInRange
     * @return a map of citationInstance and its sentence contexts
     */
    public static Map<CitationInstance, ArrayList<String>> extractCitationContexts(Paragraph paragraph, ArrayList<CitationInstance> citationInstancesInRange) {

        // Because compareTo looks only at textStart, two instances at the same offset share one
        // key and their contexts go into one list.
        Map<CitationInstance, ArrayList<String>> citationToContext = new TreeMap<>();

        /**
         * Extract context information for each sentence context.
         *
         */
        int beginPosition = paragraph.getTextStart();
        String text = paragraph.getBody();
        // Each sentence is assumed to be followed by exactly one '.' or '?', so positions advance
        // by length + 1; empty pieces from repeated marks still advance by 1, which keeps the
        // offsets aligned. Example: start 100 and body 'Ab cd. Ef gh.' give 'Ab cd' covering (100,
        // 106] and ' Ef gh'; a citation at 104 gets 'Ab cd. Ef gh'.
        String[] sentences = text.split("[\\.\\?]");
        for (CitationInstance c : citationInstancesInRange) {
            int locationOfCitation = c.getTextStart();
            int currentPosition = beginPosition;
            int size = sentences.length;
            for (int i = 0; i < size; i++) {
                String s = sentences[i];
                // A citation exactly at the paragraph start matches no sentence and gets no entry.
                if (currentPosition < locationOfCitation && locationOfCitation <= (currentPosition + s.length() + 1)) {
                    // found the sentence the citation is located in
                    String citationContext = s;
                    if (i > 0) {
                        // Neighbouring sentences are rejoined with '.', even where the original
                        // mark was '?'.
                        citationContext = sentences[i - 1] + "." + citationContext;// attach the previous sentence
                    }
                    if (i + 1 < size) {
                        citationContext = citationContext + "." + sentences[i + 1];
                    }
                    ArrayList<String> contexts = new ArrayList<>();
                    if (citationToContext.containsKey(c)) {
                        contexts = citationToContext.get(c);
                    }
                    contexts.add(citationContext);
                    citationToContext.put(c, contexts);
                }
                currentPosition = currentPosition + s.length() + 1;

            }
        }
        return citationToContext;
    }

    @Override
    public int compareTo(CitationInstance other) {
       return Integer.compare(textStart, other.getTextStart());
    }

    public int getSizeOfPatch() {
        return refs.size();
    }
}
