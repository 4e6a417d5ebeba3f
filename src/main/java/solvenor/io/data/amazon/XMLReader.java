/*
 * Collects rated reviews from every .xml file in one directory and sorts them into three text
 * files by rating. The constructor drives the whole run: it lists the directory, calls parse on
 * each .xml file, which appends Review objects to the shared reviews vector, then calls split once
 * to write them out. parse needs reviews to exist, so it only works after the constructor has
 * created it. If the directory does not exist, nothing is read and both fields stay null.
 */
package solvenor.io.data.amazon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLReader {
	File[] files;
	Vector<Review> reviews;
	public XMLReader(String path) throws FileNotFoundException, IOException {
		File dir = new File(path);
		
		if(dir.exists()){
			this.files = dir.listFiles();
			this.reviews = new Vector<Review>();
			
			for(File f : this.files){
				if(f.getName().endsWith(".xml")) this.parse(f);
			}
			this.split();
		}
		else{
			System.err.println("File not found: " + dir.getAbsoluteFile());
		}
	}


	
	/**
	 * Ratings of 4 or more go to positive.txt, 2 or less to negative.txt, and anything between,
	 * such as 3 or 2.5, to neutral.txt. The files are created relative to the working directory
	 * and overwritten on each run.
	 */
	public void split() throws IOException{
		System.err.println("There are " + this.reviews.size() + " reviews.");
		File positive = new File("positive.txt");
		File negative = new File("negative.txt");
		File neutral  = new File("neutral.txt");
		try (FileWriter fwp = new FileWriter(positive);
				FileWriter fwn = new FileWriter(negative);
				FileWriter fwe = new FileWriter(neutral);
				BufferedWriter bwp = new BufferedWriter(fwp);
				BufferedWriter bwn = new BufferedWriter(fwn);
				BufferedWriter bwe = new BufferedWriter(fwe)) {
		int pos = 0;
		int neg = 0;
		int neu = 0;
		for(Review r : this.reviews){
			float rating = r.getRating();
			
			String content = r.getContent();
			if(rating >= 4f){
				bwp.write(rating + ", " + rating + ", " + content + "\n" );
				pos++;
			}
			else if(rating <= 2f) {
				bwn.write(rating + ", " + rating + ", " + content + "\n");
				neg++;
			}
			else {
				bwe.write(rating + ", " + rating + ", " + content + "\n");
				neu++;
			}
		}
		bwp.flush();
		bwn.flush();
		bwe.flush();
		fwp.flush();
		fwn.flush();
		fwe.flush();
		
		System.err.println("output " + pos + " positive reviews: " + positive.getAbsoluteFile());
		System.err.println("output " + neg + " negative reviews: " + negative.getAbsolutePath());
		System.err.println("output " + neu + " neutral reviews: " + neutral.getAbsolutePath());
		}



	}

	public void parse(File f) throws FileNotFoundException, IOException{
		FileReader fr = new FileReader(f);
		BufferedReader br = new BufferedReader(fr);
		
		String line = null;
		
		// Lines are joined with single spaces so the regexes, which have no DOTALL flag, can match
		// tags that span several lines.
		StringBuffer buf = new StringBuffer();
		while((line = br.readLine()) != null){
			line = line.replace("&lt;br /&gt;", "").trim();
			if(line.length() > 0) buf.append(line + " ");
		}
		br.close();
		fr.close();
		
		String data = buf.toString();
		
		Pattern reviewPattern = Pattern.compile("<Review>(.*?)</Review>");
		Pattern xPattern = Pattern.compile("<Rating>(.*?)</Rating>.*?<Content>(.*?)</Content>");
		
		Matcher reviewMatcher = reviewPattern.matcher(data);
		
		while(reviewMatcher.find()){
			String review = reviewMatcher.group(1);
			
			// One Review block may yield several rating/content pairs, e.g. "<Rating>4.0</Rating>
			// <Content>Good</Content>" becomes Review(4.0, "Good"); a non-numeric rating makes
			// Float.parseFloat throw and ends this file's parsing.
			Matcher ratingMatcher = xPattern.matcher(review);
			while(ratingMatcher.find()){
				String rating = ratingMatcher.group(1);
				String content = ratingMatcher.group(2);
				Review rev = new Review(Float.parseFloat(rating), content);
				this.reviews.add(rev);
			}
		}
	}

	public static void main(String[] args) throws FileNotFoundException, IOException {
		String path = "C:\\temp\\TheDaVinciCode-3068";

		new XMLReader(path);

	}

}
