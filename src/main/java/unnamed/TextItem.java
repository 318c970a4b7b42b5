/*
 * Config line that holds raw text and serializes it unchanged.
 */
package unnamed;

public class TextItem implements ConfigLine {
	
	public String text = null;

	public TextItem(String text) {
		this.text = text;
	}
	
	public String getText() {
		return this.text;
	}

	public String serialize() {
		return this.text;
	}

}
