package solvenor.text.tree;

import java.util.HashSet;
import java.util.Set;

/*
 A wrapper for a simple subject-verb-object proposition
 */
public class Proposition {

    String subject;
    String verb; //describe the action taken by the subject
    String object; //noun or pronoun that an action is performed 
    String text;
    float recall;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        // A null argument throws NullPointerException, and the same holds for the other setters.
        this.subject = subject.trim();
    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb.trim();
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object.trim();
    }

    // Test with a single space "xxx yyy uuu"
    public String toString(String delim) {
        // Any part that was never set prints as "null".
        return subject + delim + verb + delim + object;
    }

    public float getRecall() {
        return recall;
    }

    // counts distinct whitespace-separated words
    private int countUniqueWords(String _text) {
        Set<String> uniqueWords = new HashSet<String>();
        // Leading whitespace yields an empty first token, which counts as one word.
        String[] words = _text.split("\\s+");

        for (String w : words) {
            uniqueWords.add(w);
        }

        return uniqueWords.size();
    }

    // calculates the recall of proposition
    public void setRecall() {
        // text must be set first, or this throws NullPointerException.
        float total = countUniqueWords(text);
        if (total > 0) {
            // Unique proposition words divided by unique text words. Text "cats chase mice at
            // night" with proposition "cats chase mice" gives 3/5 = 0.6. Proposition words that
            // are absent from the text can push the value above 1.
            recall = countUniqueWords(toString(" ")) / total;
        } else {
            recall = 0;
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int wordCount(String _text) {
        String[] words = _text.split("\\s+");

        return words.length;
    }

    // similarity of two propositions (p, q); currently always 0
    public static float sim(Proposition p, Proposition q) {
        float sim = 0.0f;

        return sim;
    }
}
