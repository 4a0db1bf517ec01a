/*
 * Parses command-line options into a single action plus an optional profile, domain, name and id,
 * and uses the AWS_PROFILE environment variable when no profile is given. It then builds a
 * DynamoDBReader for that profile and calls the one reader method that matches the action. A usage
 * error, whether found while parsing or from an argument the action needs, prints a usage line and
 * the error's message; any other failure prints a stack trace.
 */
package org.rallavan.tools.dynamoreader;

import org.zinutils.exceptions.InvalidUsageException;

public class Main {
	/**
	 * NONE means no action option has been seen yet; every action option checks for it, so a
	 * second action is rejected.
	 */
	enum Action {
		NONE, ALL, APPS, APP, ASSEMBLIES, ASSEMBLY, DOMAINS, SHOW, TOKENS, USERS, 
	}
	
	public static void main(String[] args) {
		Action action = Action.NONE;
		String profile = null;
		String indomain = null, appname = null, showid = null;
		try {
			// Options that take a value advance j inside the switch, so their value is consumed
			// and not parsed as an option; for "--app foo --indomain d", foo is read at j=1 and d
			// at j=3.
			for (int j=0;j<args.length;j++) {
				String arg = args[j];
				switch (arg) {
				case "--profile":
					if (profile != null)
						throw new InvalidUsageException("cannot specify profile more than once");
					j++;
					if (j < args.length)
						profile = args[j];
					else
						throw new InvalidUsageException("--profile <profile>");
					break;
				case "--all":
					if (action != Action.NONE)
						throw new InvalidUsageException("can only specify one action");
					action = Action.ALL;
					break;
				case "--apps":
					if (action != Action.NONE)
						throw new InvalidUsageException("can only specify one action");
					action = Action.APPS;
					break;
				case "--app":
					if (action != Action.NONE)
						throw new InvalidUsageException("can only specify one action");
					action = Action.APP;
					j++;
					if (j < args.length)
						appname = args[j];
					else
						throw new InvalidUsageException("--app <app>");
					break;
				case "--assemblies":
					if (action != Action.NONE)
						throw new InvalidUsageException("can only specify one action");
					action = Action.ASSEMBLIES;
					break;
				case "--assembly":
					if (action != Action.NONE)
						throw new InvalidUsageException("can only specify one action");
					action = Action.ASSEMBLY;
					// The assembly name goes into the same appname variable as --app, which works
					// because only one action can be set.
					j++;
					if (j < args.length)
						appname = args[j];
					else
						throw new InvalidUsageException("--assembly <assembly>");
					break;
				case "--domains":
					if (action != Action.NONE)
						throw new InvalidUsageException("can only specify one action");
					action = Action.DOMAINS;
					break;
				case "--show":
					if (action != Action.NONE)
						throw new InvalidUsageException("can only specify one action");
					action = Action.SHOW;
					j++;
					if (j < args.length)
						showid = args[j];
					else
						throw new InvalidUsageException("--show <id>");
					break;
				case "--tokens":
					if (action != Action.NONE)
						throw new InvalidUsageException("can only specify one action");
					action = Action.TOKENS;
					break;
				case "--users":
					if (action != Action.NONE)
						throw new InvalidUsageException("can only specify one action");
					action = Action.USERS;
					break;
				case "--indomain":
					if (indomain != null)
						throw new InvalidUsageException("can only specify one domain");
					j++;
					if (j < args.length)
						indomain = args[j];
					else
						throw new InvalidUsageException("--indomain <domain>");
					break;
				// Empty arguments are skipped rather than reported as invalid.
				case "": break;
				default:
					throw new InvalidUsageException("invalid option: " + args[j]);
				}
			}
			
			// An explicit --profile takes priority; the environment variable is read only when
			// none was given.
			if (profile == null) {
				profile = System.getenv("AWS_PROFILE");
				if (profile == null)
					throw new InvalidUsageException("Must specify --profile or env var AWS_PROFILE");
			}
			
			// The reader is built before the action is checked, so it is still created when no
			// action was given.
			DynamoDBReader reader = new DynamoDBReader(profile);
			switch (action) {
			case NONE:
				throw new InvalidUsageException("must specify one of --all, --apps, --app, --assemblies, --domains, --tokens, --users");
			case ALL:
				reader.allKeys();
				break;
			// APP and ASSEMBLY require both a name and a domain; APPS, ASSEMBLIES and USERS pass
			// indomain on even when it is null.
			case APP:
				if (indomain == null || appname == null)
					throw new InvalidUsageException("--app <name> --indomain <domain>");
				reader.app(appname, indomain);
				break;
			case APPS:
				reader.apps(indomain);
				break;
			case ASSEMBLIES:
				reader.assemblies(indomain);
				break;
			case ASSEMBLY:
				if (indomain == null || appname == null)
					throw new InvalidUsageException("--assembly <name> --indomain <domain>");
				reader.assembly(appname, indomain);
				break;
			case DOMAINS:
				reader.domains();
				break;
			// showid is always set here, because --show without a value already failed during
			// parsing.
			case SHOW:
				reader.showitem(showid);
				break;
			case TOKENS:
				reader.tokens();
				break;
			case USERS:
				reader.users(indomain);
				break;
			}
		} catch (InvalidUsageException ex) {
			System.out.println("Usage: (--all|--apps|--app|--assemblies|--assembly|--domains|--show|--tokens|--users)");
			System.out.println("  " + ex.getMessage());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
