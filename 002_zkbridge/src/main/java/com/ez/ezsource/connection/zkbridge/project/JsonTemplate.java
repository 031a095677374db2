/*
 * Builds the node path and JSON payload that record a session: the path comes from the session
 * UUID, and the payload holds the session id, application, creation date and time, user, host and
 * environment list. The payload is built as nested maps, with the "ext" map added after the main
 * map so that optional debug entries can join it, and is then serialized in one step.
 */
package com.ez.ezsource.connection.zkbridge.project;

import com.ez.ezsource.connection.zkbridge.SessionInfo;
import com.ez.json.tools.binding.JsonGenerator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonTemplate {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\u00a9 Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(JsonTemplate.class);

	/**
	 * %s takes the UUID's toString form, giving /ez/ad/session/session-<uuid>.
	 */
	public static final String SESSION_MAPPING_NODE = "/ez/ad/session/session-%s";
	public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	public static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");

	public static String getSessionMappingNode(UUID sessionId) {
		return String.format(SESSION_MAPPING_NODE, sessionId);
	}

	public static String getSessionNodePayload(UUID environmentId, SessionInfo si, Map<String, String> debugInfo) {
		String json = null;
		LocalDateTime date = LocalDateTime.now();
		Map<String, Object> data = new HashMap<String, Object>() {{ 
			put("formatVersion", "1.0");
			put("sessionId", si.getSessionId().toString());
			put("application", new HashMap<String, Object>() {{
				put("id", si.getApplicationId());
				put("name", si.getApplicationName());
				}});
			put("created", new HashMap<String, Object>() {{
				put("date", DATE_FORMAT.format(date));
				put("time", TIME_FORMAT.format(date));
				// The user node is added when either the name or the domain is set; the missing
				// one is stored as a null value.
				if (si.getUsername() != null || si.getDomain() != null) {
					put("user", new HashMap<String, Object>() {{
						put("name", si.getUsername());
						put("domain", si.getDomain());
						}});
				}
				put("host", si.getHost());
				}});
			}};
		Map<String, Object> ext = new HashMap<String, Object>() {{
			put("environments", new ArrayList<String>(){{
				add(environmentId.toString());	
			}});
		}};
		data.put("ext", ext);
		// Null or empty debug info adds nothing, so "ext" then holds only the environments.
		if(debugInfo != null && debugInfo.size() > 0){
			// debug info goes next to the environments in the same "ext" node
			ext.put("debug_info", new HashMap<String, Object>(){{
				putAll(debugInfo);
			}});
		}
		
		// A serialization failure is logged, and the method then returns null instead of throwing.
		try {
			json = JsonGenerator.toJsonString(data);
		} catch (Exception ex) {
			L.error("", ex);
		}

		return json;
	}
}
