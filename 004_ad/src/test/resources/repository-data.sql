-- A small hand-made repository: COBOL programs PROGA (CICS transaction TRA1) calling PROGB
-- (TRA2), and PL/I program PROGP (IMS transaction IMST), with their copybooks, includes,
-- tables, file, dataset, screen, queue, paragraphs and comments. PROGP's paragraph P-MAIN calls
-- NOSCAN, which has no type, nests two IFs ending on one row, selects with two WHENs and ends
-- with an ON. PROGB calls PROGX, known only by its alias PROGX:ENTRY.
INSERT INTO Paths VALUES (1, '/src/PROGA.cbl'), (2, '/src/PROGB.cbl'), (3, '/src/PROGP.pli'), (4, '/src/CUSTREC.cpy'), (5, '/src/ACCTREC.cpy'), (6, '/src/INCL1.inc'), (7, '/src/INCL2.inc');
INSERT INTO ProgramTypes VALUES (1, 'COBOL'), (2, 'PL1');
INSERT INTO Programs VALUES (1, 'PROGA', 1, 1), (2, 'PROGB', 1, 2), (3, 'PROGP', 2, 3), (4, 'NOSCAN', 0, NULL), (5, 'PROGX', 1, NULL);
INSERT INTO ProgramAliases VALUES (1, 'PROGA'), (2, 'PROGB'), (3, 'PROGP'), (5, 'PROGX:ENTRY');
INSERT INTO Occurrences VALUES (1, 1, 1, 0, 5, 1, 1, 60, 72), (2, 2, 2, 0, 5, 1, 1, 40, 72), (3, 3, 3, 0, 5, 1, 1, 20, 72),
  (4, 4, 1, 0, 13, 1, 1, 10, 72), (5, 5, 2, 0, 13, 1, 1, 10, 72), (6, 4, 1, 0, 4, 2, 8, 2, 30), (7, 5, 2, 0, 4, 2, 8, 2, 30),
  (8, 6, 3, 0, 67, 1, 1, 5, 72), (9, 7, 3, 0, 67, 1, 1, 5, 72), (10, 1, 1, 0, 9, 3, 8, 3, 40), (11, 1, 1, 0, 9, 7, 8, 7, 40),
  (12, 1, 1, 0, 4, 8, 8, 8, 40), (13, 1, 1, 0, 4, 9, 8, 9, 40), (14, 2, 2, 0, 4, 9, 8, 9, 40), (15, 1, 1, 0, 4, 7, 8, 7, 40),
  (20, 1, 1, 1, 2, 10, 8, 30, 72), (21, 1, 1, 2, 2, 31, 8, 50, 72), (22, 2, 2, 3, 2, 10, 8, 30, 72),
  (23, 3, 3, 4, 2, 5, 1, 20, 72), (24, 3, 3, 4, 0, 13, 4, 13, 40), (25, 3, 3, 4, 0, 14, 4, 14, 40);
INSERT INTO Statements VALUES (1, 'COBOL: CALL'), (2, 'SQL: SELECT'), (3, 'CICS: READ'), (4, 'COBOL: COPY'), (5, 'COBOL: MOVE'), (6, 'CICS: SEND_MAP'),
  (7, 'SQL: INSERT'), (8, 'CICS: START'), (9, 'COBOL: PERFORM'), (10, 'COBOL: IF'), (11, 'PL1: %INCLUDE'), (160, 'MQ: MQPUT'),
  (12, 'PL1: CALL_EXTERNAL_PROC'), (13, 'PL1: IF'), (14, 'PL1: ASSIGN'), (15, 'PL1: SELECT'), (16, 'PL1: ON');
INSERT INTO OccurrencesStmt VALUES (100, 1, 1, 1, 1, 12, 12, 12, 40), (101, 1, 1, 1, 2, 14, 12, 14, 40), (102, 1, 1, 0, 4, 5, 8, 5, 40),
  (103, 1, 1, 1, 5, 16, 12, 16, 40), (107, 1, 1, 1, 9, 18, 12, 18, 40), (108, 1, 1, 1, 10, 20, 12, 22, 40), (109, 1, 1, 1, 5, 21, 16, 21, 40),
  (105, 1, 1, 2, 3, 32, 12, 32, 40), (106, 1, 1, 2, 160, 34, 12, 34, 40), (104, 1, 1, 2, 6, 36, 12, 36, 40),
  (200, 2, 2, 3, 7, 12, 12, 12, 40), (201, 2, 2, 0, 4, 5, 8, 5, 40), (202, 2, 2, 3, 5, 14, 12, 14, 40), (203, 2, 2, 3, 8, 16, 12, 16, 40), (204, 2, 2, 3, 1, 18, 12, 18, 40),
  (300, 3, 3, 0, 11, 3, 8, 3, 40), (301, 3, 3, 0, 11, 4, 8, 4, 40), (310, 3, 3, 4, 12, 6, 2, 6, 40), (311, 3, 3, 4, 13, 8, 2, 10, 40),
  (312, 3, 3, 4, 13, 9, 4, 10, 40), (313, 3, 3, 4, 14, 10, 6, 10, 40), (314, 3, 3, 4, 15, 12, 2, 14, 40), (315, 3, 3, 4, 16, 16, 2, 16, 40);
INSERT INTO StatementReference VALUES (1, 100, 2, 5, 1, 12, 20, 0), (2, 100, 1, 96, 1, 12, 30, 0), (3, 101, 1, 1, 2, 14, 20, 1),
  (4, 200, 2, 1, 7, 12, 20, 2), (5, 102, 1, 13, 4, 5, 8, 0), (6, 201, 2, 13, 4, 5, 8, 0), (7, 103, 1, 4, 5, 16, 12, 2),
  (8, 202, 2, 4, 5, 14, 12, 2), (9, 300, 3, 67, 11, 3, 8, 0), (10, 301, 4, 67, 11, 4, 8, 0), (11, 104, 1, 6, 6, 36, 12, 0),
  (12, 105, 1, 9, 3, 32, 12, 1), (13, 106, 3, 4, 160, 34, 20, 3), (14, 203, 5, 14, 8, 16, 12, 0), (15, 107, 2, 2, 9, 18, 20, 0),
  (16, 109, 4, 4, 5, 21, 12, 2), (17, 108, 1, 4, 10, 20, 15, 1), (18, 108, 1, 82, 10, 20, 30, 1), (19, 310, 4, 5, 12, 6, 10, 0),
  (20, 314, 7, 4, 15, 14, 9, 4), (21, 204, 5, 5, 1, 18, 20, 0);
INSERT INTO Resources VALUES (1, 'CUSTREC', 13, 4, NULL), (2, 'ACCTREC', 13, 5, NULL), (3, 'INCL1', 67, 8, NULL), (4, 'INCL2', 67, 9, NULL),
  (5, 'TRA1', 14, NULL, NULL), (6, 'IMST', 20, NULL, 'PROGP');
INSERT INTO SectionTypes VALUES (1, 'WORKING-STORAGE'), (2, 'LINKAGE'), (3, 'FILE');
INSERT INTO Variables VALUES (1, 'CUST-ID', 0, 1, 5, 'X(8)', NULL, -1, 1, 0, 6, 1, NULL), (2, 'ACCT-ID', 0, 2, 5, 'X(8)', NULL, -1, 1, 0, 7, 2, NULL),
  (3, 'QNAME', 0, 3, 1, 'X(48)', '''Q1''', 0, 1, 0, 12, 1, NULL), (4, 'WS-PARM', 0, 4, 1, 'X(10)', NULL, 0, 1, 0, 13, 1, NULL),
  (5, 'LK-PARM', 0, 5, 1, 'X(10)', NULL, 0, 2, 0, 14, 2, NULL), (6, 'CUST-REC', 0, 6, 1, 'X(80)', NULL, 0, 3, 0, 15, 1, 1),
  (7, 'P-CODE', 0, 7, 1, 'X(2)', NULL, 0, 1, 0, 23, 3, NULL);
INSERT INTO ProgramArguments VALUES (1, 2, 5, 1);
INSERT INTO CallParameters VALUES (1, 1, 4);
INSERT INTO Files VALUES (1, 'CUSTFILE', 'CUSTFILE', 10, 11);
INSERT INTO SqlTables VALUES (1, 'CUSTOMER'), (2, 'ACCOUNT');
INSERT INTO Paragraphs VALUES (1, 'MAIN-PARA', 1), (2, 'READ-PARA', 2), (3, 'B-MAIN', 1), (4, 'P-MAIN', 1);
INSERT INTO StringLiterals VALUES (1, '''Y''');
INSERT INTO IfInfo VALUES (108, 109, 109, 1, NULL, NULL, 0), (311, 312, 313, 2, NULL, NULL, 0), (312, 313, 313, 1, NULL, NULL, 0);
INSERT INTO EvaluateInfo VALUES (1, 314, 24, NULL, 1), (2, 314, 25, NULL, 2);
INSERT INTO SourceComments VALUES (1, 100, 'Post the account through PROGB'), (1, 101, 'Read the customer row');
INSERT INTO StatisticsScope VALUES (1, 'Full file');
INSERT INTO StatisticsLines VALUES (1, 1, 120), (2, 1, 80), (3, 1, 60);
INSERT INTO ProgramCyclomaticScores VALUES (1, 4), (2, 2), (3, 1);
INSERT INTO MFCICSProgram VALUES (1, 'PROGA'), (2, 'PROGB');
INSERT INTO MFCICSTransaction VALUES ('TRA1', 1), ('TRA2', 2);
INSERT INTO MFCICSFile VALUES ('CUSTFILE', 'PROD.CUSTFILE');
INSERT INTO Bms VALUES (1, 'MAP1');
INSERT INTO IMSMapIOFormat VALUES (1, 'MFS1');
INSERT INTO JCLPhysicalDataSet VALUES ('PROD.CUSTFILE', 0, 0, 0, 0), ('PROD.ACCTFILE', 0, 0, 0, 4);
