-- The table contexts<suffix> of the MySQL database consyn that SVO_IO and PredicateTreeView
-- read: the citation contexts of one project (rows as ConsynDB stores them in contexts) with
-- the subject, predicate and object extracted from each context.
-- Replace SUFFIX by the suffix of the project (e.g. joi2 gives contextsjoi2).
CREATE TABLE IF NOT EXISTS contextsSUFFIX (
  id INTEGER NOT NULL AUTO_INCREMENT,
  project VARCHAR(100),
  citer VARCHAR(300),
  citer_doi VARCHAR(150),
  citer_author VARCHAR(100),
  citer_year INTEGER,
  cited_ref VARCHAR(500),
  `offset` FLOAT,
  size_of_patch INTEGER,
  citer_section_title VARCHAR(500),
  citer_title VARCHAR(300),
  context VARCHAR(1000),
  subject VARCHAR(200),
  predicate VARCHAR(100),
  object VARCHAR(200),
  PRIMARY KEY (id)
);
