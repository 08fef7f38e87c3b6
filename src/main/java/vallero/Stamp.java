/*
 * Pairs a timestamp with a count; only the timestamp has a getter.
 */
package vallero;

public class Stamp {

	private long timestamp;

	private int count;

	public Stamp(long timestamp, int count) {
		this.timestamp = timestamp;
		this.count = count;
	}

	public long getTimestamp() {
		return timestamp;
	}

}
