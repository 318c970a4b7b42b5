package unnamed;

/**
 * Represents the pair outbound journey/return journey
 */
public class Journey {

  // The FlightRecords of the outbound and the return flight
  private FlightRecord outbound;
  /**
   * A null inbound marks a one-way journey.
   */
  private FlightRecord inbound;
  
  /**
   * Constructor
   */
  public Journey(FlightRecord outbound, FlightRecord inbound) {
    this.outbound = outbound;
    this.inbound = inbound;
  }
  
  public Journey(FlightRecord outbound) {
    this(outbound, null);
  }
  
  public FlightRecord getOutbound() { return outbound; }
  public FlightRecord getInbound() { return inbound; }
  public boolean isOneWay() { return inbound == null; }
  
  /**
   * Checks whether the outbound journey ends before the inbound one starts
   * (always true for a one-way journey)
   * @return
   */
  public boolean isInOrder() {
    if (isOneWay())
      return true;
    else
      return outbound.endTime.before(inbound.startTime);
  }
  
  /**
   * Returns the sum of the 'final' prices of the two records 
   */
  public double getTotalPrice() {
    if (isOneWay()) {
      // The sums do not check for the -1 "no price" marker, so call hasPrice first: -1 plus 100
      // would give 99.
      return outbound.priceWithTax;
    } else {
      return outbound.priceWithTax + inbound.priceWithTax;
    }
  }
  
  /**
   * Returns the sum of the 'base' prices of the two records.
   */
  public double getTotalFees() {
    if (isOneWay()) {
      return outbound.price;
    } else {
      return outbound.price + inbound.price;
    }
  }
  
  /**
   * Returns true if both the outbound and the return price are != -1
   */
  public boolean hasPrice() {
    if (isOneWay())
      return outbound.priceWithTax != -1;
    else
      return outbound.priceWithTax != -1 && inbound.priceWithTax != -1;
  }
  
  /**
   * Returns a warning about the reliability of the price
   * @return
   */
  public String getPriceWarning() {
    // && binds tighter than ||, so the warning appears whenever any existing leg is unavailable.
    if (isOneWay() && !outbound.available || !isOneWay() && (!outbound.available || !inbound.available)) {
      return "Price could be not updated";
    } else {
      return "";
    }
  }
  
  /**
   * Returns the carrier of the flight
   * @return
   */
  public String getCarrier() {
    return outbound.airline.getDisplayName();
  }
  
}
