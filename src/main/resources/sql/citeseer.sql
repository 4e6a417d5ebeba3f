-- The table of the MySQL database citeseer that CiteseerDB reads: the title of each CiteSeer
-- document by its id (the id a CiteSeer record carries in its VL field).
CREATE TABLE IF NOT EXISTS papers (
  id VARCHAR(50) NOT NULL,
  title VARCHAR(500),
  PRIMARY KEY (id)
);
