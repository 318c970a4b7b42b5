package unnamed;

/**
 * A code and its description, as listed by CurrencyCombo.
 */
public class KeyValue {
	public String key;
	public String value;
}
