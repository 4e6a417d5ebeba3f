package solvenor.main;

/**
 * Release switch read throughout SolveNor. A public release logs usage events, hides the
 * functions still in development and carries the expiry date checked in SolveNor.main. The
 * command-line flag -private sets it to false before that check.
 */
public class VersionControl {

	/**
	 * True for the public release; only -private turns it off.
	 */
	public static boolean PublicRelease = true;
}
