/*
 * Stand-in for the Iris server's part in running an endpoint, which cannot be had here.
 * Usage: EndpointHost <endpoint class> <properties file> [key=value ...]
 * It loads the endpoint class (of com.braledex.telvador.caller unless named in full), gives it the
 * properties of the file, calls initialize(), execute(...) with the key=value pairs as the request's
 * mapped data, and shutdown(), then prints the response's mapped data, one key=value a line, sorted.
 */
package com.braledex.crossroads.iris.servers.endpoints.application;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class EndpointHost {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: EndpointHost <endpoint class> <properties file> [key=value ...]");
			System.exit(2);
		}
		String name = args[0].contains(".") ? args[0] : "com.braledex.telvador.caller." + args[0];
		ServerEPJAVAAbstract endpoint = (ServerEPJAVAAbstract) Class.forName(name).getDeclaredConstructor().newInstance();

		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(args[1]))) {
			properties.load(reader);
		}
		for (String key : properties.stringPropertyNames()) {
			endpoint.getProperties().put(key, properties.getProperty(key));
		}

		HashMap<String, String> mappedData = new HashMap<String, String>();
		for (int i = 2; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			mappedData.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}

		endpoint.initialize();
		ServerEPJAVAResponse response = endpoint.execute(new ServerEPJAVARequest(mappedData));
		endpoint.shutdown();

		for (Map.Entry<String, String> entry : new TreeMap<String, String>(response.getMappedData()).entrySet()) {
			System.out.println(entry.getKey() + "=" + entry.getValue());
		}
	}
}
