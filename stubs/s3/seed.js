// Seed for the S3 stand-in (s3rver): creates the bucket argv[2] and puts each file of the folder argv[3] (default s3/config) under its name, by plain unsigned PUTs.
// Usage: AWS_ENDPOINT_URL_S3=http://127.0.0.1:PORT node s3/seed.js BUCKET [FOLDER]
const fs = require('fs'), path = require('path');
const endpoint = process.env.AWS_ENDPOINT_URL_S3, bucket = process.argv[2], dir = process.argv[3] || path.join(__dirname, 'config');

async function put(where, body) {
	const res = await fetch(endpoint + '/' + where, { method: 'PUT', body });
	if (!res.ok && res.status !== 409)
		throw new Error('PUT ' + where + ': ' + res.status + ' ' + await res.text());
}

(async () => {
	await put(bucket);
	for (const f of fs.readdirSync(dir))
		await put(bucket + '/' + f, fs.readFileSync(path.join(dir, f)));
	console.log('seeded ' + bucket + ' from ' + dir);
})().catch(e => { console.error(e.message); process.exit(1); });
