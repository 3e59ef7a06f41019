package de.aldenor.ste.pve.test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Testeingabe über Telnet: schaltet Testnummern und Testobjekte ein und aus, für die die Klassen
 * ihre Debugausgaben machen. Befehle je Zeile: "t &lt;Nummer&gt;" und "o &lt;Pid&gt;" schalten um,
 * "h" listet die Tests mit ihren Hilfetexten, "q" beendet die Sitzung. Ein Testobjekt "*" schaltet
 * alle Objekte ein.
 */
public class Testeingabe implements Runnable
{
	/** aktivierte Testnummern */
	private Set<Integer> m_tests = new TreeSet<Integer>();

	/** aktivierte Testobjekte */
	private Set<String> m_objekte = new TreeSet<String>();

	/** Hilfetexte je Testnummer */
	private Map<Integer, String> m_hilfeTexte = new TreeMap<Integer, String>();

	private ServerSocket m_serverSocket;

	/** Ausgabe der aktuellen Telnetsitzung, null ohne Sitzung */
	private PrintWriter m_ausgabe;

	public static Testeingabe getInstanz()
	{
		return Inner.INSTANCE;
	}

	/**
	 * Die Instanz wird beim ersten Aufruf von getInstanz angelegt.
	 */
	private static class Inner
	{
		private static Testeingabe INSTANCE = new Testeingabe();
	}

	private Testeingabe()
	{
	}

	/**
	 * Öffnet den Port und nimmt in einem eigenen Thread Telnetsitzungen an.
	 *
	 * @throws IOException wenn der Port nicht geöffnet werden kann
	 */
	public void starteTelnet(int port) throws IOException
	{
		m_serverSocket = new ServerSocket(port);
		Thread thread = new Thread(this);
		thread.setName(getClass().getName());
		thread.setDaemon(true);
		thread.start();
	}

	public void run()
	{
		while(true)
		{
			try(Socket socket = m_serverSocket.accept())
			{
				BufferedReader eingabe = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				m_ausgabe = new PrintWriter(socket.getOutputStream(), true);
				String zeile;
				while((zeile = eingabe.readLine()) != null && !zeile.trim().equals("q"))
				{
					m_ausgabe.println(befehl(zeile.trim()));
				}
			}
			catch(IOException e)
			{
				System.out.println("Testeingabe: " + e);
			}
			m_ausgabe = null;
		}
	}

	/**
	 * Führt einen Befehl der Telnetsitzung aus.
	 *
	 * @return Antwort an den Benutzer
	 */
	private synchronized String befehl(String zeile)
	{
		String[] teile = zeile.split("\\s+", 2);
		if(teile.length == 2 && teile[0].equals("t"))
		{
			try
			{
				Integer nummer = Integer.valueOf(teile[1].trim());
				if(!m_tests.remove(nummer)) m_tests.add(nummer);
			}
			catch(NumberFormatException e)
			{
				return "keine Testnummer: " + teile[1];
			}
		}
		else if(teile.length == 2 && teile[0].equals("o"))
		{
			String objekt = teile[1].trim();
			if(!m_objekte.remove(objekt)) m_objekte.add(objekt);
		}
		else if(!teile[0].equals("h"))
		{
			return "Befehle: t <Nummer>, o <Pid>, h, q";
		}
		String antwort = "";
		for(Map.Entry<Integer, String> eintrag : m_hilfeTexte.entrySet())
		{
			antwort += (m_tests.contains(eintrag.getKey()) ? "* " : "  ") + eintrag.getKey() + " " + eintrag.getValue() + "\n";
		}
		return antwort + "Objekte: " + m_objekte;
	}

	/**
	 * Setzt die aktiven Testnummern, durch Komma, Doppelpunkt oder Leerzeichen getrennt.
	 */
	public synchronized void setTests(String tests)
	{
		m_tests.clear();
		if(tests == null) return;
		for(String test : tests.split("[,:;\\s]+"))
		{
			try
			{
				m_tests.add(Integer.valueOf(test));
			}
			catch(NumberFormatException e)
			{
				// keine Testnummer
			}
		}
	}

	/**
	 * Setzt die aktiven Testobjekte (Pids), durch Komma, Doppelpunkt oder Leerzeichen getrennt.
	 */
	public synchronized void setObjekte(String objekte)
	{
		m_objekte.clear();
		if(objekte == null) return;
		for(String objekt : objekte.split("[,:;\\s]+"))
		{
			if(!objekt.isEmpty()) m_objekte.add(objekt);
		}
	}

	public synchronized boolean isTestAktiviert(int testNummer)
	{
		return m_tests.contains(testNummer);
	}

	public synchronized boolean isObjektAktiviert(String pid)
	{
		return m_objekte.contains("*") || m_objekte.contains(pid);
	}

	public synchronized void addHilfeText(int testNummer, String text)
	{
		m_hilfeTexte.put(testNummer, text);
	}

	/**
	 * Gibt eine Debugmeldung auf der Konsole und in der Telnetsitzung aus.
	 *
	 * @param klasse ausgebende Klasse, null für Ausgaben ohne Klassenbezug
	 * @param text Meldung
	 */
	public void debugOut(Class<?> klasse, String text)
	{
		String zeile = (klasse == null ? "" : klasse.getSimpleName() + ": ") + text;
		System.out.println(zeile);
		PrintWriter ausgabe = m_ausgabe;
		if(ausgabe != null) ausgabe.println(zeile);
	}
}
