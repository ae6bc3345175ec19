/*
 * Hands out unpooled connections through one shared instance created when the class loads. Every
 * getConnection variant leads to the five-argument form. A file is loaded into Properties, and the
 * Properties are parsed into host, port, namespace, user and encoded password. openConnection then
 * builds a JumpsNetworkStoreConnection and retries a bounded number of times. The nested TestNG
 * class checks that bad input ends in OpenVistaDatabaseException.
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

import org.apache.log4j.Logger;
import org.testng.annotations.Test;

public class JumpsServerConnectionBroker {
  private Logger logger = Logger.getLogger(JumpsServerConnectionBroker.class);
  /**
   * Built in the static block before any caller can reach getInstance, so getInstance never
   * returns null.
   */
  private static JumpsServerConnectionBroker instance = null;
  static {
    instance = new JumpsServerConnectionBroker();
  }
  /**
   * Protected rather than private so that the pooled broker can extend this class.
   */
  protected JumpsServerConnectionBroker(){}
  public static JumpsServerConnectionBroker getInstance() {
    return instance;
  }
  
  public OpenVistaDatabaseConnection getConnection(
      String host, int port, String namespace, String user, String encodedPasswd) 
    throws OpenVistaDatabaseException {
    return openConnection(host,port,namespace,user, encodedPasswd);
  }
  
  public OpenVistaDatabaseConnection getConnection() throws OpenVistaDatabaseException {
    // Default settings come from DatabaseHelper; a null result is rejected by the Properties
    // overload.
    Properties props = DatabaseHelper.getJumpsConnectionProperties();
    return getConnection(props);
  }
  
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
      // A missing jumps.port parses as "" and fails. The ParseException is rewrapped with the raw
      // configured value so the message shows what was set.
      port = DecimalFormat.getInstance().parse(
          props.getProperty("jumps.port", "")).intValue();
    } catch (ParseException e) {
      throw new OpenVistaDatabaseException("Can't determine port number from properties ["+props.getProperty("jumps.port")+"]\n\t"+e.getMessage());
    }
    String namespace = props.getProperty("jumps.namespace");
    String username = props.getProperty("jumps.username");
    String encodedPasswd = props.getProperty("jumps.encoded.password");
    String clearPasswd = props.getProperty("jumps.clear.password");
	// The encoded password wins when both properties are set. A clear password is encoded here
	// because the connection constructor expects the encoded form and decodes it itself.
	if(encodedPasswd == null){
		if(clearPasswd == null){
			throw new OpenVistaDatabaseException("must configure either jumps.encoded.password or jumps.clear.password property");
		}
		encodedPasswd = DatabaseHelper.encode(DatabaseHelper.makePassword(clearPasswd.toCharArray()));
	  }
    return getConnection(host,port,namespace,username, encodedPasswd);
  }

  
  public OpenVistaDatabaseConnection getConnection(File propertiesFile)
  throws OpenVistaDatabaseException {
    Properties props = new Properties();
    // try-with-resources closes the stream even when load fails. FileNotFoundException and other
    // IOExceptions are both wrapped the same way.
    try (FileInputStream in = new FileInputStream(propertiesFile)) {
      props.load(in);
    } catch (FileNotFoundException e1) {
      throw new OpenVistaDatabaseException(e1);
    } catch (IOException e) {
      throw new OpenVistaDatabaseException(e);
    }
    return this.getConnection(props);
  }
  
  /**
   * Makes up to five attempts. Each failure increments retries, and the fifth failure (retries
   * reaches 5) throws instead of sleeping, so there are at most four 200 ms waits. The final
   * exception names only the retry limit; the causes of earlier failures go to the debug log.
   */
  private OpenVistaDatabaseConnection openConnection(String host, int port, String namespace, String user, String encodedPasswd) throws OpenVistaDatabaseException 
  {
    int retries=0;
    int maxRetries=5;
    OpenVistaDatabaseConnection conn = null;
    boolean connected = false;
    do{
      try{
        conn = new JumpsNetworkStoreConnection(host, port, namespace ,user, encodedPasswd);
        connected = true;
      }catch(OpenVistaDatabaseException e){
        retries++;
        connected = false;
        if(retries >= maxRetries){
          logger.debug("retries exceeded...");
          throw new OpenVistaDatabaseException("retries ("+maxRetries+") exceeded trying to connect to jumps");
        }
        logger.debug("initialization: unable to connect to jumps server because ["+e.getMessage()+"].  Retry "+retries +" of "+maxRetries);
        
        // sleep for a wee bit before we try again
        try{Thread.sleep(200);}catch(InterruptedException e2){
          // keep the interrupt for the caller and stop trying
          Thread.currentThread().interrupt();
          throw new OpenVistaDatabaseException(e2);
        }
      }
    }while(!connected);
    return conn;    
  }


  public static class TestJumpsConnectionBroker {
    @Test(expectedExceptions=OpenVistaDatabaseException.class)
    public void passBadParameters() throws OpenVistaDatabaseException {
      // No connection can succeed for this host, so all five attempts fail and the retry-limit
      // exception satisfies the expected type.
      JumpsServerConnectionBroker.getInstance().getConnection( "nohost", 0, "nonamespace", "nouser", "nopassword");
    }

    @Test(expectedExceptions=OpenVistaDatabaseException.class)
    public void passNullProperties() throws OpenVistaDatabaseException {
      JumpsServerConnectionBroker.getInstance().getConnection((Properties)null);
    }
    
    @Test(expectedExceptions=OpenVistaDatabaseException.class)
    public void passBadPortInProperties() throws OpenVistaDatabaseException, IOException {
	    // "not-a-number" has no leading digits, so port parsing throws and the broker wraps the
	    // error before any connect attempt.
	    BufferedWriter o = new BufferedWriter(new FileWriter(new File("test.properties")));
	    o.write("jumps.host=localhost\n");
	    o.write("jumps.port=not-a-number\n");
	    o.write("jumps.namespace=DEMO\n");
	    o.write("jumps.username=PU1234\n");
	    o.write("jumps.encoded.password="+DatabaseHelper.encode(DatabaseHelper.makePassword("<password>".toCharArray()))+"\n");
	    o.close();
	    // Marked for deletion before it is read; the file stays until the JVM exits.
	    new File("test.properties").deleteOnExit();
      JumpsServerConnectionBroker.getInstance().getConnection(new File("test.properties"));
    }    
  }
}
