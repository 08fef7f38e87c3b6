/*
 * Callback interface reporting a status code, and then a result code with further numeric, flag
 * and string details.
 */
package listeners2;

public interface StatusListener {

	void onCode(int code);

	void onResult(int code, int reason, long total, long url, boolean odex,
			String fmt3, String fmt5, long total1);

}
