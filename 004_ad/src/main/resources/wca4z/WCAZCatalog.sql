-- The catalog ADCoreServerCmdApplication fills: one row per stored file of an application (the
-- project's schema), i.e. a program's control-flow graph (CFG), the key CSVs (DDL_PK, DDL_FK) and
-- each DBdata JSONL file. The command runs this before every load, so it creates the table once.
IF object_id('WCAZCatalog', 'U') IS NULL
CREATE TABLE WCAZCatalog (
	appName varchar(128) NOT NULL,
	version varchar(32) NOT NULL,
	moduleName varchar(64) NOT NULL,
	secondaryKey varchar(64) NOT NULL,
	fileKey varchar(255) NOT NULL,
	fileDetails varbinary(max),
	PRIMARY KEY (appName, moduleName, secondaryKey, fileKey)
);
