/*
 * Tracks construction-site situations of a network and passes their combined properties to
 * listeners on one background thread. For each dynamic object, erzeugeObjekt builds a Baustelle
 * that subscribes to its site-properties data. Each update merges the situation data with the site
 * data and puts the result into a queue keyed by site, so only the newest pending value per site
 * is kept. The run loop takes the oldest entry and fires that site's listeners. Removed objects go
 * to a separate thread that sends null to the listeners and then disposes the object.
 */
package de.aldenor.ste.rdstmc.situation;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Verwaltet die Ereignisse vom Typ Baustellen.
 */
public class VerwaltungBaustellen	extends AbstraktNetzVewDynObj<Situation>
									implements Runnable
{
	private static final Debug _debug = Debug.getLogger();

	public static final String MENGEN_TYP = "typ.verkehrsModellNetz";
	public static final String MENGE = "Baustellen";
	
	private ClientDavInterface _connection;
		public ClientDavInterface getConnection()
		{
			return _connection;
		}

		
	/**
	 * Insertion-ordered map used as a coalescing queue: it holds at most one pending entry per
	 * site and yields the oldest insertion first. All access synchronizes on the map itself.
	 */
	private LinkedHashMap<Baustelle, BaustellenEigenschaften> _queue = new LinkedHashMap<Baustelle, BaustellenEigenschaften>();
	
	private void put(Baustelle b, BaustellenEigenschaften bEigenschaften){
		synchronized(_queue){
			// A LinkedHashMap put on an existing key keeps the old position, so removing first
			// moves a re-updated site to the end of the queue; notify wakes the worker blocked in
			// take.
			_queue.remove(b);
			_queue.put(b, bEigenschaften);
			_queue.notify();
		}
	}
		
	private Map.Entry<Baustelle, BaustellenEigenschaften> take() throws InterruptedException{
		synchronized (_queue) {
			
			// Waiting in a loop re-checks emptiness after every wakeup, so a spurious wakeup never
			// reaches iterator.next on an empty map.
			while (_queue.isEmpty()) {
				_queue.wait();
			}
			Iterator<Map.Entry<Baustelle, BaustellenEigenschaften>> iterator = _queue.entrySet()
					.iterator();
			// The first entry is the longest-waiting site; removing it before returning means a
			// later put for the same site creates a fresh entry.
			Map.Entry<Baustelle, BaustellenEigenschaften> entry = iterator.next();
			iterator.remove();
			return entry;
		}
	}
	
	private Collection<SituationEigenschaftenListener> _listener = new ArrayList<SituationEigenschaftenListener>();
	
	public VerwaltungBaustellen(ClientDavInterface connection,
								ConfigurationObject netz,
								SituationEigenschaftenListener[] listener)
	{
		_connection = connection;
		
		if(listener != null){
			for(SituationEigenschaftenListener l: listener)
				_listener.add(l);
		}
		
		Thread t = new Thread(this);
		t.setName("Baustellen-Aktualisierungs-Thread");
		t.start();
		_debug.config(t + " gestartet");
		
		if(!initialisiereNetz(netz, MENGEN_TYP, MENGE))
			_debug.warning("Das übergebene Netz "+netz.getName()+" enthält KEINE Unternetze vom Typ "+MENGEN_TYP);
	}

	@Override
	protected Situation erzeugeObjekt(SystemObject dynObjekt)
	{
		Baustelle b = new Baustelle(getConnection(), dynObjekt);
		// Each new site gets every listener given to the constructor; _listener is filled only
		// there, so all sites share the same set.
		for(SituationEigenschaftenListener l: _listener)
			b.addSituationsEigenschaftenListener(l);
		
		return b;
	}

	@Override
	protected Situation bereinigeObjekt(SystemObject dynObjekt)
	{
		Situation b = super.bereinigeObjekt(dynObjekt);
		// Listener callbacks and unsubscription run on their own thread, so the caller of
		// bereinigeObjekt does not wait for them.
		new BaustellenBereinigungsThread(b).start();
		return b;
	}
	
	public void run()
	{
		// The loop never ends: an interrupt is only logged, and the thread goes back to waiting in
		// take.
		while(true)
		{
			try
			{
				Map.Entry<Baustelle, BaustellenEigenschaften> entry = take();
				// The value is null when either data set is missing, so listeners then receive
				// null.
				entry.getKey().fireSituationsEigenschaftenListener(entry.getValue());
			}
			catch(InterruptedException e)
			{
				_debug.warning("Thread wurde unerwartet unterbrochen", e);
			}			
		}
	}
		
	class Baustelle extends Situation
	{
		protected final DataDescription _baustellenEigenschaftenBeschreibung;

		private Data _baustellenEigenschaften;
			protected Data getBaustellenEigenschaften()
			{
				return _baustellenEigenschaften;
			}
			protected void setBaustellenEigenschaften(Data baustellenEigenschaften)
			{
				_baustellenEigenschaften = baustellenEigenschaften;
			}

		public Baustelle(ClientDavInterface connection,
						 SystemObject davObjekt)
		{
			super(connection, davObjekt);

			AttributeGroup atg = _connection.getDataModel().getAttributeGroup("atg.baustellenEigenschaften");
			Aspect asp = _connection.getDataModel().getAspect("asp.parameterSoll");
			_baustellenEigenschaftenBeschreibung = new DataDescription(atg, asp);
			// Registers this site as receiver of atg.baustellenEigenschaften with aspect
			// asp.parameterSoll; those results come back through update.
			getConnection().subscribeReceiver(this, getDavObjekt(), _baustellenEigenschaftenBeschreibung, ReceiveOptions.normal(), ReceiverRole.receiver());
			_debug.finer(_baustellenEigenschaftenBeschreibung + " zum Empfang angemeldet für " + getDavObjekt());
		}

		@Override
		void dispose()
		{
			super.dispose();
			_connection.unsubscribeReceiver(this, getDavObjekt(), _baustellenEigenschaftenBeschreibung);
			_debug.finer("Empfang abgemeldet von " + _baustellenEigenschaftenBeschreibung + " für " + getDavObjekt());
		}

		@Override
		public void update(ResultData[] results)
		{
			super.update(results);
			
			for(ResultData result: results)
			{
				Aspect asp = result.getDataDescription().getAspect();
				AttributeGroup atg = result.getDataDescription().getAttributeGroup();
				
				// Only results matching both the attribute group and the aspect are taken over
				// here; all other results are left to super.update.
				if(atg.equals(_baustellenEigenschaftenBeschreibung.getAttributeGroup()) &&
				   asp.equals(_baustellenEigenschaftenBeschreibung.getAspect())
				)
				{
					_debug.fine("Update Daten (Parameter) " + atg.getPid() + " für " + this);
					uebernehmeDaten(result);
				}
			}
		}

		@Override
		public void uebernehmeDaten(ResultData result)
		{
			AttributeGroup atg = result.getDataDescription().getAttributeGroup();

			// A result without data clears only its own stored set, so an update of one set keeps
			// the last value of the other.
			if(atg.equals(_situationsEigenschaftenBeschreibung.getAttributeGroup()))
				setSituationEigenschaften(result.hasData()?result.getData(): null);
			else if(atg.equals(_baustellenEigenschaftenBeschreibung.getAttributeGroup()))
				setBaustellenEigenschaften(result.hasData()?result.getData():null);

			Data sData = getSituationsEigenschaften();
			Data bData = getBaustellenEigenschaften();
			
			BaustellenEigenschaften se = null;
			// Properties are built only when both sets are present. Example: site data arrive
			// before situation data, so null is queued and listeners get null until the situation
			// data follow.
			if((sData != null) && (bData != null))
				se = new BaustellenEigenschaften(sData, bData);
			put(this, se);
		}
	}

	class BaustellenBereinigungsThread extends Thread
	{
		private Situation _situation;

		BaustellenBereinigungsThread(Situation situation)
		{
			_situation = situation;
		}

		@Override
		public void run()
		{
			Situation b = _situation;
			
			if(b != null)
			{
				// Each listener first gets null so it drops the situation, then is detached;
				// dispose finally ends the site-data subscription.
				for(SituationEigenschaftenListener l: _listener)
				{
					l.neueSituationEigenschaften(b, null);
					b.removeSituationsEigenschaftenListener(l);
				}
				b.dispose();
			}
		}
	}
	
	static class BaustellenEigenschaften extends SituationEigenschaften
	{		
		public static final int GUELTIG = 2;
		
		BaustellenEigenschaften(Data situation, Data daten)
		{
			super(situation);
			// The status comes from the item "Status" as an unscaled integer; the field
			// initializer of -1 has already run before this line.
			_status = daten.getItem("Status").asUnscaledValue().intValue();
		}
		
		private int _status = -1;

		
		@Override
		public boolean istGueltig(long zeitStempel)
		{
			// Valid only when the status equals GUELTIG and the base check passes. Example: status
			// 1 gives false whatever the timestamp.
			return  _status == GUELTIG && super.istGueltig(zeitStempel);
		}
	}

}
