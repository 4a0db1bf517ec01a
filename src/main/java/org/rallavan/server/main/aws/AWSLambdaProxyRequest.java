/*
 * Collects the fields of an API Gateway Lambda proxy event through its setters, then processTo
 * resolves the public host and sends the request either to an HTTP handler or to a WebSocket
 * handler. The choice depends on which key is present in the request context. Each handler's needs
 * are found by instanceof checks on capability interfaces, and each one is fed from the stored
 * method, path, headers, query parameters, body and cookies. All setters must run before
 * processTo, because dispatch reads only what they stored.
 */
package org.rallavan.server.main.aws;

import io.netty.handler.codec.http.cookie.Cookie;
import io.netty.handler.codec.http.cookie.ServerCookieDecoder;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.server.tda.ProvideHostInfo;
import org.rallavan.server.tda.RequestMethod;
import org.rallavan.servlet.tda.BodyChunkHandler;
import org.rallavan.servlet.tda.BodyFlowControl;
import org.rallavan.servlet.tda.CookieAware;
import org.rallavan.servlet.tda.NeedBaseURI;
import org.rallavan.servlet.tda.NeedFullURLWithQuery;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.ProvideHeaders;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.RequestQueryAndPostParameters;
import org.rallavan.ziwsh.intf.WSProcessor;
import org.rallavan.ziwsh.intf.WSResponder;

public class AWSLambdaProxyRequest {
	private final static Logger logger = LoggerFactory.getLogger("tdaserver");
	private String method;
	private String path;
	private String body;
	/**
	 * These maps sort keys case-insensitively, so lookups such as "content-type" and "Cookie"
	 * match whatever case the event used. Keys that differ only in case collapse into one entry,
	 * and the later value replaces the earlier one.
	 */
	private Map<String, List<String>> queryParameters = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private Map<String, Object> context = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private String contentType;

	private String serverAddr;
	private String hostHdr;
	private String hostCxt;
	private String hostStage;
	private String host;

	public void setHttpMethod(String method) {
		this.method = method;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setMultiValueHeaders(Map<String, List<String>> headers) {
		if (headers != null)
			this.headers.putAll(headers);
		for (Entry<String, List<String>> e : this.headers.entrySet())
			logger.debug(e.getKey() + " => " + e.getValue());
		// Only the first content-type value is used, and everything after ';' is cut off. For
		// example, "application/x-www-form-urlencoded; charset=UTF-8" becomes
		// "application/x-www-form-urlencoded", which is the exact string processHttp compares
		// against.
		if (this.headers.containsKey("content-type")) {
			contentType = this.headers.get("content-type").get(0).trim();
			int idx = contentType.indexOf(";");
			if (idx != -1) {
				String s = contentType.substring(idx+1).trim();
				contentType = contentType.substring(0, idx);
				if (s.startsWith("charset="))
					;
			}
		}
		// This is the lowest-precedence host source, used only when neither the stage variable nor
		// the context domainName is set.
		if (this.headers.containsKey("host")) {
			hostHdr = this.headers.get("host").get(0);
			logger.debug("headers have set host to " + hostHdr);
		}
	}

	public void setMultiValueQueryStringParameters(Map<String, List<String>> params) {
		if (params != null) {
			this.queryParameters.putAll(params);
			logger.debug("query params = " + params);
		}
	}
	
	public void setStageVariables(Map<String, Object> sv) {
		logger.debug("stage variables set to " + sv);
		if (sv != null) {
			// A non-String value under "rallavan" fails the cast with a ClassCastException. A null
			// map leaves hostStage unset, so the lower-precedence sources decide.
			hostStage = (String) sv.get("rallavan");
			logger.debug("stage variable has overridden host to " + hostStage);
		}
	}
	
	public void setRequestContext(Map<String, Object> context) {
		if (context != null) {
			this.context.putAll(context);
			logger.debug("request context has keys " + context.keySet());
			// The cast runs on the caller's map. If the value is absent, hostCxt stays null and
			// the Host header is used instead.
			hostCxt = (String) context.get("domainName");
			logger.debug("domainName has set host to " + hostCxt);
		}
	}
	
	/**
	 * Host precedence is the stage variable "rallavan", then the context domainName, then the Host
	 * header. This must run before dispatch because both paths read host.
	 */
	private void finishParameterConfiguration() {
		if (hostStage != null)
			host = hostStage;
		else if (hostCxt != null)
			host = hostCxt;
		else
			host = hostHdr;
		// The scheme is always https, which matches the port 443 that both dispatch paths pass to
		// provideHost.
		serverAddr = "https://" + host;
	}

	public void processTo(AWSTDAServer server, AWSLambdaProxyResponse resp) throws Exception {
		finishParameterConfiguration();
		// A context holding "httpMethod" is treated as an HTTP event and one holding "routeKey" as
		// a WebSocket event. If it has neither, the request is answered with 400 and no handler is
		// built.
		if (context.containsKey("httpMethod")) {
			processHttp(server, resp);
		} else if (context.containsKey("routeKey")) {
			processWS(server);
		} else {
			resp.setStatus(400);
			resp.write("no httpMethod or routeKey", null);
		}
	}
	
	public void processHttp(TDAServerIntf server, AWSLambdaProxyResponse resp) throws Exception {
		logger.info("HTTP handling " + method + " " + path);
		RequestProcessor instance = server.makeHTTPHandler(path);
		if (instance instanceof ProvideHostInfo)
			((ProvideHostInfo)instance).provideHost(host, 443);
		if (instance instanceof RequestMethod)
			((RequestMethod)instance).requestMethod(method);
		// Builds the query string by prefixing the first pair with '?' and every later pair with
		// '&'. Only values are URL-encoded; keys are appended as they are. For example, {a:[1,2],
		// b:["x y"]} gives "?a=1&a=2&b=x+y". With no parameters the URL is just serverAddr plus
		// path.
		if (instance instanceof NeedFullURLWithQuery) {
			char q='?';
			StringBuilder queryParameterString = new StringBuilder();
			for (Entry<String, List<String>> e : queryParameters.entrySet()) {
				for (String v : e.getValue()) {
					queryParameterString.append(q);
					q='&';
					queryParameterString.append(e.getKey());
					queryParameterString.append("=");
					queryParameterString.append(URLEncoder.encode(v, "UTF-8"));
				}
			}
			String pathQuery = serverAddr + path + queryParameterString;
			logger.debug("Passing full URL: " + pathQuery);
			((NeedFullURLWithQuery)instance).fullURLWithQuery(pathQuery);
		}
		if (instance instanceof NeedBaseURI) {
			((NeedBaseURI)instance).baseUri(serverAddr);
		}
		if (instance instanceof ProvideHeaders) {
			ProvideHeaders h = (ProvideHeaders)instance;
			for (Entry<String, List<String>> he : headers.entrySet()) {
				for (String s : he.getValue())
					h.header(he.getKey(), s);
			}
		}
		// The server, not this class, extracts path parameters, using the same path that selected
		// the handler.
		if (instance instanceof RequestPathParameters)
			server.populateParameters(instance, path);
		if (instance instanceof RequestQueryAndPostParameters) {
			RequestQueryAndPostParameters qpp = (RequestQueryAndPostParameters)instance;
			logger.debug("query = " + queryParameters);
			for (Entry<String, List<String>> e : queryParameters.entrySet())
				for (String v : e.getValue())
					qpp.stringValue(e.getKey(), v, ParameterSource.QUERYPOST);
			logger.debug("contenttype = " + contentType);
			logger.debug("body = " + body);
			// Form fields from the body are decoded with the platform default charset. They are
			// offered after the query parameters, so a name present in both arrives twice, query
			// value first.
			if ("application/x-www-form-urlencoded".equals(contentType)) {
				List<NameValuePair> vars = URLEncodedUtils.parse(body, Charset.defaultCharset());
				if (vars != null) {
					for (NameValuePair nvp : vars) {
						logger.debug("offering body parameter " + nvp.getValue() + " for " + nvp.getName());
						qpp.stringValue(nvp.getName(), nvp.getValue(), ParameterSource.QUERYPOST);
					}
				}
			}
		}
		logger.info("is cookie aware: " + (instance instanceof CookieAware));
		if (instance instanceof CookieAware) {
			CookieAware ca = (CookieAware)instance;
			String[] wanted = ca.cookiesWanted();
			logger.info("wants cookies " + Arrays.toString(wanted));
			if (wanted != null) {
				// "Cookie" also matches a lowercase "cookie" header, because the map ignores case.
				// For each header, every wanted name is passed with the first matching cookie in
				// that header. A name repeated across several headers is therefore delivered once
				// per header.
				List<String> cookieHeaders = headers.get("Cookie");
				logger.info("have cookie headers " + (cookieHeaders == null ? 0 : cookieHeaders.size()));
				if (cookieHeaders != null && !cookieHeaders.isEmpty()) {
					for (String h : cookieHeaders) {
						logger.info("considering cookie header");
						Set<Cookie> cookies = ServerCookieDecoder.LAX.decode(h);
						logger.info("considering cookies " + cookies.size());
						for (String s : wanted) {
							logger.info("Searching for cookie " + s);
							for (Cookie c : cookies) {
								if (c.name().equals(s)) {
									logger.info("Provided cookie " + s);
									ca.cookie(s, c.value());
									break;
								}
							}
						}
					}
				}
			}
		}
		// process runs before the body is delivered. The whole body is then handed over as one
		// chunk, encoded with the default charset, or as a zero-length chunk when it is null. The
		// flow-control callbacks do nothing, since the body is already fully in memory.
		instance.process(resp);
		if (instance instanceof BodyChunkHandler) {
			BodyChunkHandler bch = (BodyChunkHandler)instance;
			byte[] bs = body == null ? new byte[0] : body.getBytes();
			BodyFlowControl flow = new BodyFlowControl() {
				@Override
				public void pause() {
				}
				
				@Override
				public void resume() throws Exception {
				}
			};
			bch.chunk(bs, 0, bs.length, flow);
		}
	}

	/**
	 * The WebSocket path ignores the HTTP method and path. The routeKey picks open, onText or
	 * close, and any other route key builds the handler and responder but calls nothing on them.
	 */
	private void processWS(AWSTDAServer server) throws Exception {
		WSProcessor handler = server.makeWSHandler();
		if (handler instanceof ProvideHostInfo)
			((ProvideHostInfo)handler).provideHost(host, 443);
		if (handler instanceof ProvideHeaders) {
			ProvideHeaders h = (ProvideHeaders)handler;
			for (Entry<String, List<String>> he : headers.entrySet()) {
				for (String s : he.getValue())
					h.header(he.getKey(), s);
			}
		}
		if (handler instanceof RequestQueryAndPostParameters) {
			RequestQueryAndPostParameters q  = (RequestQueryAndPostParameters)handler;
			for (Entry<String, List<String>> e : queryParameters.entrySet()) {
				for (String s : e.getValue()) {
					q.stringValue(e.getKey(), s, ParameterSource.QUERYPOST);
				}
			}
		}
		// The responder receives the resolved host and the whole request context, which it gets
		// whichever route is taken.
		WSResponder responder = new AWSResponder(host, context);
		if ("$connect".equals(context.get("routeKey"))) {
			handler.open(responder);
		} else if ("$default".equals(context.get("routeKey"))) {
			handler.onText(responder, body);
		} else if ("$disconnect".equals(context.get("routeKey"))) {
			handler.close(responder);
		}
	}
}
