package solvenor.io.net;

/**
 * A web search started from the network view. The view only keeps a reference to one (GraphPanel
 * declares a WebSearch field); the searches themselves are built by
 * edu.rendanor.solvenor.util.Search, so nothing is called on this class.
 */
public class WebSearch {

	public WebSearch() {
	}
}
