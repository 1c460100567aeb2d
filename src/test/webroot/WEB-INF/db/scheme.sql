-- Tables for the DAO tests --
CREATE TYPE IF NOT EXISTS app.address (city text, zip int);
CREATE TABLE IF NOT EXISTS app.dao_user (team text, id text, name text, age int, tags map<text, text>, addresses list<frozen<address>>, PRIMARY KEY ((team), id));
