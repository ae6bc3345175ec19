/*
 * Keeps a pool of connections per target on top of the plain broker. Each target is keyed by host,
 * port, namespace and user, and each key has one queue of idle connections and one of connections
 * handed out. getConnection reuses an idle open connection, or else opens a new one through the
 * parent while fewer than maxConnections are busy, and records it as busy. releaseConnection moves
 * a connection back to idle, and closeAllConnections drains and closes both queues. The
 * Properties, File and no-argument variants parse settings as the parent does, then reach the
 * synchronized five-argument method.
 */
package com.lanrodex.hl7toolkit.openvista.database.mumps.jumps;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseConnection;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.util.DatabaseHelper;
import com.lanrodex.util.io.BufferedWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.testng.annotations.Test;

public class JumpsServerPooledConnectionBroker extends JumpsServerConnectionBroker {
  /**
   * Idle connections per key, ready for reuse; only releaseConnection adds to these queues.
   */
  ConcurrentHashMap<String, ConcurrentLinkedQueue<OpenVistaDatabaseConnection>> unusedConnections;
  /**
   * Connections handed out per key; the limit check and the busy and available counts all use this
   * queue's size.
   */
  ConcurrentHashMap<String, ConcurrentLinkedQueue<OpenVistaDatabaseConnection>> busyConnections;
  /**
   * The limit applies per key, not across all keys, and idle connections do not count toward it.
   */
  private int maxConnections = 15;
  /**
   * This field and its getInstance hide the parent's, so JumpsServerConnectionBroker.getInstance()
   * still returns the plain, unpooled broker.
   */
  private static JumpsServerPooledConnectionBroker instance = null;
  static {
    instance = new JumpsServerPooledConnectionBroker();
  }
  private JumpsServerPooledConnectionBroker() {
    unusedConnections = new ConcurrentHashMap<String, ConcurrentLinkedQueue<OpenVistaDatabaseConnection>>();
    busyConnections = new ConcurrentHashMap<String, ConcurrentLinkedQueue<OpenVistaDatabaseConnection>>();
  }
  public static JumpsServerPooledConnectionBroker getInstance() {
    return instance;
  }
  
  @Override
  public synchronized OpenVistaDatabaseConnection getConnection(
      String host, int port, String namespace, String user, String encodedPasswd) throws OpenVistaDatabaseException 
  {
    // The password is not part of the key, so requests for the same host, port, namespace and user
    // share one pool whatever password they pass.
    String key = buildKey(host,port,namespace,user);
    // Queues are created on first use of a key, so the code below can call get(key) without a null
    // check.
    if (!unusedConnections.containsKey(key)) {
      unusedConnections.put(key, new ConcurrentLinkedQueue<OpenVistaDatabaseConnection>());
    }
    if (!busyConnections.containsKey(key)) {
      busyConnections.put(key, new ConcurrentLinkedQueue<OpenVistaDatabaseConnection>());
    }
    OpenVistaDatabaseConnection conn = null;
    if (unusedConnections.get(key).isEmpty()) {
      // With 15 busy connections and none idle, the call fails at once instead of waiting; with 14
      // busy, a 15th is opened.
      if (busyConnections.get(key).size() == maxConnections) {
        throw new OpenVistaDatabaseException("max connection count of "+maxConnections+" exceeded for key: "+key);
      }
    
      // super reaches the parent's five-argument method, which opens a new connection with its
      // retries; this class's own version would go back into the pool.
      conn = super.getConnection(host, port, namespace, user, encodedPasswd);
      busyConnections.get(key).add(conn);
    } else {
      // The queue was just seen to be non-empty, and other threads can only add to it while this
      // synchronized method runs, so poll returns a connection.
      conn = unusedConnections.get(key).poll();
      // An idle connection whose store has closed is dropped and the method calls itself. Dead
      // idle connections are discarded one per call until an open one is found or a new one is
      // opened.
      if (conn.isClosed()) {
      	busyConnections.get(key).remove(conn);
      	return getConnection(host,port,namespace, user,encodedPasswd);
      } else {
      	busyConnections.get(key).add(conn);
      }
    }
    return conn;
  }
  
  @Override
  public OpenVistaDatabaseConnection getConnection() throws OpenVistaDatabaseException {
    Properties props = DatabaseHelper.getJumpsConnectionProperties();
    return getConnection(props);
  }
  
  @Override
  public OpenVistaDatabaseConnection getConnection(Properties props)
    throws OpenVistaDatabaseException 
  {
    if (props == null) {
      throw new OpenVistaDatabaseException("properties are null, " +
          "no connection information has been supplied");
    }
    String host = props.getProperty("jumps.host");
    int port = 0;
    try {
      port = DecimalFormat.getInstance().parse(
          props.getProperty("jumps.port", "")).intValue();
    } catch (ParseException e) {
      throw new OpenVistaDatabaseException("Can't determine port number from properties ["+props.getProperty("jumps.port")+"]\n\t"+e.getMessage());
    }
    String namespace = props.getProperty("jumps.namespace");
    String username = props.getProperty("jumps.username");
    String encodedPasswd = props.getProperty("jumps.encoded.password");
    String clearPasswd = props.getProperty("jumps.clear.password");
	  if(encodedPasswd == null){
		  if(clearPasswd == null){
			  throw new OpenVistaDatabaseException("must configure either jumps.encoded.password or jumps.clear.password property");
		  }
		  encodedPasswd = DatabaseHelper.encode(DatabaseHelper.makePassword(clearPasswd.toCharArray()));
	  }
    return getConnection(host,port,namespace,username, encodedPasswd);
  }

  
  @Override
  public OpenVistaDatabaseConnection getConnection(File propertiesFile)
  throws OpenVistaDatabaseException {
    Properties props = new Properties();
    try (FileInputStream in = new FileInputStream(propertiesFile)) {
      props.load(in);
    } catch (FileNotFoundException e1) {
      throw new OpenVistaDatabaseException(e1);
    } catch (IOException e) {
      throw new OpenVistaDatabaseException(e);
    }
    return this.getConnection(props);
  }
  
  public void releaseConnection(OpenVistaDatabaseConnection conn) {
    // The key is rebuilt from the connection's own getters, so the connection must come from this
    // pool; for a key never used here, get returns null.
    String key = buildKey(conn.getHost(), conn.getPort(), conn.getNamespace(), conn.getUsername());
    // remove matches by equals, which for JumpsNetworkStoreConnection compares the settings and
    // the store.
    busyConnections.get(key).remove(conn);
    unusedConnections.get(key).add(conn);
  }
  
  /**
   * Closes idle connections first, then busy ones that callers may still hold; their later
   * isClosed calls return true. The queues for the key remain, now empty, so the busy count drops
   * to 0.
   */
  public synchronized void closeAllConnections(String host, int port, String namespace, String user) {
    String key = buildKey(host,port,namespace,user);
    OpenVistaDatabaseConnection conn = null;
    do {
      // For a key never used here, conn stays null and the loop ends after one pass.
      if(unusedConnections.get(key) != null){
        conn = unusedConnections.get(key).poll();
        if (conn != null) {
          conn.close();
        }
      }
    } while (conn != null);

    do {
      if(busyConnections.get(key) != null){
        conn = busyConnections.get(key).poll();
        if (conn != null) {
          conn.close();
        }
      }
    } while (conn != null);
  }
  
  public void closeAllConnections() throws OpenVistaDatabaseException {
    Properties props = DatabaseHelper.getJumpsConnectionProperties();
    closeAllConnections(props);
  }
  
  public void closeAllConnections(Properties props) throws OpenVistaDatabaseException {
    if (props == null) {
      throw new OpenVistaDatabaseException("properties are null, " +
          "no connection information has been supplied");
    }
    String host = props.getProperty("jumps.host");
    int port = 0;
    try {
      port = DecimalFormat.getInstance().parse(
          props.getProperty("jumps.port", "")).intValue();
    } catch (ParseException e) {
      throw new OpenVistaDatabaseException("Can't determine port number from properties ["+props.getProperty("jumps.port")+"]\n\t"+e.getMessage());
    }
    String namespace = props.getProperty("jumps.namespace");
    String username = props.getProperty("jumps.username");
    closeAllConnections(host,port,namespace,username);
  }

  public int getNumberOfAvailableConnections(String host, int port, String namespace, String user) {
    // Only busy connections are subtracted: with the limit of 15 and 4 busy, the result is 11,
    // however many are idle.
    return maxConnections - getNumberOfBusyConnections(host, port, namespace, user);
  }
  
  public int getNumberOfAvailableConnections(Properties props) throws OpenVistaDatabaseException {
    return maxConnections - getNumberOfBusyConnections(props);
  }
  
  public int getNumberOfAvailableConnections() throws OpenVistaDatabaseException {
    return maxConnections - getNumberOfBusyConnections();
  }

  public int getNumberOfBusyConnections(String host, int port, String namespace, String user) {
    String key = buildKey(host,port,namespace,user);
    int total=0;
    // A key with no queue yet counts as 0 busy.
    if ( busyConnections.get(key) != null ) {
      total = busyConnections.get(key).size();
    }
    return total;
  }
  
  public int getNumberOfBusyConnections() throws OpenVistaDatabaseException {
    Properties props = DatabaseHelper.getJumpsConnectionProperties();
    return getNumberOfBusyConnections(props);
  }
  
  public int getNumberOfBusyConnections(Properties props) throws OpenVistaDatabaseException {
    if (props == null) {
      throw new OpenVistaDatabaseException("properties are null, " +
          "no connection information has been supplied");
    }
    String host = props.getProperty("jumps.host");
    int port = 0;
    try {
      port = DecimalFormat.getInstance().parse(
          props.getProperty("jumps.port", "")).intValue();
    } catch (ParseException e) {
      throw new OpenVistaDatabaseException("Can't determine port number from properties ["+props.getProperty("jumps.port")+"]\n\t"+e.getMessage());
    }
    String namespace = props.getProperty("jumps.namespace");
    String username = props.getProperty("jumps.username");
    return getNumberOfBusyConnections(host, port, namespace, username);
  }
  
  public int getMaxConnections() {
    return maxConnections;
  }
  
  private String buildKey(String host, int port, String namespace, String user) {
    // Parts are joined with colons, so h, 1, ns and u give "h:1:ns:u"; a null part becomes the
    // text "null".
    return host + ":" + port + ":" + namespace + ":" + user; 
  }
  
  public static class TestJumpsPooledConnectionBroker {
    
    @Test(expectedExceptions=OpenVistaDatabaseException.class)
    public void passBadParameters() throws OpenVistaDatabaseException {
      // Opening goes through the parent's retries and fails, so the expected exception arrives and
      // no connection is recorded as busy.
      JumpsServerPooledConnectionBroker.getInstance().getConnection( "nohost", 0, "nonamespace", "nouser", "nopassword");
    }

    @Test(expectedExceptions=OpenVistaDatabaseException.class)
    public void passNullProperties() throws OpenVistaDatabaseException {
      JumpsServerPooledConnectionBroker.getInstance().getConnection((Properties)null);
    }
    
    @Test(expectedExceptions=OpenVistaDatabaseException.class)
    public void passBadPortInProperties() throws OpenVistaDatabaseException, IOException {
      BufferedWriter o = new BufferedWriter(new FileWriter(new File("test.properties")));
      o.write("jumps.host=localhost\n");
      o.write("jumps.port=not-a-number\n");
      o.write("jumps.namespace=DEMO\n");
      o.write("jumps.username=PU1234\n");
      o.write("jumps.encoded.password="+DatabaseHelper.encode(DatabaseHelper.makePassword("<password>".toCharArray()))+"\n");
      o.close();
      new File("test.properties").deleteOnExit();
      // Fails during port parsing, before any pool queue is created for the key.
      JumpsServerPooledConnectionBroker.getInstance().getConnection(new File("test.properties"));
    }    
  }

}
