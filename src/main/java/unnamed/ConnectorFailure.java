package unnamed;

/**
 * Simple class that represents a connector failure
 */
public class ConnectorFailure {

  // The exception related to this failure
  public Exception error;
  
  // The connector that generated this failure
  public ConnectorEntry connector;
  
}
