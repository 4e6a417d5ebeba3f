package solvenor.io.data.amazon;

/**
 * One customer review: its star rating and its text.
 */
public class Review {

	float rating;
	String content;

	public Review(float rating, String content) {
		this.rating = rating;
		this.content = content;
	}

	public float getRating() {
		return rating;
	}

	public String getContent() {
		return content;
	}
}
