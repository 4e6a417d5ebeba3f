package edu.rendanor.solvenor.entity;

public class Author {

  private String lastname;
  private String firstname;
  private String initial;
  private Organization affiliation;

  public Author(String firstname, String lastname, String initial) {
    this.firstname = firstname;
    this.lastname = lastname;
    this.initial = initial;
  }

  public Author(String line) {
    parseComma(line);
  }

  public String getAU() {
    return lastname + ", " + initial;
  }

  private void parseComma(String line) {
    String[] items = line.split(",");
    if (items.length == 2) {
      lastname = items[0];
      firstname = items[1].trim();
      initial = String.valueOf(firstname.charAt(0));
      int i = firstname.indexOf('-');
      if (i >= 0 && i + 1 < firstname.length()) {
        initial += String.valueOf(firstname.charAt(i + 1));
      }

    } else if (items.length == 3) {
      lastname = items[0];
      String[] items2 = line.split(",.");
      firstname = items2[items2.length - 1];
      initial = String.valueOf(firstname.charAt(0));

    } else {
      System.err.println("Error in parseComma: " + line);
    }

  }

  public void setAffiliation(Organization o) {
    this.affiliation = o;
  }
}
