/*
 * Maps the search gender filter to the lowercase strings sent as "searchGender", and maps those
 * strings back.
 */
package cc.velroro.hotapp.api;

public enum Gender {

	FEMALE("female"), MALE("male"), ALL("all");

	public static Gender fromValue(String value) {
		if (FEMALE.value.equals(value)) {
			return FEMALE;
		} else if (MALE.value.equals(value)) {
			return MALE;
		} else if (ALL.value.equals(value)) {
			return ALL;
		}
		// Any other string, including null, throws IllegalArgumentException. Matching is
		// case-sensitive, so "Male" fails.
		throw new IllegalArgumentException();
	}

	private String value;

	private Gender(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
