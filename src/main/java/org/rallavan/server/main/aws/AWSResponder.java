package org.rallavan.server.main.aws;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.ziwsh.intf.WSResponder;
import org.zinutils.exceptions.WrappedException;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.apigatewaymanagementapi.ApiGatewayManagementApiClient;
import software.amazon.awssdk.services.apigatewaymanagementapi.model.DeleteConnectionRequest;
import software.amazon.awssdk.services.apigatewaymanagementapi.model.GoneException;
import software.amazon.awssdk.services.apigatewaymanagementapi.model.PostToConnectionRequest;
import software.amazon.awssdk.services.apigatewaymanagementapi.model.PostToConnectionResponse;

public class AWSResponder implements WSResponder {
	private static final Logger logger = LoggerFactory.getLogger("AWSResponder");

	private final String host;
	private final String connectionId;
	private final String domainName;
	private final String stage;
	/**
	 * The only mutable field, read and written only through setDessication and dessicated.
	 */
	private String dessication;

	public AWSResponder(String host, Map<String, Object> context) {
		this.host = host;
		// Missing context keys leave the field null, and a value that is not a String fails the
		// cast.
		this.connectionId = (String) context.get("connectionId");
		this.domainName = (String) context.get("domainName");
		this.stage = (String) context.get("stage");
		logger.info("host = " + host + "; connectionId = " + connectionId + " / " + domainName + " / " + stage);
	}

	public AWSResponder(URI uri) {
		String path = uri.getPath();
		// For the path "/c1/d.example/dev", split gives ["", "c1", "d.example", "dev"]: four parts
		// with an empty first part. A path with any other shape is rejected.
		String[] parts = path.split("/");
		if (parts.length != 4 || parts[0].length() != 0)
			throw new RuntimeException(path + " was not correctly formatted");
		this.host = uri.getHost();
		this.connectionId = parts[1];
		this.domainName = parts[2];
		this.stage = parts[3];
	}

	@Override
	public void setDessication(String token) {
		logger.info("Setting dessication of " + this + " to be " + token);
		this.dessication = token;
	}

	@Override
	public String dessicated() {
		return dessication;
	}

	@Override
	public void send(String json) {
		logger.info("Want to respond to " + connectionName() + " with " + json);
		// The boolean from sendMessageTo is dropped, so callers cannot tell that a connection has
		// gone.
		sendMessageTo(json);
	}

	private boolean sendMessageTo(String text) {
		try {
			URI endpoint = URI.create("https://" + domainName + "/" + stage);
			logger.info("Trying to send to endpoint " + endpoint + " for connectionId " + connectionId);

			// A new client is built for every message, and closed once it is sent.
			try (ApiGatewayManagementApiClient wsapi = ApiGatewayManagementApiClient.builder().endpointOverride(endpoint).build()) {

				// The text is sent as UTF-8 bytes.
				PostToConnectionRequest msg = PostToConnectionRequest.builder().connectionId(connectionId).data(SdkBytes.fromString(text, Charset.forName("UTF-8"))).build();

				PostToConnectionResponse response = wsapi.postToConnection(msg);
				logger.info("sent message to " + connectionId + " with result " + response);
				return true;
			}
		} catch (GoneException ex) {
			// The other side has gone away
			logger.error("gone when sending message to " + connectionId);
			// Only GoneException returns false; any other failure is logged and still returns
			// true.
			return false;
		} catch (Throwable t) {
			logger.error("error sending message", t);
			return true;
		}
	}

	@Override
	public URI connectionName() {
		try {
			return new URI("wsconn", null, domainName, -1, "/" + connectionId + "/" + domainName + "/" + stage, null, null);
		} catch (URISyntaxException e) {
			throw WrappedException.wrap(e);
		}
	}

	/**
	 * Unlike sendMessageTo, this lets failures from deleteConnection propagate to the caller.
	 */
	public void close(String reason) {
		URI endpoint = URI.create("https://" + domainName + "/" + stage);
		logger.info("Trying to close " + endpoint + " for connectionId " + connectionId);

		try (ApiGatewayManagementApiClient wsapi = ApiGatewayManagementApiClient.builder().endpointOverride(endpoint).build()) {

			DeleteConnectionRequest msg = DeleteConnectionRequest.builder().connectionId(connectionId).build();

			wsapi.deleteConnection(msg);
		}
	}
}
