package mil.peldaren.usace.hec.sample;

public class SampleLibrary {

	public SampleLibrary() {
	}

	/**
	 * Concatenates the string inputs. If null is given a default string "fizz" is used.
	 *
	 * @param s Input string.
	 * @return A concatenated string.
	 */
	public String fizzBuzz(String s) {
		if (s == null) {
			// Null yields just "fizz", with no "buzz" appended.
			return "fizz";
		}
		
		// For example, "a" gives "abuzz".
		return s + "buzz";
	}
}
