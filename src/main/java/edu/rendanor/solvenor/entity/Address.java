package edu.rendanor.solvenor.entity;

/**
 * A postal address of an organization.
 */
public class Address {
  String street;
  String city;
  String state;
  String country;

  public Address(String street, String city, String state, String country) {
    this.street = street;
    this.city = city;
    this.state = state;
    this.country = country;
  }

  /**
   * The parts that are given, separated by ", ": "3141 Chestnut St, Philadelphia, PA, USA".
   */
  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    for (String part : new String[] { street, city, state, country }) {
      if (part != null && part.trim().length() > 0) {
        if (buf.length() > 0) {
          buf.append(", ");
        }
        buf.append(part.trim());
      }
    }
    return buf.toString();
  }
}
