package com.ixrivik.wobrowser.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Traffic counters kept on disk between reports: the last reading per key and the increments
 * summed up locally since the last upload.
 */
public class TrafficBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Long> lastTrafficMap = new HashMap<String, Long>();
	private Map<String, Long> localTotalTrafficMap = new HashMap<String, Long>();

	public Map<String, Long> getLastTrafficMap() {
		return lastTrafficMap;
	}

	public void setLastTrafficMap(Map<String, Long> lastTrafficMap) {
		this.lastTrafficMap = lastTrafficMap;
	}

	public Map<String, Long> getLocalTotalTrafficMap() {
		return localTotalTrafficMap;
	}

	public void setLocalTotalTrafficMap(Map<String, Long> localTotalTrafficMap) {
		this.localTotalTrafficMap = localTotalTrafficMap;
	}
}
