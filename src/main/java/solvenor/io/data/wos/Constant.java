package solvenor.io.data.wos;

/**
 * Counts shared by the import: the distinct valid and invalid cited references of the last run.
 * They are floats because the main window prints them with %f.
 */
public class Constant {

	public static float validCR = 0;
	public static float invalidCR = 0;
}
