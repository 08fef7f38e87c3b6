package vallero;

import com.tencent.android.tpns.mqtt.MqttException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An on-the-wire message carrying a message id and a list of names.
 *
 */
public class MqttNamesMessage extends WireMessage {

	private String[] names;

	private int nameCount;

	public MqttNamesMessage(String[] names) {
		super((byte) 10);
		this.names = names;
		this.nameCount = names.length;
	}

	@Override
	protected byte getHeaderFlags() {
		// Bit value 2 is always set; 8 is added only for a duplicate, so a duplicate gives 10,
		// otherwise 2.
		return (byte) (2 | (duplicate ? 8 : 0));
	}

	@Override
	public byte[] getPayload() throws MqttException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// Names are written back to back in array order with no count, so a reader can only
			// recover them by reading until the data runs out.
			for (int i = 0; i < nameCount; i++) {
				encodeUTF8(dos, names[i]);
			}

			dos.flush();
			return bos.toByteArray();
		} catch (IOException ex) {
			throw new MqttException(ex);
		}
	}

	@Override
	protected byte[] getVariableHeader() throws MqttException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// writeShort keeps the low 16 bits of msgId, matching the readUnsignedShort in the
			// decoding constructor.
			dos.writeShort(msgId);
			dos.flush();
			return bos.toByteArray();
		} catch (IOException ex) {
			throw new MqttException(ex);
		}
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(" names:[");
		for (int i = 0; i < nameCount; i++) {
			if (i > 0) {
				buf.append(", ");
			}
			buf.append("\"" + names[i] + "\"");
		}
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Constructor - decodes the message id and the names from the given
	 * data.
	 * 
	 * @param info
	 *            the fixed header byte.
	 * @param data
	 *            the byte[] containing the message id and the names.
	 * @throws IOException
	 *             if the message id cannot be read.
	 */
	public MqttNamesMessage(byte info, byte[] data) throws IOException {
		super((byte) 10);
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		// Data shorter than two bytes makes this throw an EOFException, an IOException.
		msgId = dis.readUnsignedShort();
		boolean done = false;
		nameCount = 0;
		names = new String[10];

		// Any Throwable while decoding a name ends the loop, and the names decoded so far are kept
		// in nameCount.
		while (!done) {
			try {
				if (nameCount == names.length) {
					String[] grown = new String[names.length * 2];
					System.arraycopy(names, 0, grown, 0, nameCount);
					names = grown;
				}
				names[nameCount] = decodeUTF8(dis);
				nameCount++;
			} catch (Throwable ex) {
				// eof
				done = true;
			}
		}

		dis.close();
	}
}
