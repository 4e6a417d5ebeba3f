/*
 * Reads a whitespace-separated burst input file into one weight series per entity, indexed by time
 * slot, runs the Kleinberg detector on each series, and writes the strongest burst of each entity
 * to a tab-separated output file. Each constructor calls loadData first, which fills map,
 * docfrequencies, yearMin and yearID; the detector is then built from docfrequencies, so
 * runBurstDetection works only on a constructed instance. Slot indices are turned back into years
 * by adding yearMin.
 */
package de.l3s.gossen.burstdetection;

import solvenor.main.VersionControl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class Main {
    String inputFilePath;
    String outputFilePath;
    /**
     * Per-slot totals taken from the header lines, of length yearID+1; slots with no header line
     * hold 0.
     */
    int docfrequencies[];
    double datavalues[][];
    KleinbergBurstDetector burstDetector;
    /**
     * Entity ID to its weight per slot; slots with no data line for that entity stay 0.0.
     */
    HashMap<Integer,double[]> map;
    /**
     * Non-numeric entity names mapped to IDs assigned in order of first appearance, counting from
     * 0.
     */
    HashMap<String,Integer> ObjectIDHash;

    /**
     * Slot index of the last header line read; it sets the length of every series array and of
     * docfrequencies.
     */
    int yearID;
    /**
     * Smallest year seen in any header line; stays 3000 if the file has no header lines.
     */
    int yearMin;
    
    public Main(String inputFilePath0, String outputFilePath0)
    {
        inputFilePath = inputFilePath0;
        outputFilePath = outputFilePath0;
        // Must run before the detector is built, because docfrequencies is filled here. If reading
        // fails, UncheckedIOException is thrown.
        loadData();
        burstDetector = new KleinbergBurstDetector(docfrequencies, 2, 0.8, 2);
    }
    
    public Main(String inputFilePath0, String outputFilePath0, int states, float gamma, float density_scaling)
    {
        inputFilePath = inputFilePath0;
        outputFilePath = outputFilePath0;
        loadData();
        // Same as the two-argument constructor, but the state count, gamma and density scaling are
        // passed straight to the detector.
        burstDetector = new KleinbergBurstDetector(docfrequencies, states, gamma, density_scaling);
    }
    public void loadData()
    {
        File burstIn = new File(inputFilePath);
        
        ObjectIDHash = new HashMap<String,Integer>();
        ArrayList<String> entityNameList = new ArrayList<String>();
        
        FileReader fr = null;
        try {
            fr = new FileReader(burstIn);
            BufferedReader br = new BufferedReader(fr);
            String line;
            map = new HashMap<Integer,double[]>();
            int entityID;
            
            yearMin = 3000;
            yearID = 0;
            int yearID_;
            int entityID_numeric = 0;
            HashMap<Integer,Integer> frequencies_by_year = new HashMap<Integer,Integer>();

            while((line = br.readLine()) != null) {
            	// Reading stops at the first blank line, so any lines after it are ignored.
            	if (line.trim().isEmpty()) {
            		break;
            	}
                else if (line.startsWith("#")) {
                // Header lines read as marker, year, subtotal, slot index.
                String terms[] = line.split("\\s+");
                int year = Integer.parseInt(terms[1]);
                if(year < yearMin) {
                    yearMin = year;
                }
                int subtotal = Integer.parseInt(terms[2]);
                yearID = Integer.parseInt(terms[3]);
                
                frequencies_by_year.put(yearID, subtotal);
                continue;
                }
                // Data lines read as slot index, entity, weight.
                String terms[] = line.split("\\s+");
                yearID_ = Integer.parseInt(terms[0]);
                try {
                    entityID = Integer.parseInt(terms[1]);
            	}catch (Exception e) {
            		// non-numeric entity names get sequential numeric IDs
            		String entityName = terms[1];
            		if (!ObjectIDHash.containsKey(entityName)) {
            			ObjectIDHash.put(entityName, entityID_numeric);
            			entityID = entityID_numeric;
            			entityID_numeric++;
            		}
            		else {
            			entityID = ObjectIDHash.get(entityName).intValue();
            		}
            		// One entry is added per data line that uses a name, not per distinct name.
            		entityNameList.add(entityID + "\t" + entityName);
           		}

                double weight = Double.parseDouble(terms[2]);
                // The length is fixed from yearID when the entity is first seen, so the header for
                // the highest slot must come before that entity's data; e.g. last slot 9 gives
                // length 10, and a later slot index of 10 throws ArrayIndexOutOfBoundsException.
                double []values= new double[yearID+1];
                if (map.containsKey(entityID)) {
                    values=(double[])map.get(entityID);
                }
                // A second line for the same entity and slot overwrites the earlier weight.
                values[yearID_] = weight;
                map.put(entityID, values);
            }
            if (entityNameList.size() > 0) {
            System.err.println("Main(158): ");
            for (Iterator it=entityNameList.iterator(); it.hasNext();) {
            	String pair = (String) it.next();
            	System.err.println(pair);
            }
            }  
            docfrequencies = new int[yearID+1];
            for(int i=0; i<yearID+1; i++) {
                if(frequencies_by_year.containsKey(i)) {
                    docfrequencies[i] = frequencies_by_year.get(i);
                }
                else {
                    docfrequencies[i] = 0;
                }
            }    
        } catch (IOException ex) {
            // Wrapped unchecked so the constructors need not declare IOException.
            throw new UncheckedIOException(ex);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }    
    }
    
    public static void main(String[] args) {
        String inputFilePath = "D:\\SolveNorIII\\burst.in.semmedver24.txt";
        String outputFilePath = "D:\\SolveNorIII\\burst.out.semmedver24.txt";
        
        String burstDir = "D:\\CiteSpaceIII\\";
        String cuiBurstInFileName = "burst.in.s_cui";
        String cuiBurstOutFileName = "burst.out.s_cui.txt";
        
        String virusInFileName = "burst.in.virus", virusOutFileName = "burst.out.virus";
        Main u = new Main(burstDir + virusInFileName,burstDir + virusOutFileName);
        u.runBurstDetection(2);
    }
    
    /**
     * Returns one collection per entity, in map key order, each being the result of Bursts.topK
     * with k 1; every collection is added even when its burst is too short to be written.
     */
    public ArrayList<Collection<Burst<String>>> runBurstDetection(int minimumSpan) {
    	Iterator objects = map.keySet().iterator();
    
        File burstOut = new File(outputFilePath);
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // If the writer cannot be opened, bw stays null, so nothing is written but bursts are
            // still detected and returned.
            fw = new FileWriter(burstOut);
            bw = new BufferedWriter(fw);
        } catch (IOException ex) {
            System.err.println("burst detection Main(210): " + ex.getMessage());
        }
        
        ArrayList<Collection<Burst<String>>> burstList = new ArrayList<Collection<Burst<String>>>();
        
        while(objects.hasNext()) {
            Integer objectID = (Integer) objects.next();
            double datavalues[] = map.get(objectID);

            Collection<Burst<String>> bursts = burstDetector.detectBursts(String.valueOf(objectID),datavalues);
            bursts=Bursts.topK(bursts,1);//pick the top-1 burst
            
            burstList.add(bursts);

            for (Burst<String> burst : bursts) {
                double weight = burst.getStrength();
                // Span counts both ends: start 3 and end 5 give 3, which passes minimumSpan 2,
                // while a span of 2 does not.
                int span = (burst.getEnd()-burst.getStart()+1);
                // only consider bursts longer than minimumSpan years
                if (span > minimumSpan){
                    // The console trace with the raw values of each burst slot is printed only
                    // when PublicRelease is false.
                    if (!VersionControl.PublicRelease) {
                              System.out.print(objectID + "\t" + 
                                burst.getDirection().name() 
                                + "\tstates:"+burst.getState() 
                                + "\t["+(yearMin + burst.getStart()) + ", "+(yearMin + burst.getEnd())
                                + "]\t"+burst.getStrength() + "\t"); 
                              for(int k=burst.getStart(); k<=burst.getEnd(); k++) {
                                  System.out.print(datavalues[k] + ", ");
                              }
                              System.out.println("");                  
                    }  
                    try {
                        // Columns are ID, span, strength, its reciprocal, strength again, first
                        // year and last year; with yearMin 2000 and start 3 the first year is
                        // 2003.
                        if (bw != null) bw.write(objectID + "\t" + span + "\t" + weight + "\t" +
                                1.0/weight + "\t" + weight + "\t" + (yearMin + burst.getStart())
                                + "\t" + (yearMin + burst.getEnd()) + "\n");;
                    } catch (IOException ex) {
                        System.err.println("burst detection Main(223): " + ex.getMessage());
                    }
            	}
            }
        }

        try {
            if (bw != null) {
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
            }
        } catch (IOException ex) {
            System.err.println("burst detection Main(222): " + ex.getMessage());
        }
        return burstList;
    }
    
    public int getYearMin() {
		return yearMin;
	}

	public void setYearMin(int yearMin) {
		this.yearMin = yearMin;
	}
}
