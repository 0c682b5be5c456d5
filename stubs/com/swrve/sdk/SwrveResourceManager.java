package com.swrve.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Swrve SDK's resource manager: answers from the resources it holds, else the default. */
public class SwrveResourceManager {
	/** resource id -> (attribute id -> value) */
	final Map<String, Map<String, String>> resources = new HashMap<String, Map<String, String>>();

	public String getAttributeAsString(String resourceId, String attributeId, String defaultValue) {
		Map<String, String> attributes = resources.get(resourceId);
		return attributes != null && attributes.containsKey(attributeId) ? attributes.get(attributeId) : defaultValue;
	}
}
