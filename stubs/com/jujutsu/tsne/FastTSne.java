/*
 * Stand-in for the T-SNE-Java library's FastTSne (not served by any registry): the same exact
 * t-SNE as TSne.
 */
package com.jujutsu.tsne;

public class FastTSne extends TSne {
}
