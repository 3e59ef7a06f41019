package de.aldenor.ste.pve.stauprognose;

import de.aldenor.ste.pve.konfiguration.StrassenTeilSegmentAbschnitt;
import de.aldenor.ste.pve.test.Testeingabe;

/**
 * Bestimmt die Geschwindigkeit im Stau und die Anzahl der Fahrzeuge, die ein Abschnitt im Stau
 * aufnimmt: Ein Fahrstreifen lässt bei der Geschwindigkeit v und dem Abstand Fahrzeuglänge +
 * v * tNettoStau die Verkehrsstärke qEngFs = v / (Fahrzeuglänge + v * tNettoStau) durch, also ist
 * v = qEngFs * Fahrzeuglänge / (1 - qEngFs * tNettoStau), höchstens vMaxStau. Im Abschnitt der
 * Länge L stehen je Fahrstreifen L / (Fahrzeuglänge + vStau * tNettoStau) Fahrzeuge.
 */
public class VStauBerechnung
{
	/** Testnummer für Debugausgaben, -1 ohne */
	private int m_testNummer = -1;

	public VStauBerechnung()
	{
	}

	public VStauBerechnung(int testNummer)
	{
		m_testNummer = testNummer;
	}

	/**
	 * Berechnet N aus der Leistungsfähigkeit, Länge und Fahrstreifenzahl des Abschnitts und den
	 * Parametern der Stauprognose und trägt die Zwischenergebnisse ein.
	 *
	 * @return N, Anzahl der Fahrzeuge im Abschnitt
	 */
	public long berechneN(StrassenTeilSegmentAbschnitt abschnitt, ZwischenErgebnisseAbschnitt zwischenErgebnisse)
	{
		ParameterStauPrognose parameter = GlobaleDaten.getInstanz().getParameterStauPrognose();
		double fahrzeugLaenge = parameter.getFahrzeugLänge();
		double tNetto = parameter.getTNettoStau();
		int fahrstreifen = Math.max(1, abschnitt.getAnzahlFahrstreifen());
		long qEng = abschnitt.getLeistungsFähigkeit();
		double qFs = qEng / (double) fahrstreifen / 3600;
		int vStauBerechnet = qFs * tNetto < 1 ? (int) Math.round(qFs * fahrzeugLaenge / (1 - qFs * tNetto) * 3.6) : 254;
		int vStau = Math.min(vStauBerechnet, parameter.getVMaxStau());
		double nFs = abschnitt.getLaenge() / (fahrzeugLaenge + vStau / 3.6 * tNetto);
		long n = (long) (nFs * fahrstreifen);

		zwischenErgebnisse.setQEng(qEng);
		zwischenErgebnisse.setQEngFs(qEng / fahrstreifen);
		zwischenErgebnisse.setL(abschnitt.getLaenge());
		zwischenErgebnisse.setVStauBerechnet(vStauBerechnet);
		zwischenErgebnisse.setVStau(vStau);
		zwischenErgebnisse.setLfz((long) fahrzeugLaenge);
		zwischenErgebnisse.setNFs((long) nFs);
		zwischenErgebnisse.setAnzFzg(n);
		if(Testeingabe.getInstanz().isTestAktiviert(m_testNummer))
		{
			Testeingabe.getInstanz().debugOut(getClass(), zwischenErgebnisse.toString());
		}
		return n;
	}
}
