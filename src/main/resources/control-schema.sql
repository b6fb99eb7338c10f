-- The server's tables that the Control beans write (H2 in MySQL mode).
CREATE TABLE IF NOT EXISTS sys_agent_modstatus (
	deviceId INT NOT NULL,
	name VARCHAR(255) NOT NULL,
	status VARCHAR(1024),
	time BIGINT,
	versionId VARCHAR(64),
	type INT,
	buildTime VARCHAR(64),
	builtBy VARCHAR(64),
	PRIMARY KEY (deviceId, name)
);

CREATE TABLE IF NOT EXISTS sp_agent_pushhistory (
	id INT NOT NULL,
	deviceId INT NOT NULL,
	pushName VARCHAR(255),
	type INT,
	asName VARCHAR(255),
	asTimeScheduled BIGINT NOT NULL,
	asLastAttemptTime BIGINT,
	status VARCHAR(1024),
	finalstatuscode INT,
	prevVersion VARCHAR(64),
	newVersion VARCHAR(64),
	moduleType VARCHAR(64)
);
