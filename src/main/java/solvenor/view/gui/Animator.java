package solvenor.view.gui;

/**
 * The animation of the network panel. GraphPanel keeps a field of this type; the stepping through
 * time slices itself is done by GraphPanel (its animate button), so this class holds nothing.
 */
public class Animator {
}
