/*
 * Stand-in for the Braledex Crossroads Iris endpoint API, which cannot be had here:
 * the request that the Iris server hands an endpoint, holding the request's mapped data.
 */
package com.braledex.crossroads.iris.servers.endpoints.application;

import java.util.HashMap;

public class ServerEPJAVARequest {

	private final HashMap<String, String> mappedData;

	public ServerEPJAVARequest(HashMap<String, String> mappedData) {
		this.mappedData = mappedData;
	}

	public HashMap<String, String> getMappedData() {
		return mappedData;
	}
}
