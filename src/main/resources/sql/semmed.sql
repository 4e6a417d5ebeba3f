-- SemMed tables of the MySQL database semmedver24 that SolveNor reads but never creates
-- (BurstDetectionOnMySQL, SemMed2WoS, Semmed2Solr, ExtractPhrasesFromMySQL).
-- Load with: mysql semmedver24 < semmed.sql

-- one row per predication of a sentence, with the year of its citation
CREATE TABLE IF NOT EXISTS _virus_year_text (
  sid INT,
  pid INT,
  pmid VARCHAR(20),
  predicate VARCHAR(50),
  s_name VARCHAR(200),
  o_name VARCHAR(200),
  year INT,
  subject_text VARCHAR(200),
  object_text VARCHAR(200)
);

-- a subset of _virus_year_text, e.g. the NEG_CAUSES predications
CREATE TABLE IF NOT EXISTS _cause_neg LIKE _virus_year_text;

CREATE TABLE IF NOT EXISTS citations (
  pmid VARCHAR(20),
  pyear INT,
  edat DATE
);

CREATE TABLE IF NOT EXISTS sentence (
  sentence_id INT,
  pmid VARCHAR(20),
  type VARCHAR(2),
  number INT,
  sentence VARCHAR(1000)
);

CREATE TABLE IF NOT EXISTS predication_aggregate (
  pid INT,
  sid INT,
  pmid VARCHAR(20),
  predicate VARCHAR(50),
  s_name VARCHAR(200),
  o_name VARCHAR(200)
);
