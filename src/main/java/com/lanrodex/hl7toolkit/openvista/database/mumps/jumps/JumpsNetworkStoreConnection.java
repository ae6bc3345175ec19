/*
 * Wraps a network store session as an OpenVistaDatabaseConnection. The public constructor opens
 * the store, checks it by asking for the current namespace, and only then records host, port,
 * namespace and user. execute sends a command and its string arguments to the store. It treats a
 * nonzero integer reply as failure and wraps a zero reply, together with the live store, in a
 * result set. Every call uses the same store until close, and isClosed reports the store's open
 * state.
 */
package com.lanrodex.hl7toolkit.openvista.database.mumps.jumps;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseConnection;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.util.DatabaseHelper;
import com.lanrodex.sparsedb.ResilientNetworkStore;
import com.lanrodex.sparsedb.iServerStore;
import com.lanrodex.util.SNumber;
import com.lanrodex.util.StringList;
import com.lanrodex.util.io.BufferedWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Properties;

public class JumpsNetworkStoreConnection implements OpenVistaDatabaseConnection 
{
  /**
   * Set by the public constructor; every query, close and isClosed call goes through it.
   */
  private iServerStore store = null;
  private String host = null;
  private int port = 0;
  private String namespace = null;
  private String username = null;
	
  private JumpsNetworkStoreConnection() {}
	
  public JumpsNetworkStoreConnection(String host, int port,
      String namespace, String user, String encodedPasswd) throws OpenVistaDatabaseException 
  {	
    // The password is decoded here, before the store is built, so callers pass only the encoded
    // form.
    store = new ResilientNetworkStore(host, port, namespace, user, DatabaseHelper.decode(encodedPasswd));
    try {
      // A round trip that proves the session works. Any exception, not only a connection error,
      // closes the store and is rethrown as OpenVistaDatabaseException carrying the cause's
      // message.
      store.getCurrentNamespace();
    } catch(Exception e) {
      store.close(0);
      throw new OpenVistaDatabaseException("could not establish connection to host "+host+", port " +port+ ", namespace "+ namespace +", as username "+ user+ " because [" +e.getMessage()+"]");
    }
    // Fields are assigned only after the check succeeds, so a constructor that throws never
    // records these settings.
    this.host = host;
    this.port = port;
    this.namespace = namespace;
    this.username = user;
  }

  public JumpsNetworkStoreConnection(Properties props) 
    throws OpenVistaDatabaseException, ParseException 
  {
    this(props.getProperty("jumps.host"),
        DecimalFormat.getInstance().parse( props.getProperty("jumps.port", "") ).intValue(),
        props.getProperty("jumps.namespace"),
        props.getProperty("jumps.username"),
        props.getProperty("jumps.encoded.password"));
  }

  public OpenVistaQueryResults execute(String cmd, String[] args) throws OpenVistaDatabaseException {
    StringList stringListArgs = new StringList(args);
    // The reply is turned into a string once and reused for both the status check and the result
    // set.
    String result = store.execute(cmd, stringListArgs).toString();
    int code = SNumber.intValue(result);
    // Any nonzero code is an error; for example, a reply whose integer value is 3 throws with
    // "error code is: 3".
    if(code != 0) {
      throw new OpenVistaDatabaseException("error executing "+cmd+" ["+Arrays.toString(args)+"]: error code is: "+code);
    }
    return new OpenVistaMumpsFunctionResultSet(result, store);
  }

  public OpenVistaQueryResults execute(String cmd) throws OpenVistaDatabaseException {
    return this.execute(cmd, new String[]{});
  }


  /**
   * Unlike execute, a nonzero code does not throw here; it is returned to the caller as it is.
   */
  public int executeUpdate(String cmd) throws OpenVistaDatabaseException {
    StringList stringListArgs = new StringList(new String[]{});
    String result = store.execute(cmd, stringListArgs).toString();
    return SNumber.intValue(result);
  }

  public String getHost() {
    return this.host;
  }


  public String getNamespace() {
    return this.namespace;
  }

  public int getPort() {
    return this.port;
  }

  public String getUsername() {
    return this.username;
  }

  public void close() {
    store.close(0);
  }

  /**
   * Reflects the store's own open flag, so both close() and any closing inside the store show up
   * here.
   */
  public boolean isClosed() {
  	return !(store.isOpen());
  }
  
  @Override
  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    result = PRIME * result + ((host == null) ? 0 : host.hashCode());
    result = PRIME * result + ((namespace == null) ? 0 : namespace.hashCode());
    result = PRIME * result + port;
    // The store takes part in both hashCode and equals, so two connections with identical settings
    // are equal only if their stores compare equal. The pool's queue removal by equality depends
    // on this.
    result = PRIME * result + ((store == null) ? 0 : store.hashCode());
    result = PRIME * result + ((username == null) ? 0 : username.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final JumpsNetworkStoreConnection other = (JumpsNetworkStoreConnection) obj;
    if (host == null) {
      if (other.host != null) {
        return false;
      }
    } else if (!host.equals(other.host)) {
      return false;
    }
    if (namespace == null) {
      if (other.namespace != null) {
        return false;
      }
    } else if (!namespace.equals(other.namespace)) {
      return false;
    }
    if (port != other.port) {
      return false;
    }
    if (store == null) {
      if (other.store != null) {
        return false;
      }
    } else if (!store.equals(other.store)) {
      return false;
    }
    if (username == null) {
      if (other.username != null) {
        return false;
      }
    } else if (!username.equals(other.username)) {
      return false;
    }
    return true;
  }
  
  /** won't be tested by testng, just to test putting a program together */
  public static void main(String[] args) throws OpenVistaDatabaseException, IOException, ParseException {
    // Opens a live connection directly, then writes the same settings to test.properties and opens
    // a second connection from the loaded properties, which exercises both public constructors.
    new JumpsNetworkStoreConnection("localhost",7002,"DEMO","PU1234",DatabaseHelper.encode(DatabaseHelper.makePassword("<password>".toCharArray())));
    BufferedWriter o = new BufferedWriter(new FileWriter(new File("test.properties")));
    o.write("jumps.host=localhost\n");
    o.write("jumps.port=7002\n");
    o.write("jumps.namespace=DEMO\n");
    o.write("jumps.username=PU1234\n");
    o.write("jumps.encoded.password="+DatabaseHelper.encode(DatabaseHelper.makePassword("<password>".toCharArray()))+"\n");
    o.close();
    Properties props = new Properties();
    props.load(new FileInputStream(new File("test.properties")));
    new JumpsNetworkStoreConnection(props);
    // The file is only marked for deletion, so it stays on disk until the JVM exits.
    new File("test.properties").deleteOnExit();
  }
}
