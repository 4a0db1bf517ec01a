package org.rallavan.server.main.aws;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.codehaus.jettison.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.server.main.RallavanStreams;
import org.rallavan.server.main.config.ConfigurationOptions;
import org.rallavan.server.main.config.S3Reader;
import org.rallavan.server.path.PathTree;
import org.rallavan.server.path.SimplePathTree;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.TDAConfiguration;
import org.rallavan.ziwsh.intf.WSProcessor;
import org.zinutils.streamedlogger.StreamedLoggerFactory;
import org.zinutils.utils.FileUtils;

import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.ProfileCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3AsyncClient;

/**
 * Loads its configuration from S3. Any failure during construction is stored, not thrown, and is
 * reported through initializationException().
 */
public class AWSTDAServer implements TDAConfiguration, TDAServerIntf, S3Reader {
	protected final Logger logger;
	private Throwable captureEx;
	private PathTree<RequestProcessor> httpMappingTree;
	private PathTree<WSProcessor> webSocketMappingTree;
	private final AwsCredentialsProvider creds;
	private final Environment env;
	private final File cacheConfigs;
	private final RallavanStreams streamer;
	private S3AsyncClient s3;
	private CopyReader reader;
	private String bucket;
	private String lambdaId;

	/**
	 * Uses the "rallavan" credentials profile and rethrows any captured setup failure.
	 */
	public static void main(String[] args) throws Throwable {
		AwsCredentialsProvider provider = ProfileCredentialsProvider.builder().profileName("rallavan").build();
		AWSTDAServer server = new AWSTDAServer(provider);
		server.destroy();
		if (server.captureEx != null)
			throw server.captureEx;
	}

	public AWSTDAServer(AwsCredentialsProvider creds) {
		this(creds, System::getenv, new File(System.getProperty("java.io.tmpdir"), "rallavan-configs"));
		FileUtils.assertDirectory(cacheConfigs);
		begin();
	}

	public AWSTDAServer(AwsCredentialsProvider creds, Environment env, File cacheConfigs) {
		this.creds = creds;
		this.env = env;
		this.cacheConfigs = cacheConfigs;
		// Set up the logging with the Rallavan defaults
		streamer = new RallavanStreams();
		Properties props = new Properties();
		props.setProperty("streamlogger.levelOf.DI", "DEBUG");
		StreamedLoggerFactory.init(props, streamer);
		logger = LoggerFactory.getLogger("tdaserver");
		logger.info("In config");
	}

	/**
	 * Reads the configuration and builds the mappings. Any failure is kept for
	 * initializationException().
	 */
	public void begin() {
		try {
			// All four environment variables are required. A missing one lands in captureEx and
			// leaves the mapping trees null.
			bucket = env.get("CONFIG_BUCKET");
			if (bucket == null)
				throw new RuntimeException("Must specify CONFIG_BUCKET");
			String argsKey = env.get("CONFIG_ARGS_KEY");
			if (argsKey == null)
				throw new RuntimeException("Must specify CONFIG_ARGS_KEY");
			String stage = env.get("CONFIG_STAGE");
			if (stage == null)
				throw new RuntimeException("Must specify CONFIG_STAGE");
			String useMappings = env.get("CONFIG_USE_MAPPINGS");
			if (useMappings == null)
				throw new RuntimeException("Must specify CONFIG_USE_MAPPINGS");
			logger.info("Bucket = " + bucket + " key = " + argsKey + " stage = " + stage + " mappings = " + useMappings);

			// Now set up S3, so that we can get the rest of the config
			s3 = S3AsyncClient.builder().credentialsProvider(creds).region(Region.US_EAST_1).build();
			reader = new CopyReader(s3, bucket, cacheConfigs);
			String argsJson = read(argsKey);
			// The object at CONFIG_ARGS_KEY must be a JSON array of strings. A missing key reads
			// as "", which fails to parse and ends up in captureEx.
			JSONArray ja = new JSONArray(argsJson);
			// The two stage config files come first, then the listed arguments. For stage "dev"
			// and ["a","b"] this gives [--s3Config, dev.json, --s3Config, aws-dev.json, a, b].
			String[] args = new String[ja.length() + 4];
			args[0] = "--s3Config";
			args[1] = stage + ".json";
			args[2] = "--s3Config";
			args[3] = "aws-" + stage + ".json";
			for (int i=0;i<ja.length();i++)
				args[i+4] = ja.getString(i);
			// Both trees are created before configuration runs so that getMappings can fill them.
			httpMappingTree = new SimplePathTree<>();
			webSocketMappingTree = new SimplePathTree<>();

			// Set the rest of the config going
			ConfigurationOptions config = new ConfigurationOptions(reader, args);
		
			// These are the things I want to bind explicitly
			config.bind("streamer", streamer);
			config.bind("appLoader", getClass().getClassLoader());

			// This does the rest of the config
			config.doConfiguration();
			
			// Okay, now we can get the mappings
			config.getMappings(useMappings, httpMappingTree, webSocketMappingTree);
		} catch (Throwable t) {
			captureEx = t;
		}
	}

	@Override
	public Throwable initializationException() {
		return captureEx;
	}
	
	/**
	 * Reads through the local cache: a missing key yields an empty string rather than an exception.
	 */
	@Override
	public String read(String key) throws IOException {
		return reader.read(key);
	}

	/**
	 * Records the id of the Lambda request being served, for the log.
	 */
	public void lambdaId(String id) {
		lambdaId = id;
		logger.info("Lambda request " + id);
	}

	public void destroy() {
		if (s3 != null)
			s3.close();
	}

	@Override
	public RequestProcessor makeHTTPHandler(String path) throws Exception {
		return (RequestProcessor) httpMappingTree.makeHandler(this, path);
	}

	@Override
	public void populateParameters(RequestProcessor instance, String path) {
		httpMappingTree.populate((RequestPathParameters) instance, path);
	}

	@Override
	public WSProcessor makeWSHandler() throws Exception {
		return (WSProcessor) webSocketMappingTree.makeUniqueHandler(this);
	}

}
