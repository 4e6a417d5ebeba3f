package edu.rendanor.solvenor.entity;

public class Person {
  String id;
  String firstName;
  String middleName;
  String lastName;
  String suffix;
  Organization affiliation;
  String bio;
}
