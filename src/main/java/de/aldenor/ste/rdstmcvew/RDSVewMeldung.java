package de.aldenor.ste.rdstmcvew;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Eine RDS-Meldung in der RDS-Verwaltung: empfängt die generierten Daten ihres Objekts (atg.rdsMeldung,
 * asp.rdsGeneriert) und lässt sie durch ihren {@link RDSVewSender} unter asp.rdsSenden senden.
 */
public class RDSVewMeldung implements ClientReceiverInterface
{
	private static final Debug _debug = Debug.getLogger();

	/** Quelle einer Meldung (Version.VerwaltungsInformationen.Quelle) */
	public enum Quelle
	{
		Automatisch, Manuell
	}

	/** Quittierungszustand einer Meldung (Version.VerwaltungsInformationen.Zustand) */
	public enum Zustand
	{
		NichtQuittiert, Quittiert
	}

	private final ClientDavInterface _connection;

	private final SystemObject _davObjekt;

	/** Beschreibung der generierten Daten, die empfangen werden */
	final DataDescription datenBeschreibungGeneriert;

	private final String _rdsMeldungsAktion;

	private final RDSVewSender _sender;

	/**
	 * @param connection Verbindung zum Datenverteiler
	 * @param davObjekt Objekt der Meldung (typ.rdsMeldung)
	 * @param rdsMeldungsAktion "0": automatische, nicht quittierte Meldungen werden nicht gesendet
	 */
	public RDSVewMeldung(ClientDavInterface connection, SystemObject davObjekt, String rdsMeldungsAktion)
	{
		_connection = connection;
		_davObjekt = davObjekt;
		_rdsMeldungsAktion = rdsMeldungsAktion;
		datenBeschreibungGeneriert = new DataDescription(connection.getDataModel().getAttributeGroup("atg.rdsMeldung"),
				connection.getDataModel().getAspect("asp.rdsGeneriert"));
		_sender = new RDSVewSender(this);
		connection.subscribeReceiver(this, davObjekt, datenBeschreibungGeneriert, ReceiveOptions.normal(), ReceiverRole.receiver());
		_debug.fine(datenBeschreibungGeneriert + " zum Empfang angemeldet f\u00fcr " + davObjekt);
	}

	public ClientDavInterface getConnection()
	{
		return _connection;
	}

	public SystemObject getDavObjekt()
	{
		return _davObjekt;
	}

	public String getRDSMeldungsAktion()
	{
		return _rdsMeldungsAktion;
	}

	public static Quelle getQuelle(Data daten)
	{
		String quelle = daten.getItem("Version").getItem("VerwaltungsInformationen").getTextValue("Quelle").getText();
		return quelle.equals("automatisch") ? Quelle.Automatisch : Quelle.Manuell;
	}

	public static Zustand getZustand(Data daten)
	{
		String zustand = daten.getItem("Version").getItem("VerwaltungsInformationen").getTextValue("Zustand").getText();
		return zustand.equals("nicht quittiert") ? Zustand.NichtQuittiert : Zustand.Quittiert;
	}

	/**
	 * Jeder generierte Datensatz wird ohne Verzögerung gesendet; ein laufender Sendevorgang wird dafür abgebrochen.
	 */
	public void update(ResultData[] resultate)
	{
		for(ResultData resultat : resultate)
		{
			if(resultat.hasData())
			{
				_sender.starteSenden(resultat.getData(), resultat.getDataTime(), 0, true, resultat.getDataDescription().getAspect());
			}
		}
	}
}
