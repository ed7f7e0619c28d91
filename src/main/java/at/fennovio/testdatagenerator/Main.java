/*
 * Turns a semicolon-separated spec file into SQL INSERT statements, writing them to output.sql
 * next to the input file. Each input line holds a table name, a total row count, a block size and
 * then one template per column. createStatement emits that line's rows as multi-row INSERTs of at
 * most blockSize rows, with a running row counter and a date carried across all blocks of the
 * line.
 */
package at.fennovio.testdatagenerator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Main Klasse
 */
public class Main {

	/**
	 * Liest die Eingabedatei aus und startet die Verarbeitung
	 * @param args Eingabedatei
	 * @throws IOException
	 * @throws ParseException
	 */
	public static void main(String[] args) throws IOException, ParseException {
		if (args.length < 1) {
			System.out.println("Keine Datei angegeben");
			System.exit(1);
		}
		File file = new File(args[0]);
		if (!file.exists()) {
			System.out.println("Datei existiert nicht");
			System.exit(1);
		}
		
		BufferedReader br = new BufferedReader(new FileReader(file));
		// With a bare file name getParent() is null, and File(null, child) then resolves
		// output.sql against the working directory.
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(file.getParent(),"output.sql")));
		String line = null;
		System.out.println("In Progress...");
		while((line = br.readLine()) != null) {
			createStatement(line, bw);
		}
		br.close();
		bw.close();
		System.out.println("Finished");
	}

	/**
	 * Generiert die Insert Statements
	 * @param line Eingabezeile
	 * @param bw Ausgabestream
	 * @throws IOException 
	 * @throws ParseException 
	 */
	private static void createStatement(String line, Writer bw) throws IOException, ParseException {
		String par[] = line.split(";");
		String tableName = par[0];
		//for incDate
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    // The date restarts at 2001-01-01 for every input line.
	    Calendar c1 = Calendar.getInstance(); 
	    String dt = "2001-01-01";
		c1.setTime(sdf.parse(dt)); 
		
		//inc
		int inc = 0; 

		// The line needs at least three fields, and blockSize must be above zero for the block
		// count below.
		int gesamt = Integer.parseInt(par[1]);
		int blockSize = Integer.parseInt(par[2]);
		
		//Anzahl der Blocks
		for(int i = 0; i < (gesamt + blockSize - 1)/blockSize; i++) {
			// The outer loop runs ceiling(gesamt / blockSize) times: gesamt 10, blockSize 4 gives
			// (10+3)/4 = 3 blocks of 4, 4 and 2 rows.
			StringBuilder sb = new StringBuilder();
			sb.append("INSERT INTO "+tableName+" VALUES");
			
			//Datensaetze pro Block
			for (int y = 0; y < blockSize && inc < gesamt; y++){
				// inc is the 1-based row number across all blocks, and the inner loop stops once
				// it reaches gesamt, so the last block may be shorter.
				inc++;
				//Bloecke durch , trennen
				if (y > 0){
					sb.append(",");
				}
				sb.append("(");
				//Geht alle Parameter ab und erstellt entsprechenden SQL Code
				for (int x = 3; x < par.length; x++){
					//Werte durch , trennen
					String current = par[x];
					if (x > 3) {
						sb.append(", ");
					}
 
					if(current.contains("%inc%")) {
						
						// A bare "%inc%" is five characters and gives the number, while
						// "user%inc%" takes the text before the first % and gives "user7" in
						// quotes.
						if(current.length() > 5) {
							String show = current.substring(0,current.indexOf("%"));
							sb.append("\""+show+inc+"\"");
						}else {
							sb.append(inc);
						}
					
					} else if (current.contains("%incStart%")) {
						// "id%incStart%100" yields "id100" for row 1 and "id101" for row 2, and
						// without a prefix the plain number.
						int incStart = Integer.parseInt(current.substring(current.lastIndexOf("%") + 1));
						
						if (current.indexOf("%") > 0) {
							String show = current.substring(0,current.indexOf("%"));
							sb.append("\""+show+(incStart + inc - 1)+"\"");
						} else {
							sb.append(incStart + inc - 1);
						}
						
					} else if (current.contains("%rand%")) {
						int randFrom = Integer.parseInt(current.substring(0, current.indexOf("%")));
						int randTo = Integer.parseInt(current.substring(current.lastIndexOf("%") + 1));
						// "5%rand%10" picks an integer from 5 to 10 inclusive.
						int randNum = (int)(Math.random()*(randTo-randFrom + 1)) + randFrom;
						sb.append(randNum);

					} else if (current.contains("%randString%")) {
						
						int randFrom = Integer.parseInt(current.substring(0, current.indexOf("%")));
						int randTo = Integer.parseInt(current.substring(current.lastIndexOf("%") + 1));
						int randNum = (int)(Math.random()*(randTo-randFrom + 1)) + randFrom;
						sb.append("\"");
						sb.append(randNum);
						sb.append("\"");
						
					} else if (current.contains("%dateInc%")) {
						// The current date is written before advancing, so each %dateInc% column
						// moves the date one day.
						sb.append("\""+dt+"\"");
						
						c1.add(Calendar.DATE, 1);
						dt = sdf.format(c1.getTime());
						
					} else if (current.contains("%NULL%")) {
						sb.append("NULL");	
						
					} else {
						// Any other template is written literally in double quotes.
						sb.append("\""+current+"\"");
					}
				}
				sb.append(")");
			}
			bw.write(sb.toString()+";\n");
		}
	}
}
