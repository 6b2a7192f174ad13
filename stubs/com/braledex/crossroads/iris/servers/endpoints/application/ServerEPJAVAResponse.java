/*
 * Stand-in for the Braledex Crossroads Iris endpoint API, which cannot be had here:
 * the response an endpoint hands back to the Iris server, holding the response's mapped data.
 */
package com.braledex.crossroads.iris.servers.endpoints.application;

import java.util.HashMap;

public class ServerEPJAVAResponse {

	private final HashMap<String, String> mappedData;

	/**
	 * @param mappedData the response's mapped data
	 * @param flag       passed by every endpoint as false; this stand-in does not read it
	 */
	public ServerEPJAVAResponse(HashMap<String, String> mappedData, boolean flag) {
		this.mappedData = mappedData;
	}

	public HashMap<String, String> getMappedData() {
		return mappedData;
	}
}
