package edu.rendanor.solvenor.entity;

import java.net.URL;

public class Organization {
  String id;
  String code;
  String name;
  Address address;
  URL url;
  
  public Organization(String name, Address address) {
    this.name = name;
    this.address = address;
  }
  
  public Organization(String name, String street, String city, String state, String country) {
    this.name = name;
    this.address = new Address(street, city, state, country);
  }
  
  @Override
  public String toString() {
    return name + ", " + address.toString();
  }

}
