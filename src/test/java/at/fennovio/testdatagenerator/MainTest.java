package at.fennovio.testdatagenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests fuer Main, so wie ein Benutzer das Programm startet
 */
class MainTest {

	@TempDir
	Path dir;

	/**
	 * Jede Spaltenform, Aufteilung in Bloecke, Zaehler und Datum beginnen je Zeile neu
	 */
	@Test
	void generatesStatements() throws Exception {
		Path input = Files.writeString(dir.resolve("input.txt"),
				"a;3;2;%inc%;n%inc%;%incStart%100;x%incStart%7;1%rand%3;4%randString%6;%dateInc%;%NULL%;lit\n"
				+ "b;2;1;%inc%;%incStart%5;%dateInc%\n");
		Main.main(new String[] { input.toString() });
		// Random columns change per run, so a rand value 1 to 3 and a randString value 4 to 6 are
		// masked to keep the comparison fixed
		String output = Files.readString(dir.resolve("output.sql"))
				.replaceAll(", [1-3], \"[4-6]\", ", ", R, \"S\", ");
		// Line a gives 3 rows in blocks of 2, so two INSERTs; line b starts counters and date anew
		assertEquals("INSERT INTO a VALUES(1, \"n1\", 100, \"x7\", R, \"S\", \"2001-01-01\", NULL, \"lit\"),"
				+ "(2, \"n2\", 101, \"x8\", R, \"S\", \"2001-01-02\", NULL, \"lit\");\n"
				+ "INSERT INTO a VALUES(3, \"n3\", 102, \"x9\", R, \"S\", \"2001-01-03\", NULL, \"lit\");\n"
				+ "INSERT INTO b VALUES(1, 5, \"2001-01-01\");\n"
				+ "INSERT INTO b VALUES(2, 6, \"2001-01-02\");\n", output);
	}

	/**
	 * Ohne Datei oder mit fehlender Datei bricht das Programm mit Exit-Code 1 ab
	 */
	@Test
	void refusesMissingFile() throws Exception {
		assertEquals("1 Keine Datei angegeben", run());
		assertEquals("1 Datei existiert nicht", run(dir.resolve("fehlt.txt").toString()));
	}

	/**
	 * Startet Main in einer eigenen JVM, da main System.exit aufruft
	 * @return Exit-Code und Ausgabe
	 */
	private static String run(String... args) throws IOException, InterruptedException {
		String[] command = new String[args.length + 4];
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		command[1] = "-cp";
		// Reuse the test class path so the child JVM finds Main
		command[2] = System.getProperty("java.class.path");
		command[3] = Main.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		Process process = new ProcessBuilder(command).start();
		// Read all output before waitFor so a full pipe cannot stall the child
		String output = new String(process.getInputStream().readAllBytes()).trim();
		return process.waitFor() + " " + output;
	}
}
