package edu.rendanor.cis.solvenor.data.wos;

public class Publisher {
    /**
     * Publisher Name (PU)
     */
    String name;
}
