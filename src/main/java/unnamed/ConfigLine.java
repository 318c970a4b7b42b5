package unnamed;

/**
 * One line of a PropertyFile, written back by save() as the text serialize() returns.
 */
public interface ConfigLine {

	public String serialize();

}
