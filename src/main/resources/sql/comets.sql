-- Patent tables of the MySQL database comets: XMLParserStAX fills them from patent grant XML,
-- MySQLDB (COMETS) reads them. pid is the patent number without leading zeros (5317255, D512345).
CREATE TABLE IF NOT EXISTS patents (
  pid VARCHAR(20) NOT NULL,
  title VARCHAR(500),
  grant_year INT,
  filing_year INT,
  PRIMARY KEY (pid)
);

CREATE TABLE IF NOT EXISTS patent_assignees (
  pid VARCHAR(20) NOT NULL,
  orgname VARCHAR(300) NOT NULL,
  PRIMARY KEY (pid, orgname)
);

-- ipc: section, class, subclass, main group / subgroup, e.g. A61K31/4745
CREATE TABLE IF NOT EXISTS patent_ipcs (
  pid VARCHAR(20) NOT NULL,
  ipc VARCHAR(30) NOT NULL,
  PRIMARY KEY (pid, ipc)
);

CREATE TABLE IF NOT EXISTS patent_citations (
  citing VARCHAR(20) NOT NULL,
  cited VARCHAR(20) NOT NULL,
  PRIMARY KEY (citing, cited)
);
