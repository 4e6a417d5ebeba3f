/*
 * Records user-interaction events either in a MySQL table over JDBC or, when the database cannot
 * be reached, as tab-separated lines in a file under the user's home directory. All state is
 * static and shared: setup gets a connection (pool first, else by creating the schema) and then
 * calls saveToTempFile. saveToTempFile either opens the local file or prepares the insert
 * statement, reads the control switch and uploads any leftover file lines. save then sends each
 * event to appendEvent or insertEvent according to the two status flags. Inserts run with
 * auto-commit off and are committed every K single inserts, at the end of a batch, or in close.
 */
package solvenor.log.analyzer;

import solvenor.main.VersionControl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.poi.util.IOUtils;

/**
 * This class records UserEvents to a MySQL database, or to a local temporary
 * file when the database is unavailable.
 *
 *
 */
public class LogGenerator {

    // System status
    public static boolean MySQLUnavailable = false;
    /**
     * Set from the control table's switch, or forced true when the local file is in use; while
     * this and MySQLUnavailable are both false, save records nothing.
     */
    public static boolean Recording = false;

    // SQL connection
    public static Connection connect = null;
    /**
     * Shared by saveToTempFile (control-table read) and query; it is created on whichever
     * connection setup last obtained.
     */
    public static Statement statement = null;

    /**
     * Prepared once per setup and reused for every single and batch insert; its SQL starts with a
     * separate "set names" statement, which the connection URL's multi-query option allows.
     */
    public static PreparedStatement insertToTableStatement;

    // User's IP address
    public static String ip_address;

    // Temporary locally storage
    public static File tmpFile;
    /**
     * The writers stay open between appends, so lines reach disk only when the buffer fills or
     * close flushes them.
     */
    public static FileWriter tmpFileWriter;
    public static BufferedWriter tmpBufferedWriter;
    /**
     * Count of single inserts since the last commit; reset by setup and by each threshold commit.
     */
    public static int transactions;
    // number of single inserts between commits
    public static int K = 50;

    /**
     * Lazily built by poolSetup; stays null if pool creation throws.
     */
    private static BasicDataSource dataSource = null;

    /**
     * Prints the cached address before and after getIP, showing that the first lookup fills
     * ip_address when it succeeds.
     */
    public static void main(String args[]) {
        String project_title = "test";
        String event_description = "Nothing happends";
        String value = "parameter";

        System.err.println(LogGenerator.ip_address);
        System.err.println(LogGenerator.getIP());
        System.err.println(LogGenerator.ip_address);
    }

    public static void save(String project_title, String event_description,
            String value) {
        // Nothing is recorded unless the release flag is set.
        if (!VersionControl.PublicRelease) 	return;
        // Both flags start false, so events are dropped until setup, or a failed network lookup in
        // getIP, sets one of them.
        if (MySQLUnavailable || Recording) {
            UserEvent event = new UserEvent();
            String ip = LogGenerator.getIP();
            event.setIp_address(ip);
            event.setContext(project_title);
            event.setEvent_description(event_description);
            event.setValue(value);
            // MySQLUnavailable is checked first, so the local file wins even when Recording is
            // also true.
            if (MySQLUnavailable) {
                LogGenerator.appendEvent(event);
            } else { // connection via JDBC
                LogGenerator.insertEvent(event);
            }
        } else {
            return;
        }
    }

    /**
     * Gets the user's IP address.
     *
     * @return a string representing the user's IP
     */
    public static String getIP() {
        // A successful lookup is cached for the rest of the run; a failure is not, so the next
        // call tries again.
        if (ip_address != null) {
            return ip_address;
        }

        BufferedReader in = null;
        try {
            URL whatismyip = new URL("http://checkip.amazonaws.com");
            URLConnection con = whatismyip.openConnection();
            // Only the connect phase is bounded to 5000 ms.
            con.setConnectTimeout(5000);
            InputStream is = con.getInputStream();
            in
                    = new BufferedReader(new InputStreamReader(is));
            String ip = in.readLine(); //you get the IP as a String
            is.close();
            in.close();
            ip_address = ip;
            return ip;
        } catch (MalformedURLException ex) {
            System.err.println("LG(139): " + ex.getMessage());
        } catch (IOException ex) {
            // A network failure here also switches event recording to the local file, since save
            // checks this flag.
            MySQLUnavailable = true;
            System.err.println("LG(141): " + ex.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // On failure the placeholder address is returned to the caller but never stored.
        ip_address = null;
        return "0.0.0.0";
    }

    /**
     * Inits connection pool.
     */
    public static void poolSetup() {
        // shutdown dataSource if required
        if (dataSource != null) {
            // Closing an existing pool first lets this method be called again to rebuild it with
            // current settings.
            try {
                dataSource.close();
            } catch (Exception e) {
                // ignore
            }
            dataSource = null;
        }
        // Host, user and password come from system properties, with built-in defaults when they
        // are unset.
        try {
            String host = System.getProperty("solvenor.events.host", "db.example"),
                    user = System.getProperty("solvenor.events.user", "db_user"),
                    pass = System.getProperty("solvenor.events.pass", "DB_PASSWORD"),
                    database = "jdbc:mysql://" + host + "/solvenor_events?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8";
            Properties p = new Properties();
            p.setProperty("driverClassName", "com.mysql.jdbc.Driver");
            p.setProperty("url", database);
            p.setProperty("username", user);
            p.setProperty("password", pass);
            // At most 20 active and 5 idle connections; a borrower waits up to 1000 ms, and
            // testOnBorrow validates each connection before it is handed out.
            p.setProperty("maxActive", "20");
            p.setProperty("maxIdle", "5");
            p.setProperty("maxWait", "1000");
            p.setProperty("removeAbandoned", "false");
            p.setProperty("removeAbandonedTimeout", "120");
            p.setProperty("testOnBorrow", "true");
            p.setProperty("logAbandoned", "true");
            // Any failure is swallowed and leaves dataSource null, which getConnectionFromPool
            // reports as a null connection.
            dataSource = (BasicDataSource) BasicDataSourceFactory.createDataSource(p);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Synchronized so that concurrent first callers build the pool only once; returns null rather
     * than throwing when no pool could be made.
     */
    public static synchronized Connection getConnectionFromPool() throws SQLException {
        if (dataSource == null) {
            poolSetup();
        }
        Connection pconn = null;
        if (dataSource != null) {
            pconn = dataSource.getConnection();
        }
        return pconn;
    }

    /**
     * Setup for reading/writing UserEvents to the MySQL database.
     */
    public static void setup() {
        // first try connection pool
        boolean UseConnectionPool = true;

        // The first URL names the events schema; the fallback below drops it so that it can
        // connect before the schema exists.
        String host = System.getProperty("solvenor.events.host", "db.example"),
                user = System.getProperty("solvenor.events.user", "db_user"),
                pass = System.getProperty("solvenor.events.pass", "DB_PASSWORD"),
                database = "jdbc:mysql://" + host + "/solvenor_events?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8";

        if (UseConnectionPool) {
            try {
                // A null connection is turned into an SQLException so that it takes the same
                // schema-creation fallback as a real connection failure.
                connect = getConnectionFromPool();
                if (connect == null) {
                    throw new SQLException("Connection pool is not available.");
                }
                statement = connect.createStatement();
            } catch (SQLException ex) {
                if (!VersionControl.PublicRelease) {
                    System.err.println("LG((216): Failed to establish connection. ");
                }
                try {
                    // Fallback: connect to the server itself, create the schema and switch into it
                    // in one multi-statement call, then create the tables. If any step fails, the
                    // local file is used from then on.
                    database = "jdbc:mysql://" + host + "/?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8";
                    connect = DriverManager.getConnection(database, user, pass);
                    statement = connect.createStatement();
                    statement.executeUpdate("create database solvenor_events default character set utf8; use solvenor_events");
                    if (createTable()) {
                        if (!VersionControl.PublicRelease) {
                            System.err.println("LG(228): The setup is successful.");
                        }
                    }
                } catch (SQLException ex2) {
                    MySQLUnavailable = true;
                }
            }
            // Both outcomes end here, so every setup resets the commit counter and then either
            // opens the local file or prepares inserts and replays it.
            transactions = 0;
            saveToTempFile();
            return;
        }
        
        // oops use conventional way
        try {
            Class.forName("com.mysql.jdbc.Driver"); // load MySQL driver
        } catch (ClassNotFoundException e) {
            System.err.println("LG((240): MySQL driver is not found.");
            return;
        }

        try {
            connect = DriverManager.getConnection(database, user, pass);
            // setup the connection with the DB.
            statement = connect.createStatement();
        } catch (SQLException ex) {
            try {
                database = "jdbc:mysql://" + host + "/?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8";
                connect = DriverManager.getConnection(database, user, pass);
                statement = connect.createStatement();
                statement.executeUpdate("create database solvenor_events default character set utf8; use solvenor_events");
                if (createTable()) {
                    System.err.println("LG(306): The setup is successful.");
                }
            } catch (SQLException ex2) {
                MySQLUnavailable = true;
            }
        }
        transactions = 0;
        saveToTempFile();
    }

    // check whether there are some UserEvents stored in local .tmp
    // file and append them to mysql
    public static void saveToTempFile() {
        // When the database is unavailable, recording is forced on so that save appends to the
        // local file.
        if (MySQLUnavailable) {
            initTmpFile();
            Recording = true;
        } else {

            // check whether to record user's operations
            String insertToTable = "set names utf8; INSERT INTO events"
                    + "(ip_address, context, event, value) VALUES"
                    + "(?,?,?,?)";

            try {
                // Turned off so that inserts are grouped into commits of K rows in insertEvent or
                // whole batches in insertEvents.
                connect.setAutoCommit(false);
                insertToTableStatement = connect.prepareStatement(insertToTable);
                // Only the first row of the control table counts; repeated calls to createTable
                // add more rows, but only that first one is read.
                ResultSet rs = statement.executeQuery("select switch from control");
                if (rs.next()) {
                    String flag = rs.getString("switch");
                    // Only the exact lowercase "on" enables recording; a null switch value throws
                    // and is caught below as false. An empty table leaves Recording at its
                    // previous value.
                    if (flag.equals("on")) {
                        Recording = true;
                    } else {
                        Recording = false;
                    }
                }
            } catch (SQLException ex) {
                Recording = false;
            } catch (Exception ex) {
                Recording = false;
            }

            // Leftover local events are replayed only when recording is on; otherwise the file is
            // kept for a later run.
            if (Recording) {
                tmpFile = new File(System.getProperty("user.home")
                        + File.separator + ".solvenor"
                        + File.separator + ".tmp");

                if (tmpFile.exists()) {
                    uploadTmpFile();
                }
            }
        }
    }

    /**
     * Uploads the UserEvents that were recorded locally in the temporary file
     * while MySQL was unavailable, and deletes the file on success.
     *
     */
    public static void uploadTmpFile() {
        try {
            FileReader fr = new FileReader(tmpFile);
            BufferedReader br = new BufferedReader(fr);

            String line;
            ArrayList<UserEvent> events = new ArrayList<UserEvent>();
            try {
            while ((line = br.readLine()) != null) {
                String[] parts = line.split("\t");

                // Extra fields beyond the fourth are ignored.
                if (parts.length <= 3) {
                    continue;
                }
                UserEvent ue = new UserEvent();
                ue.setIp_address(parts[0]);
                ue.setContext(parts[1]);
                ue.setEvent_description(parts[2]);
                ue.setValue(parts[3]);
                events.add(ue);
            }

            } finally {
                br.close();
                fr.close();
            }

            // insert the above entries to SQL database
            if (insertEvents(events)) { // success
                // The file is deleted only after every line has been inserted and committed; on
                // failure it stays and is retried on the next setup.
                if (!tmpFile.delete()) {
                    System.err.println("LG(386): Failed to delete .tmp file.");
                }
            }

        } catch (FileNotFoundException ex) {
            System.err.println("LG(386): " + ex.getMessage());
        } catch (IOException ex) {
            System.err.println("LG(388): " + ex.getMessage());
        }
    }

    /**
     * Creates the events and control tables if they do not exist yet and
     * inserts an 'on' row into the control table.
     *
     * @return true if table creation was successful, and false otherwise
     */
    public static boolean createTable() {
        try {
            // Each of the three text columns holds 50 characters, which is why both insert methods
            // cut value to its first 50 characters.
            String sql = "create table if not exists events"
                    + " (ip_address varchar(20),"
                    + "time timestamp,"
                    + "context varchar(50),"
                    + "event varchar(50), "
                    + "value varchar(50))";
            Statement stmt = connect.createStatement();
            stmt.executeUpdate(sql);
            // create table to control the user-operation recording
            sql = "create table if not exists control"
                    + " (switch varchar(10))";
            stmt.executeUpdate(sql);
            // Runs on every call, with no existence check, so each successful creation adds
            // another 'on' row to the control table.
            sql = "insert into control (switch) value ('on')";
            stmt.executeUpdate(sql);

            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Initializes a local temporary file for UserEvents that cannot be
     * written to the MySQL database.
     *
     * @return true if initialization was successful; false otherwise
     */
    public static boolean initTmpFile() {
        try {
            tmpFile = new File(System.getProperty("user.home")
                    + File.separator + ".solvenor"
                    + File.separator + ".tmp");
            // Opened in append mode, so lines from earlier runs are kept; if the .solvenor
            // directory does not exist the open fails and this returns false.
            tmpFileWriter = new FileWriter(tmpFile, true);
            tmpBufferedWriter = new BufferedWriter(tmpFileWriter);
            return true;
        } catch (IOException ex) {
            System.err.println("LG(433): " + ex.getMessage());
            return false;
        }
    }

    /**
     * Appends a UserEvent to tmpBufferedWriter.
     *
     * @param event a UserEvent
     */
    public static void appendEvent(UserEvent event) {
        // The writer is opened lazily once and then kept; if it cannot be opened, the event is
        // silently dropped.
        if (tmpBufferedWriter == null) {
            if (!initTmpFile()) {
                return;
            }
        }
        try {
            // Each event takes one line in the order ip, context, event, value, which is the
            // layout uploadTmpFile parses back.
            tmpBufferedWriter.append(event.toTabSeparatedString() + "\n");

        } catch (IOException ex) {
            System.err.println("LG(450): " + ex.getMessage());
        }
    }

    /**
     * Inserts a single UserEvent to the SQL database.
     *
     * @param event a UserEvent
     */
    public static void insertEvent(UserEvent event) {
        if (connect == null) {
            setup();
        }
        try {
            // A statement closed elsewhere is re-prepared on the same connection before use.
            if (insertToTableStatement.isClosed()) {
                String insertToTable = "set names utf8; INSERT INTO events"
                        + "(ip_address, context, event, value) VALUES"
                        + "(?,?,?,?)";
                insertToTableStatement = connect.prepareStatement(insertToTable);
            }
        } catch (SQLException ex) {
            if (!VersionControl.PublicRelease) {
                System.err.println("LG(468): " + ex.getMessage());
            }
        }

        try {
            String ip = event.getIp_address();
            String context = event.getContext();
            String event_description = event.getEvent_description();
            String value = event.getValue();

            // sanity check
            if (value == null) {
                return;
            }
            // For example, a 60-character value is stored as its first 50 characters; a null value
            // skips the insert entirely.
            if (value.length() > 50) {
                value = value.substring(0, 50); // retain the first 50 characters only
            }

            insertToTableStatement.setString(1, ip);
            insertToTableStatement.setString(2, context);
            insertToTableStatement.setString(3, event_description);
            insertToTableStatement.setString(4, value);
            insertToTableStatement.executeUpdate();

            // With K = 50, the 50th insert commits and resets the counter. Up to 49 uncommitted
            // rows can remain until the next threshold, a batch commit or close.
            transactions++;
            if (transactions >= K) {
                connect.commit();
                transactions = 0;
            }
        } catch (SQLException ex) {
            if (VersionControl.PublicRelease) {
                System.err.println("LG(494): Exception. No effect on operation.");
            } else {
                System.err.println("LG(496): " + ex.getMessage());
            }
        }
    }

    /**
     * Batch inserts into the MySQL database.
     *
     * @param events an ArrayList of UserEvent objects
     * @return true if batch insertion was successful; false otherwise
     */
    public static boolean insertEvents(ArrayList<UserEvent> events) {
        if (connect == null) {
            setup();
        }
        try {
            for (UserEvent event : events) {
                String ip = event.getIp_address();
                String context = event.getContext();
                String event_description = event.getEvent_description();
                String value = event.getValue();

                insertToTableStatement.setString(1, ip);
                insertToTableStatement.setString(2, context);
                insertToTableStatement.setString(3, event_description);
                // truncate "value" if necessary
                if (value.length() > 50) {
                    // The same 50-character cut as insertEvent, but a null value here throws a
                    // NullPointerException. That lands in the generic catch, and the whole batch
                    // is rolled back.
                    value = value.substring(0, 50); // retain the first 50 characters only
                }
                insertToTableStatement.setString(4, value);

                insertToTableStatement.executeUpdate();
            }
            // One commit covers the whole batch plus any single inserts still pending from
            // insertEvent.
            connect.commit();
            return true;
        } catch (SQLException ex) {
            System.err.println("LG(530): Exception. No effect on operation.");
            ex.printStackTrace();
        } catch (Exception e) {
            // ignore
        }
        // Reached only after a failure: it undoes every uncommitted insert on the connection,
        // including pending single inserts.
        try {
            connect.rollback();
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * General query from the SQL database.
     *
     * @param sql a SQL query
     * @return a generic query result
     */
    public static ResultSet query(String sql) {
        if (connect == null) {
            setup();
        }
        try {
            // Under JDBC, turning auto-commit on commits any pending inserts. Later inserts on
            // this connection are committed one by one until saveToTempFile turns it off again.
            connect.setAutoCommit(true);
            return statement.executeQuery(sql);
        } catch (SQLException ex) {
            System.err.println("LG(539): " + ex.getMessage());
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Flushes and closes the temporary file, or commits and closes the
     * database connection and the connection pool.
     */
    public static void close() {
        try {
            // The same flag that chose the recording target chooses what to close. Any failure,
            // such as a writer or connection that was never opened, is swallowed.
            if (MySQLUnavailable) {
                tmpBufferedWriter.flush();
                tmpFileWriter.flush();
                tmpBufferedWriter.close();
                tmpFileWriter.close();
            } else {
                // Commits the up to K-1 single inserts still pending before closing the connection
                // and the pool.
                connect.commit();
                connect.close();
                dataSource.close();
            }
        } catch (Exception e) {

        }
    }

    public static void download(String url) {
        URL source = null; /* Path of source file to download*/

        File target = null; /* Path of new file at local hard disk*/
        String x = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            source = new URL(url);
            // The local file takes the last segment of the URL path as its name and is written
            // into a fixed directory.
            target = new File("C:\\Program Files\\Java\\jre7\\lib\\ext", new File(source.getPath()).getName());
            os = new FileOutputStream(target);
            is = source.openStream();

            source.openConnection().getHeaderField("Content-Length");
            IOUtils.copy(is, os);

            os.close();
            is.close();

        }
        catch (Exception e) {
            System.out.println(e);
        }
        finally {
            try {
                if (os != null) os.close();
            } catch (IOException e) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
    }
}
