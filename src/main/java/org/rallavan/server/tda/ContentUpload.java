package org.rallavan.server.tda;

import java.io.File;
import java.nio.file.Files;

import org.flasck.jvm.rallavan.ContentObject;
import org.rallavan.servlet.tda.BodyChunkHandler;
import org.rallavan.servlet.tda.BodyFlowControl;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.ProvideHeaders;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.storage.memory.IMContentStorage;
import org.rallavan.ziwsh.intf.Param;

/**
 * Takes a PUT of a content object's body to its write URL (the content store's base and {path*}) and stores it under its
 * path with the request's content type; the whole body arrives as one chunk. A GET there answers what is stored.
 */
public class ContentUpload implements RequestProcessor, RequestMethod, RequestPathParameters, ProvideHeaders, BodyChunkHandler {
	private final IMContentStorage cs;
	private String method, path, contentType;
	private Responder resp;

	public ContentUpload(@Param("contentStorage") IMContentStorage cs) {
		this.cs = cs;
	}

	@Override
	public void requestMethod(String methodName) {
		method = methodName;
	}

	@Override
	public void stringValue(String name, String value, ParameterSource source) {
		if ("path".equals(name))
			path = value;
	}

	@Override
	public void header(String name, String value) {
		if ("content-type".equalsIgnoreCase(name))
			contentType = value;
	}

	@Override
	public void process(Responder r) throws Exception {
		resp = r;
		if ("GET".equals(method)) {
			byte[] bs = cs.read(path);
			if (bs == null)
				r.setStatus(404);
			else
				r.write(bs, 0, bs.length, null);
			r.done();
		} else if (!"PUT".equals(method)) {
			r.setStatus(405);
			r.done();
		}
	}

	@Override
	public void chunk(byte[] bs, int offset, int len, BodyFlowControl flow) throws Exception {
		if (!"PUT".equals(method))
			return;
		File tmp = File.createTempFile("upload", ".bin");
		try {
			Files.write(tmp.toPath(), java.util.Arrays.copyOfRange(bs, offset, offset + len));
			ContentObject co = cs.upload(path, tmp, contentType);
			resp.setContentType("text/plain");
			resp.write("stored " + co.key() + "\n", null);
		} finally {
			tmp.delete();
		}
		resp.done();
	}
}
