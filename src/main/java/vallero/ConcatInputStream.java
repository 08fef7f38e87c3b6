/*
 * Reads two byte-array slices back to back as one unsigned byte stream: primary first, then
 * secondary, then end of stream.
 */
package vallero;

import java.io.InputStream;

public class ConcatInputStream extends InputStream {

	private byte[] primary;

	private byte[] secondary;

	private int primaryOffset;

	private int secondaryOffset;

	private int primaryLength;

	private int secondaryLength;

	/**
	 * Counts bytes read across both slices; once it reaches primaryLength, reads switch to
	 * secondary.
	 */
	private int position = 0;

	public ConcatInputStream(byte[] primary, int primaryOffset,
			int primaryLength, byte[] secondary, int secondaryOffset,
			int secondaryLength) {
		this.primary = primary;
		this.secondary = secondary;
		this.primaryOffset = primaryOffset;
		this.secondaryOffset = secondaryOffset;
		this.primaryLength = primaryLength;
		this.secondaryLength = secondaryLength;
	}

	@Override
	public int read() {
		int value;
		if (position < primaryLength) {
			value = primary[primaryOffset + position];
		} else if (position < primaryLength + secondaryLength) {
			value = secondary[secondaryOffset + position - primaryLength];
		} else {
			return -1;
		}
		
		// Java bytes are signed, so -1 becomes 255. Results stay in 0..255, with -1 used only for
		// end of stream.
		int result = value<0?256+value:value;
		position++;
		return result;
	}

}
