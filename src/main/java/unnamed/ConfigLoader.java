/*
 * Parses a '#'-delimited key:value resource into two parallel vectors and looks values up without
 * regard to case. It also offers static helpers for request signing, UTC timestamps and argument
 * checks. The constructor reads the whole resource once. getValue then finds a key's index in keys
 * and returns the entry at the same index in values, so the two vectors must stay equal in length
 * and order. signParams joins every key and value into one string and digests it with the secret
 * through DigestBuilder. utcTimestamp supplies the timeStamp value that ApiRequest adds.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class ConfigLoader {
	/**
	 * Keys are stored lowercased and trimmed, and index i pairs with values at index i.
	 */
	private Vector keys;
	private Vector values;

	public ConfigLoader(String path) {
		this.keys = new Vector();
		this.values = new Vector();

		DataInputStream in = null;
		try {
			in = new DataInputStream(this.getClass().getResourceAsStream(path));

			// Scan for the beginning:
			byte b = (byte) in.read();
			// Each entry starts at a '#'. The key runs up to ':', a newline or '#', and the value
			// runs up to the next '#' with newlines dropped. For example, "#Host: a.b\n#Port:80"
			// gives host -> a.b and port -> 80.
			while (b != -1) {
				String key = "";
				String value = "";

				while ((b != -1) && (b != '#')) {
					b = (byte) in.read();
				}

				// Get the key
				while ((b = (byte) in.read()) != -1) {
					if ((b == ':') || (b == '\n') || (b == '#')) {
						break;
					}
					key += (char) b;
				}

				// A blank key, as in "#:", stores nothing, and parsing resumes by scanning for the
				// next '#'.
				if (key.trim().length() > 0) {
					b = (byte) in.read();
					while ((b != -1) && (b != '#')) {
						if (b != '\n') {
							value += (char) b;
						}
						b = (byte) in.read();
					}
					this.keys.addElement(key.toLowerCase().trim());
					this.values.addElement(value.trim());
				}
			}
		} catch (final Exception e) {
			// A failing read stops parsing, and the pairs already read are kept.
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (final Exception e2) {
			}
		}
	}

	public final String getValue(final String key) {
		try {
			// For a missing key, indexOf gives -1 and elementAt throws, so null is returned; a
			// null key also ends in null.
			return (String) this.values.elementAt(this.keys.indexOf(key.toLowerCase()));
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * This constructor leaves keys and values null, so getValue on such an instance always returns
	 * null through the caught exception.
	 */
	public ConfigLoader() {
	}

	/**
	 * Signs all the parameters to be placed on URL.
	 * 
	 * @param Key
	 *            secret key value
	 * @param params
	 *            Hashtable
	 * @return signed value
	 */
	public static String signParams(final String Key, final Hashtable params) {
		DigestBuilder md;
		// The digest input follows whatever order EnumerationUtil.enumerate yields, and the loop
		// below keeps that order unchanged.
		final Enumeration enu = EnumerationUtil.enumerate(params.keys());
		Vector sortKeys = new Vector();
		while (enu.hasMoreElements()) {
			sortKeys.addElement(enu.nextElement());
		}
		final StringBuffer result = new StringBuffer();
		for (final Enumeration e = sortKeys.elements(); e.hasMoreElements();) {
			final String key = (String) e.nextElement();
			final String val = (String) params.get(key);
			// Pairs are appended with no separator, so apiKey=k and version=1 give
			// "apiKeykversion1". A null value appends "null".
			result.append(key);
			result.append(val);
		}

		final String mess = result.toString();
		md = new DigestBuilder();

		// init with the secret must come before update and digest.
		md.init(Key);
		md.update(mess);
		final String digest = md.digest();

		return digest;
	}

	/**
	 * return current time in "yyyy-MM-ddTHH:mm:ss.SSSZ" format
	 * 
	 * @return String current timestamp
	 */
	public static String utcTimestamp() {
		final StringBuffer dateValue = new StringBuffer();
		final Date d = new Date();
		final Calendar localCal = Calendar.getInstance();
		localCal.setTimeZone(TimeZone.getTimeZone("UTC"));
		localCal.setTime(d);

		dateValue.append(localCal.get(Calendar.YEAR)).append("-");

		// Calendar.MONTH counts from 0, hence the +1. Each field below is zero-padded to two
		// digits, and milliseconds to three.
		if ((localCal.get(Calendar.MONTH) + 1) >= 10) {
			dateValue.append(localCal.get(Calendar.MONTH) + 1).append("-");
		} else {
			dateValue.append("0").append(localCal.get(Calendar.MONTH) + 1).append("-");
		}
		if (localCal.get(Calendar.DAY_OF_MONTH) >= 10) {
			dateValue.append(localCal.get(Calendar.DAY_OF_MONTH)).append("T");
		} else {
			dateValue.append("0").append(localCal.get(Calendar.DAY_OF_MONTH)).append("T");
		}
		if (localCal.get(Calendar.HOUR_OF_DAY) >= 10) {
			dateValue.append(localCal.get(Calendar.HOUR_OF_DAY)).append(":");
		} else {
			dateValue.append("0").append(localCal.get(Calendar.HOUR_OF_DAY)).append(":");
		}
		if (localCal.get(Calendar.MINUTE) >= 10) {
			dateValue.append(localCal.get(Calendar.MINUTE)).append(":");
		} else {
			dateValue.append("0").append(localCal.get(Calendar.MINUTE)).append(":");
		}
		if (localCal.get(Calendar.SECOND) >= 10) {
			dateValue.append(localCal.get(Calendar.SECOND)).append(".");
		} else {
			dateValue.append("0").append(localCal.get(Calendar.SECOND)).append(".");
		}
		// For example, 5 ms becomes "005" and 45 ms becomes "045".
		if (localCal.get(Calendar.MILLISECOND) >= 100) {
			dateValue.append(localCal.get(Calendar.MILLISECOND)).append("Z");
		} else if (localCal.get(Calendar.MILLISECOND) >= 10) {
			dateValue.append("0").append(localCal.get(Calendar.MILLISECOND)).append("Z");
		} else {
			dateValue.append("00").append(localCal.get(Calendar.MILLISECOND)).append("Z");
		}

		Logger.log(" UTC Date : " + dateValue);
		return dateValue.toString();
	}

	/**
	 * check parameter is not null, blank or empty
	 * 
	 * @param param
	 *            value to check
	 * @param paramName
	 *            name used in the error message
	 */
	public static void requireNonEmpty(final Object param, final String paramName) {
		// Checks run in the order null, blank string, then empty Vector. A whitespace-only string
		// counts as blank, and any other non-null type passes.
		if (param == null) {
			throw new InvalidArgumentException(paramName + " parameter can not be null ");
		} else if ((param instanceof String) && ((String) param).trim().equals("")) {
			throw new InvalidArgumentException(paramName + " parameter can not be blank ");
		} else if ((param instanceof Vector) && (((Vector) param).size() == 0)) {
			throw new InvalidArgumentException(paramName + "  cannot be empty");
		}

	}

}
