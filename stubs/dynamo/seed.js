// Seed for the DynamoDB stand-in (dynalite): creates the table named by argv[2] with key _key and loads items.json.
// Usage: AWS_ENDPOINT_URL_DYNAMODB=http://127.0.0.1:PORT node dynamo/seed.js [RallavanStagingEntities]
const endpoint = process.env.AWS_ENDPOINT_URL_DYNAMODB;
const table = process.argv[2] || 'RallavanStagingEntities';

function av(v) {
	if (typeof v === 'string') return { S: v };
	if (typeof v === 'number') return { N: String(v) };
	if (typeof v === 'boolean') return { BOOL: v };
	if (Array.isArray(v)) return { L: v.map(av) };
	return { M: Object.fromEntries(Object.entries(v).map(([k, x]) => [k, av(x)])) };
}

async function call(op, body) {
	const res = await fetch(endpoint, { method: 'POST', body: JSON.stringify(body), headers: {
		'Content-Type': 'application/x-amz-json-1.0', 'X-Amz-Target': 'DynamoDB_20120810.' + op, 'X-Amz-Date': '20240101T000000Z',
		'Authorization': 'AWS4-HMAC-SHA256 Credential=local/20240101/us-east-1/dynamodb/aws4_request, SignedHeaders=host, Signature=0' } });
	const json = await res.json();
	if (!res.ok) throw new Error(op + ': ' + JSON.stringify(json));
	return json;
}

(async () => {
	await call('CreateTable', { TableName: table, BillingMode: 'PAY_PER_REQUEST',
		AttributeDefinitions: [{ AttributeName: '_key', AttributeType: 'S' }], KeySchema: [{ AttributeName: '_key', KeyType: 'HASH' }] });
	while ((await call('DescribeTable', { TableName: table })).Table.TableStatus !== 'ACTIVE')
		await new Promise(r => setTimeout(r, 50));
	const items = require('./items.json');
	for (const item of items)
		await call('PutItem', { TableName: table, Item: av(item).M });
	console.log('seeded ' + items.length + ' items into ' + table);
})().catch(e => { console.error(e.message); process.exit(1); });
