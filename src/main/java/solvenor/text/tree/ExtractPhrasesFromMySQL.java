/*
 * Runs SQL through the project's Database wrapper and turns the results into Java values: one
 * integer from a column labelled "result", or a list of column-label-to-value maps. The maps go
 * into the shared rows field, so fetchAssociateArray must run before retrieveData, which flattens
 * them into text. Each query replaces the shared results field. The constructor also builds a
 * fixed set of uncertainty words, and closeDB shuts the database down when work is done.
 */
package solvenor.text.tree;

import solvenor.io.database.mysql.Database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

public class ExtractPhrasesFromMySQL {

    /**
     * Every instance opens its own Database, named by this fixed string, as soon as it is created;
     * closeDB is what shuts it down.
     */
    Database db = new Database("semmedver24");
    String table;
    /**
     * Each query method overwrites this field, so results from an earlier call cannot be read
     * after a later one.
     */
    ResultSet results;
    ArrayList<Map<String, Object>> rows;

    HashSet<String> uncertainty; // store uncertainty related vocabulary

    /**
     * Stored from the constructor and not read elsewhere in this class; main passes -1 for both.
     */
    int range_from, 
        range_to;

    public ExtractPhrasesFromMySQL(int from, int to, String table_name) {
        this.table = table_name;
        rows = new ArrayList<Map<String, Object>>();
        range_from = from;
        range_to = to;
        initUncertaintyVocabulary();
    }

    /**
     * Creates a new set on every call, so calling it again replaces the old vocabulary instead of
     * adding to it.
     */
    public void initUncertaintyVocabulary() {
        uncertainty = new HashSet<String>();
        uncertainty.add("ambiguity");
        uncertainty.add("baffling");
        uncertainty.add("bizarre");
        uncertainty.add("conflicting");
        uncertainty.add("confusing");
        uncertainty.add("consensus");
        uncertainty.add("contentious");
        uncertainty.add("contradictory");
        uncertainty.add("contrary");
        uncertainty.add("debatable");
        uncertainty.add("deceptive");
        uncertainty.add("dispute");
        uncertainty.add("doubtful");
        uncertainty.add("dubious");
        uncertainty.add("fallacy");
        uncertainty.add("flaw");
        uncertainty.add("implausible");
        uncertainty.add("impossible");
        uncertainty.add("improbable");
        uncertainty.add("incoherent");
        uncertainty.add("incompatible");
        uncertainty.add("incomplete");
        uncertainty.add("incomprehensible");
        uncertainty.add("inconceivable");
        uncertainty.add("inconclusive");
        uncertainty.add("incongruity");
        uncertainty.add("inconsistent");
        uncertainty.add("irreconcilable");
        uncertainty.add("misbelief");
        uncertainty.add("misconception");
        uncertainty.add("misleading");
        uncertainty.add("mysterious");
        uncertainty.add("paradoxical");
        uncertainty.add("perplexity");
        uncertainty.add("puzzling");
        uncertainty.add("skeptic");
        uncertainty.add("surprising");
        uncertainty.add("suspect");
        uncertainty.add("suspicion");
        uncertainty.add("unanticipated");
        uncertainty.add("uncertain");
        uncertainty.add("uncharted");
        uncertainty.add("unclear");
        uncertainty.add("unconvincing");
        uncertainty.add("undetermined");
        uncertainty.add("undiscovered");
        uncertainty.add("unexpected");
        uncertainty.add("unexplained");
        uncertainty.add("unidentified");
        uncertainty.add("unknown");
        uncertainty.add("unpredictable");
        uncertainty.add("unrecognized");
        uncertainty.add("unreliable");
        uncertainty.add("unusual");
    }

    // for getting a value from a sql statement that returns one single value
    // for example, a count or sum,
    // select count(*) from table_name where table_name.pid = (select * from anatomy where anatomy.sid = (select * from cui_sid where cui_sid.sid = (select substance.sID from substance where substance.pID = 12365728)));

    public int getSingleValue(String sql) {
        // Stays -1 when the query returns no row or reading it throws SQLException, so callers
        // cannot tell either case from a stored value of -1.
        int ret = -1;
        results = db.executeQuery(sql);
        try {
            // there is unique value 
            if (results.next()) {
                // The SQL must name its value with the alias "result" (e.g. "select count(*) as
                // result ..."). Only the first row is read.
                ret = results.getInt("result");
            }
        } catch (SQLException ex) {
            System.err.println("ExtractPhrasesFromMySQL(40): " + ex.getMessage());
            ex.printStackTrace();
        }
        return ret;
    }

    // select * from entity where id = 'C0001552' and pid = 12365728;
    public void fetchAssociateArray(String sql) {
        results = db.executeQuery(sql);
        // Cleared first so that rows holds only this query's rows; on failure it keeps the rows
        // read before the error.
        rows.clear();
        try {

            ResultSetMetaData meta = results.getMetaData();
            int cols = meta.getColumnCount();
            while (results.next()) {
                Map<String, Object> row = new TreeMap<String, Object>();

                // the values in the row 
                for (int i = 1; i <= cols; i++) {
                    // The label takes any AS alias, so map keys match the names that retrieveData
                    // looks up. TreeMap keeps the keys in sorted order.
                    String name = meta.getColumnLabel(i);
                    String type = meta.getColumnTypeName(i);

                    // varchar may be read as VARBINARY
                    if (type.equals("VARCHAR") || type.equals("VARBINARY")) {
                        row.put(name, results.getString(name));
                    } else if (type.startsWith("INT")) {
                        row.put(name, results.getInt(name));
                    } else if (type.equals("BIGINT")) {
                        long v = results.getLong(name);
                        // Narrows to Integer when the value fits: 42 becomes Integer 42, but
                        // 3000000000 stays a Long. This lets the (Integer) casts in retrieveData
                        // work on small BIGINT columns.
                        row.put(name, v == (int) v ? Integer.valueOf((int) v) : Long.valueOf(v));
                    } else if (type.equals("TIME")) {
                        row.put(name, results.getTime(name));
                    }
                }
                // end of the row
                rows.add(row);
            }
        } catch (SQLException ex) {
            System.err.println("BurstDetectionOnMySQL(89): " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /* Concatenate the fetched rows into a string, one row per line */
    public String retrieveData() {
        // Values are appended with no separator, in the order of the checks below and not in
        // column order. For example, the row {pid=5, year=2001} gives "52001".
        int pid = 0, sid = 0, year = 0, freq = 0;
        String pmid = "", S = "", P = "", O = "", result = "";

        StringBuilder buf = new StringBuilder();
        int num_rows = this.rows.size();
        // dump data
        for (int i = 0; i < num_rows; i++) {
            Map<String, Object> row = this.rows.get(i);
            if (row.containsKey("result")) {
                // Each cast expects the type chosen in fetchAssociateArray. A pid, year or counts
                // value kept as Long, or an INT column named "result", would throw
                // ClassCastException.
                result = (String)row.get("result");
                buf.append(result);
            }
            if (row.containsKey("pid")) {
                pid = (Integer)row.get("pid");
                buf.append(pid);
            }
            if (row.containsKey("sid")) {
                sid = (Integer)row.get("sid");
                buf.append(sid);
            }
            if (row.containsKey("pmid")) {
                pmid = (String)row.get("pmid");
                buf.append(pmid);
            }
            if (row.containsKey("year")) {
                year = (Integer)row.get("year");
                buf.append(year);
            }
            if (row.containsKey("counts")) {
                freq = (Integer)row.get("counts");
                buf.append(freq);
            }
            if (row.containsKey("S")) {
                S = (String)row.get("S");
                buf.append(S);
            }
            if (row.containsKey("P")) {
                P = (String)row.get("P");
                buf.append(P);
            }
            if (row.containsKey("O")) {
                O = (String)row.get("O");
                buf.append(O);
            }

            if (row.containsKey("time")) {
                buf.append(row.get("time"));
            }
            // The newline goes only between rows, so there is no trailing newline. With no rows
            // the result is "".
            if (i < num_rows - 1) {
                buf.append("\n");
            }
        }

        return buf.toString();
    }

    // release the resource
    public void closeDB() {
        // The field is set when the object is created, so this check only matters if db is set to
        // null later.
        if (db != null) {
            db.shutdown();
        }
    }

    
    public static void main(String[] args) {
        String table_name = "_hiv_aids_predication";
        // Only opens and closes the connection; it runs no query.
        ExtractPhrasesFromMySQL test = new ExtractPhrasesFromMySQL(-1, -1, table_name);
        test.closeDB();
    }
}
