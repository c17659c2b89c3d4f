/*
 * Call log entry whose identity is the pair of number and type: equals, hashCode and the natural
 * order all use only those two fields, so two records for the same number and type count as
 * duplicates in sets and sort next to each other.
 */
package cc.velroro.hotapp.model;

import java.util.Date;

public class CallRecord implements Comparable {
	private String number;
	private String name;
	private int type;
	private Date date;
	private int count;
	private int callLogId;
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	@Override
	public int hashCode() {
		// Mixes only number and type to match equals; number must be non-null here, in equals and
		// in compareRecord.
		return number.hashCode() + type;
	}

	@Override
	public boolean equals(Object o) {
		// Object.equals is reference identity, a fast path for the same instance.
		if (super.equals(o))
			return true;

		if (o == null || !(o instanceof CallRecord)) {
			return false;
		}

		CallRecord other = (CallRecord) o;

		return type == other.type && number.equals(other.number);
	}

	@Override
	public String toString() {
		return super.toString() + ":" + "number=" + number + "," + "type=" + type + "," + "name=" + name + "," + "date="
				+ date + "," + "count=" + count + "," + "callLogId=" + callLogId;
	}

	public int compareRecord(CallRecord o) {
		if (o == null)
			return 1;

		// Numbers order by String.compareTo, so "100" sorts before "20".
		int c = number.compareTo(o.number);
		if (c != 0)
			return c;
		// Example: equal numbers with types 1 and 3 give -1; equal types give 0.
		return type <= o.type ? (type < o.type ? -1 : 0) : 1;
	}

	@Override
	public int compareTo(Object another) {
		// Raw Comparable: the argument is cast, so anything but a CallRecord throws
		// ClassCastException.
		return compareRecord((CallRecord) another);
	}
}
