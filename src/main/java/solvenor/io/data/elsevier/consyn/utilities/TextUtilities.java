package solvenor.io.data.elsevier.consyn.utilities;

import java.util.HashSet;
import java.util.Set;

public class TextUtilities {

    /**
     * This is case-sensitive and counts one-character tokens. Leading whitespace adds an empty
     * token, so " a b" counts 3.
     */
    public static int countUniqueWords(String text) {
        Set<String> uniqueWords = new HashSet<String>();
        String tokens[] = text.split("\\s+");
        for (String w : tokens) {
            uniqueWords.add(w);
        }
        return uniqueWords.size();
    }

    /**
     * Words of one character are dropped and the rest are lowercased, so "A Cat cat" gives {cat}.
     */
    public static HashSet<String> getUniqueWords(String string) {
        HashSet<String> words = new HashSet<>();
        String[] ws = string.split("\\s+");
        for (String w : ws) {
            if (w.length() > 1) { // more than one character
                w = w.toLowerCase();
                words.add(w);                
            }
        }
        return words;
    }

    /**
     * Overlap rate of two word sets: twice the common size over the sum of
     * both sizes. Sa is reduced to the common words.
     * @param Sa Set A
     * @param Sb Set B
     * @return the overlap rate
     */
    public static float getSetOverlapRate(HashSet<String> Sa, HashSet<String> Sb) {
        // Sizes are taken before retainAll changes Sa. For example, {a,b,c} and {b,c,d} give 2*2/6
        // = 0.67. Two empty sets give NaN.
        float sizeA = Sa.size();
        float sizeB = Sb.size();
        Sa.retainAll(Sb);
        float common = Sa.size();
        return 2f * common / (sizeA + sizeB);
    }

    public static int wordCount(String text) {
        // An empty string still counts as one word.
        String words[] = text.split("\\s+");
        return words.length;
    }
}
