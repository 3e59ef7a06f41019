package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataAndATGUsageInformation;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.AttributeGroupUsage;
import de.aldenor.dav.daf.main.config.ConfigurationArea;
import de.aldenor.dav.daf.main.config.ConfigurationChangeException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Klasse fuer die Verwaltung von dynamischen Objekten.
 * 
 */
public class VerwaltungDynObjekte implements VerwaltungDyn, ClientSenderInterface {

	/**
	 * Static and reassigned by every constructor, so all instances share one logger.
	 */
	private static Debug _debug;

	protected DataModel _dm;

	private ConfigurationArea _ca;

	private DynamicObjectType _dot;

	private ConfigurationObject _cal;

	private AttributeGroup _atg;

	private Aspect _asp;

	/**
	 * Holds the object last created by erzeuge, looked up by loesche, or set by setDynamicObject.
	 * hinzufuegeZuMenge and entferneVonMenge act on this object.
	 */
	private DynamicObject _dynamicObject;

	/**
	 * Written by dataRequest on the sender callback and read inside the monitor in parametriere.
	 */
	private Boolean flag; // flag == true: Sendesteuerung START_SENDING erhalten

	private ClientDavInterface _con;

	private ResultData _konfData;

	/**
	 * Konstruktor.
	 * 
	 * @param dm
	 *            DataModel
	 * @param ca
	 *            ConfigurationArea
	 * @param dot
	 *            DynamicObjectType
	 * @param cal
	 *            ConfigurationObject
	 * @param atg
	 *            AttributeGroup
	 * @param asp
	 *            Aspect
	 */
	public VerwaltungDynObjekte(final DataModel dm, final ConfigurationArea ca, final DynamicObjectType dot,
			final ConfigurationObject cal, final AttributeGroup atg, final Aspect asp) {
		// This constructor leaves _con unset. setConnection must be called before erzeuge finds an
		// existing object, and before anmelden or parametriere, since those use _con.
		_dm = dm;
		_ca = ca;
		_dot = dot;
		_cal = cal;
		_atg = atg;
		_asp = asp;
		_debug = Debug.getLogger();
	}

	/**
	 * Konstruktor.
	 * 
	 * @param con
	 *            ClientDavInterface
	 * @param dm
	 *            DataModel
	 * @param ca
	 *            ConfigurationArea
	 * @param dot
	 *            DynamicObjectType
	 * @param cal
	 *            ConfigurationObject
	 * @param atg
	 *            AttributeGroup
	 * @param asp
	 *            Aspect
	 */
	public VerwaltungDynObjekte(final ClientDavInterface con, final DataModel dm, final ConfigurationArea ca,
			final DynamicObjectType dot, final ConfigurationObject cal, final AttributeGroup atg, final Aspect asp) {
		_con = con;
		_dm = dm;
		_ca = ca;
		_dot = dot;
		_cal = cal;
		_atg = atg;
		_asp = asp;
		_debug = Debug.getLogger();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hinzufuegeZuMenge(final String menge) {
		try {
			// Adds whichever object is currently in _dynamicObject, so an object must have been
			// created or set first.
			_cal.getObjectSet(menge).add(_dynamicObject);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean loesche(final String pid) {

		SystemObject dynObjAusModell;

		dynObjAusModell = this.getDynObjAusModell(pid);
		if (dynObjAusModell != null) {

			System.out.println("Objekt " + dynObjAusModell.getPid() + " vorhanden --> loeschen!");
			// Stores the looked-up object in _dynamicObject, so afterwards it refers to the object
			// being invalidated. The cast assumes every element of the type is a DynamicObject.
			_dynamicObject = (DynamicObject) this.getDynObjAusModell(pid);
			if (_dynamicObject != null) {

				try {
					// getDynObjAusModell skips invalid objects, so a second loesche with the same
					// pid finds nothing and returns false.
					_dynamicObject.invalidate();

					System.out.println("Objekt " + _dynamicObject.getPid() + " geloescht!");
				} catch (ConfigurationChangeException e) {
					e.printStackTrace();
					return false;
				}
			}
		} else {
			System.out.println("Objekt " + pid + " nicht vorhanden");
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean erzeuge(final String pid, final String name, final String zusatz) {

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean erzeugeStau(final String pid, final String name, final String zusatz, final Data[] initialDatenArray) {
		boolean ergebnis;

		ergebnis = this.erzeuge(pid, name, zusatz, initialDatenArray);
		return ergebnis;
	}

	/**
	 * Erzeuge.
	 * 
	 * @param pid
	 *            Pid des dyn Objektes
	 * @param name
	 *            Name des dyn Objektes
	 * @param zusatz
	 *            Zusatztext
	 * @param initialDatenArray
	 *            Default Werte die erzeugt werden sollen
	 * @return ok
	 */
	public boolean erzeuge(final String pid, final String name, final String zusatz, final Data[] initialDatenArray) {

		try {
			// Checked before getDynObjAusModell, which reads the pid of _dot.
			if (_dot == null) {
				System.out.println("DynamicObjectType nicht vorhanden!");
				return false;
			}
			// Every initial data record is paired with the same usage of _atg under _asp.
			AttributeGroupUsage atgUsage = _atg.getAttributeGroupUsage(_asp);
			DataAndATGUsageInformation data = null;
			Collection<DataAndATGUsageInformation> defaultDaten = new ArrayList<DataAndATGUsageInformation>();

			if (initialDatenArray != null && initialDatenArray.length > 0) {
				for (final Data attributeData : initialDatenArray) {

					data = new DataAndATGUsageInformation(atgUsage, attributeData);
					defaultDaten.add(data);

				}
				System.out.println(_dot.getPid() + " " + pid + " " + name + " " + data.getData() + " "
						+ data.getAttributeGroupUsage());

				SystemObject dynObjAusModell = this.getDynObjAusModell(pid);
				// A valid object with the same pid already exists. Nothing is created, and the
				// data manager time is logged instead.
				if (dynObjAusModell == null) {

					_dynamicObject = _ca.createDynamicObject(_dot, pid, name, defaultDaten);

					return true;
				} else {
					GregorianCalendar gc = new GregorianCalendar();
					// Uses the time from the data manager connection, not the local clock.
					gc.setTimeInMillis(_con.getTime());

					System.out.println("DynObject '" + dynObjAusModell.getPid() + "'" + " schon vorhanden "
							+ gc.getTime().toString() + " milliSecond " + gc.get(Calendar.MILLISECOND));
					return false;
				}
			} else {

				SystemObject dynObjAusModell = this.getDynObjAusModell(pid);
				if (dynObjAusModell == null) {

					// With no initial data, the object is created without default data sets.
					_dynamicObject = _ca.createDynamicObject(_dot, pid, name);

					return true;
				} else {
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTimeInMillis(_con.getTime());

					System.out.println("DynObject '" + dynObjAusModell.getPid() + "'" + " schon vorhanden "
							+ gc.getTime().toString() + " milliSecond " + gc.get(Calendar.MILLISECOND));
					return false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception during lookup or creation yields false.
			return false;
		}
	}

	// /////////////////////////////////////////////////////////
	// Implementation der Schnittstelle ClientSenderInterface
	// /////////////////////////////////////////////////////////

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dataRequest(final SystemObject object, final DataDescription dataDescription, final byte state) {
		System.out.println("SenderAnfrage : Objekt " + object.getPid() + " dd " + dataDescription + " state " + state);
		// Only START_SENDING sets flag and wakes a waiting parametriere. Other states leave flag
		// unchanged.
		if (state == de.aldenor.dav.daf.main.ClientSenderInterface.START_SENDING) {
			flag = true;
			// Object.notify requires holding this monitor, the same one parametriere waits on.
			synchronized (this) {
				this.notify();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRequestSupported(final SystemObject object, final DataDescription dataDescription) {
		// Every request is accepted, so the data manager will deliver sending control.
		return true;
	}

	/**
	 * Anmelden.
	 * 
	 * @param object
	 *            SystemObject (dynamic Object) fuer das Daten angemeldet werden sollen
	 */
	public void anmelden(final SystemObject object) {
		try {
			DataDescription description = new DataDescription(_atg, _asp);
			System.out.println("Parameter DynObj anmelden " + object.getPid() + " " + description);

			_con.subscribeSender(this, object, description, SenderRole.sender());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean parametriere(final DataDescription dd, final ResultData data) throws IllegalArgumentException {
		// Both arguments are required. A null throws before anything is sent.
		if ((dd == null) || (data == null)) {
			throw new IllegalArgumentException();
		}

		try {
			_debug.config("send1 : " + data.getObject(), data.getData());
			// A plain send is tried first. Only DataNotSubscribedException leads to registering as
			// sender and sending again.
			_con.sendData(data);
		} catch (DataNotSubscribedException e1) {
			try {
				_debug.config("subscribe! " + data.getObject());
				// Reset so that only a START_SENDING following this registration ends the
				// wait.
				flag = false;
				_con.subscribeSender(this, data.getObject(), dd, SenderRole.sender());
				try {
					int schleifenCount = 0;
					// auf die Sendesteuerung warten, hoechstens zweimal 10 s
					synchronized (this) {
						// At most two waits of 10 s each, about 20 s in total. The loop ends early
						// once dataRequest sets flag, and any wakeup counts toward the two rounds.
						while (!flag && (schleifenCount < 2)) {
							schleifenCount++;
							try {
								this.wait(10000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					try {
						// A further 1 s pause before the second send. It also runs when no sending
						// control arrived, in which case a send exception is printed and false returned.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					_debug.config("send2 : " + data.getObject(), data.getData());
					_con.sendData(data);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

			} catch (OneSubscriptionPerSendData e) {
				System.out.println("VerwaltungDynObjekte.parametriere() Mehrfachanmeldung " + data.getObject().getPid());
				e.printStackTrace();
			}

		} catch (SendSubscriptionNotConfirmed e1) {
			e1.printStackTrace();
		}

		// Reached on every path that neither throws IllegalArgumentException nor returns false.
		return true;
	}

	/**
	 * Entfernen aus der Menge
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean entferneVonMenge(final String menge) {
		try {
			_cal.getObjectSet(menge).remove(_dynamicObject);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Liefert das dynamische Object.
	 * 
	 * @return das dynamische Object
	 */
	public DynamicObject getDynamicObject() {
		return _dynamicObject;
	}

	/**
	 * Setzt das dynamische Object.
	 * 
	 * @param dynObject
	 *            das dynamische Object
	 */
	public void setDynamicObject(final DynamicObject dynObject) {
		_dynamicObject = dynObject;
	}

	/**
	 * Liefert die Verbindung.
	 * 
	 * @return die Verbindung.
	 */
	public ClientDavInterface getConnection() {
		return _con;
	}

	/**
	 * Setzt die Verbindung.
	 * 
	 * @param con
	 *            Verbindung
	 */
	public void setConnection(final ClientDavInterface con) {
		_con = con;
	}

	/**
	 * Konfiguriere.
	 * 
	 * @param data
	 *            ResultData
	 * @return ok
	 */
	@Override
	public boolean konfiguriere(final ResultData data) {
		_konfData = data;
		return true;
	}

	/**
	 * Holt ein Systemobjekt aus dem Modell
	 * 
	 * @param pid
	 *            Pid des gesuchten gueltigen Objektes
	 * @return SystemObject oder null, wenn keines gefunden wurde
	 */
	private SystemObject getDynObjAusModell(final String pid) {

		SystemObject obj;

		obj = null;

		// Scans all elements of the type named by _dot's pid, in list order. The first valid
		// object with an equal pid is returned, and invalid ones are skipped.
		List<? extends SystemObject> objekte = _dm.getType(_dot.getPid()).getElements();

		if (objekte != null) {

			for (int i = 0; i < objekte.size(); i++) {
				SystemObject temp = objekte.get(i);
				if (temp.isValid()) {
					if (temp.getPid().equals(pid)) {
						obj = temp;
						System.out.println("VerwaltungDynObjekte -> Objekt aus Modell gefunden " + obj + " ID "
								+ obj.getId() + "Valid=" + obj.isValid());

						break;
					}
				}
			}
		}
		return obj;
	}
}
