// Starts the npm stand-in oauth2-mock-server as the OIDC provider: node start.mjs ADDRESS CERT KEY ALG... (on port 443)
import { OAuth2Server } from 'oauth2-mock-server';

const [host, cert, key, ...algs] = process.argv.slice(2);
const server = new OAuth2Server(key, cert);
server.issuer.url = 'https://' + host;
for (const alg of algs)
	await server.issuer.keys.generate(alg);
await server.start(443, host);
console.log('OIDC provider ' + server.issuer.url);
