/*
 * Stand-in for the Braledex Crossroads Iris endpoint API, which cannot be had here:
 * the base of a Java endpoint that the Iris server loads, only with the members the endpoints use.
 */
package com.braledex.crossroads.iris.servers.endpoints.application;

import java.util.HashMap;

public abstract class ServerEPJAVAAbstract {

	private final HashMap<String, String> properties = new HashMap<String, String>();

	/**
	 * @return the endpoint properties that the host gives this endpoint (USER, URL_ENDPOINT, ...)
	 */
	public HashMap<String, String> getProperties() {
		return properties;
	}

	public abstract void initialize() throws Exception;

	public abstract ServerEPJAVAResponse execute(ServerEPJAVARequest cr) throws Exception;

	public abstract void shutdown() throws Exception;
}
