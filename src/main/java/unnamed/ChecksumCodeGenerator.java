package unnamed;

/**
 * Generates and checks strings to match two known checksums.
 */
public class ChecksumCodeGenerator
{
	private static final int CODE_LENGTH = 16;

	private int firstChecksum, secondChecksum;

	public ChecksumCodeGenerator (int firstChecksum, int secondChecksum)
	{
		this.firstChecksum = firstChecksum;
		this.secondChecksum = secondChecksum;
	}

	/**
	 * Returns true if the checksum of the string is the first checksum known
	 */
	public boolean matchesFirstChecksum (String code)
	{
		return computeChecksum (code) == firstChecksum;
	}

	/**
	 * Returns true if the checksum of the string is the second checksum known
	 */
	public boolean matchesSecondChecksum (String code)
	{
		return computeChecksum (code) == secondChecksum;
	}

	/**
	 * Generates a 16-character-long string, all uppercase letters, which has the same
	 * checksum as the first checksum.
	 */
	public String generateFirstChecksumCode ()
	{
		String code;
		// Draws random codes until one matches. The target must lie between 1040, sixteen A's, and
		// 1440, sixteen Z's, or this loop never ends.
		do
		{
			code = "";
			for (int i = 0; i < CODE_LENGTH; i++)
			{
				code += randomUpperLetter ();
			}
		}
		while (!matchesFirstChecksum (code));

		return code;
	}

	/**
	 * Generates a 16-character-long string, all uppercase letters, which has the same
	 * checksum as the second checksum.
	 */
	public String generateSecondChecksumCode ()
	{
		String code;
		do
		{
			code = "";
			for (int i = 0; i < CODE_LENGTH; i++)
			{
				code += randomUpperLetter ();
			}
		}
		while (!matchesSecondChecksum (code));

		return code;
	}

	/**
	 * Sum of the character codes, so order does not matter; for example, AB and BA both give 131.
	 */
	private int computeChecksum (String text)
	{
		int result = 0;
		for (int i = 0; i < text.length (); i++)
		{
			result += text.charAt (i);
		}

		return result;
	}

	private char randomUpperLetter ()
	{
		return (char)randomInt ('A', 'Z');
	}

	/**
	 * Includes both bounds: Math.random is below 1, so A to Z gives 65 to 90.
	 */
	private int randomInt (int min, int max)
	{
		return min + (int)(Math.random () * (max - min + 1));
	}
}
