package solvenor.util.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders strings by the integer values they contain, lowest first.
 */
public class IntAsStringComparator implements Comparator, Serializable {

	public IntAsStringComparator() {
	}

	/**
	 * Compares numerically, not lexically: "9" sorts before "10". A null on either side compares
	 * equal.
	 */
	@Override
	public int compare(Object n1, Object n2) {
		if ((n1 == null) || (n2 == null)) {
			return 0;
		} else {
			if (n1 instanceof String == true) {
				if (n2 instanceof String == true) {
					try {
						int a1 = Integer.parseInt((String)n1);
						int a2 = Integer.parseInt((String)n2);
						//compare the two parsed integers
						if (a1 > a2)
							return 1;
						else if (a1 != a2)
							return -1;
						else
							return 0;
					} catch (Exception e) {
						//non-numeric strings sort after numeric ones, and lexically among themselves
						boolean ok1 = isInt((String)n1);
						boolean ok2 = isInt((String)n2);
						if (ok1 != ok2)
							return ok1 ? -1 : 1;
						return ((String)n1).compareTo((String)n2);
					}
				} else //n2 is not String
				{
					throw new ClassCastException();
				}
			} else //n1 is not String
			{
				throw new ClassCastException();
			}
		}
	}

	private static boolean isInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
