-- Tables of the keyspace named by app.db.keyspace in app.properties --
-- A statement ends with a semicolon at the end of a line; a comment line ends with two dashes --
CREATE TABLE IF NOT EXISTS app.es_command_store (
	command text,
	timestamp timestamp,
	headers map<text, text>,
	payload text,
	PRIMARY KEY ((command), timestamp)
);
CREATE TABLE IF NOT EXISTS app.es_event_store (
	name text,
	timestamp timestamp,
	key text,
	payload text,
	PRIMARY KEY ((name), timestamp, key)
);
CREATE INDEX IF NOT EXISTS es_event_store_key ON app.es_event_store (key);
