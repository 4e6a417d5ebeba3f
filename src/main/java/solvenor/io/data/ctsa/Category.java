package solvenor.io.data.ctsa;

/**
 * The labels of a department in labels.txt: the discipline and the broader science it belongs
 * to, used in place of the department's address in institution networks.
 */
public class Category {

	String label, discipline, science;

	public Category(String label, String discipline, String science) {
		this.label = label;
		this.discipline = discipline;
		this.science = science;
	}

	public String getDiscipline() {
		return discipline;
	}

	public String getScience() {
		return science;
	}
}
