/*
 * Builds the two parameter tables that concrete API requests send. The base table holds the key,
 * the version, the session and access-token values, and a UTC timestamp. The query table holds
 * paging, access-control, field selection, the logged-in user, the device and caller-supplied
 * extras. Session values come from the static Session accessors, and any that are null or empty
 * are left out.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ApiRequest {
	protected String apiKey;
	protected String version;
	protected String endpoint;
	/**
	 * A value of -1 means unset, and buildQueryParams omits offset and max while they stay at -1.
	 */
	private int offset = -1;
	private int maxResults = -1;
	private Hashtable extraParams = new Hashtable();
	private Vector selectKeys = new Vector();
	private Vector dataAcl = new Vector();

	protected final Hashtable buildBaseParams() {
		final Hashtable params = new Hashtable();
		params.put("apiKey", this.apiKey);
		params.put("version", this.version);
		if ((Session.getSessionId() != null) && (!Session.getSessionId().equals(""))) {
			Logger.log(" ########## Setting Session ##########");
			params.put("sessionId", Session.getSessionId());
		}
		if ((Session.getFbAccessToken() != null) && (!Session.getFbAccessToken().equals(""))) {
			params.put("fbAccessToken", Session.getFbAccessToken());
		}

		params.put("timeStamp", ConfigLoader.utcTimestamp());
		return params;
	}

	protected final Hashtable buildQueryParams() {

		final Hashtable query = new Hashtable();

		if (this.offset != -1) {
			query.put("offset", "" + this.offset);
		}
		if (this.maxResults != -1) {
			query.put("max", "" + this.maxResults);
		}

		if (this.dataAcl.size() > 0) {
			// The request's own ACL list wins, and the session-wide list is used only when this
			// one is empty.
			query.put("dataACL", toAclList(this.dataAcl).toString());
		} else if (Session.aclEntries.size() > 0) {
			query.put("dataACL", toAclList(Session.aclEntries).toString());
		}

		if (this.selectKeys.size() > 0) {
			final JSONObject fieldMask = new JSONObject();
			for (int i = 0; i < this.selectKeys.size(); i++) {
				// Each selected key maps to "1", so the keys name and age give an object holding
				// name:"1" and age:"1".
				fieldMask.put((String) this.selectKeys.elementAt(i), "1");
			}
			query.put("selectKeys", fieldMask.toString());
		}

		query.put("SDKName", "J2ME");

		if ((Session.getLoggedInUser() != null) && (!Session.getLoggedInUser().equals(""))) {
			query.put("loggedInUser", Session.getLoggedInUser());
		}

		if ((Session.getDeviceId() != null) && (!Session.getDeviceId().equals(""))) {
			query.put("deviceId", Session.getDeviceId());
		}

		// append other query parameters
		if (this.extraParams.size() > 0) {
			final Enumeration enu = this.extraParams.keys();
			while (enu.hasMoreElements()) {
		        String key = (String) enu.nextElement();
		        String val = (String) this.extraParams.get(key);
				// Extras with a null or empty key or value are skipped. Extras are put last, so an
				// extra with a matching key overrides an earlier entry such as SDKName.
				if ((key != null) && !key.equals("") && (val != null) && !val.equals("")) {
					query.put(key, val);
					
				}
			}
		}

		return query;
	}

	private static JSONArray toAclList(Vector aclLists) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < aclLists.size(); i++) {
			AclEntry entry = (AclEntry) aclLists.elementAt(i);
			JSONObject builder = new JSONObject();

			// Each entry becomes its own single-key object, so two entries give
			// [{"k1":"v1"},{"k2":"v2"}] rather than one merged object.
			list.put(builder.put(entry.key, entry.value));
		}
		return list;
	}
}
