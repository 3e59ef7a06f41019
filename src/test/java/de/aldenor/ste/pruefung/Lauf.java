package de.aldenor.ste.pruefung;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper for programs that end themselves with System.exit: runs the main class in its own JVM
 * with the test's class path and returns the lines it printed on standard output.
 */
public class Lauf {
	public static List<String> ausgabe(Class<?> mainKlasse, long millis, String... argumente) throws Exception {
		List<String> befehl = new ArrayList<String>();
		befehl.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		befehl.add("-cp");
		befehl.add(System.getProperty("java.class.path"));
		befehl.add(mainKlasse.getName());
		for (String argument : argumente) {
			befehl.add(argument);
		}
		Process prozess = new ProcessBuilder(befehl).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		List<String> zeilen = new ArrayList<String>();
		Thread leser = new Thread(() -> {
			try (BufferedReader ein = new BufferedReader(new InputStreamReader(prozess.getInputStream(), StandardCharsets.UTF_8))) {
				for (String zeile = ein.readLine(); zeile != null; zeile = ein.readLine()) {
					synchronized (zeilen) {
						zeilen.add(zeile);
					}
				}
			} catch (Exception e) {
				// Ende der Ausgabe
			}
		});
		leser.start();
		if (!prozess.waitFor(millis, TimeUnit.MILLISECONDS)) {
			prozess.destroyForcibly();
		}
		leser.join(1000);
		synchronized (zeilen) {
			return new ArrayList<String>(zeilen);
		}
	}
}
