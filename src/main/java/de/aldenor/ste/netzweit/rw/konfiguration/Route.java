package de.aldenor.ste.netzweit.rw.konfiguration;

import java.util.Date;
import java.util.Vector;

/**
 * Klasse zum Verwalten von Routen-Objekten
 *
 */
public class Route {

	/** Startpunkt dieser Route */
	private Entscheidungspunkt m_entscheidungspunkt;
	
	/** Liste der Routenelemente, die zu dieser Routen gehoeren
	 */
	private Vector<RoutenElement> m_routenElemente = new Vector<RoutenElement>();
	
	/** Verweis auf das Ziel, zu dem diese Route gehoert
	 */
	private Ziel m_ziel;
	
	/** gibt an, ob das Ziel erreicht wird
	 */
	private boolean m_zielErreicht = false;
	
	/** Fahrer-Konfiguration = Alternative
	 */
	private int m_alternative;
	
	/** Nummer der Verkehrsbeeinflussungs-Anlage
	 */
	private int m_variante;

	/** Diese Routen-Objekt wurde erfolgreich berechnet
	 */
	private boolean m_routeBerechnet = false;

	/** Die Reisezeitprognose dieses Routen-Objektes wurde erfolgreich berechnet
	 */
	private boolean m_reisezeitPrognoseBerechnet = false;
	
	/** Es sind Entscheidungspunkte mit dynamischen Reiseinformationen enthalten
	 */
	private boolean m_dynamikVorhanden = false;

	/** Aktuelle Reisezeit dieser Route
	 */
	private long m_reisezeit;
	
	/** aktueller Status dieser Route: aktiv ?
	 */
	private boolean m_aktiv = false;
	
	/** Zeitabschnitte wo die Route gesperrt ist 
	 */
	private GangLinie m_gesperrt = new GangLinie();

	/** Reisezeitprognose dieser Route
	 */
	private GangLinie m_reisezeitPrognose = new GangLinie();

	/** Zeitabschnitte wo die Route aktiv ist
	 */
	private GangLinie m_route_aktiv = new GangLinie();

	/** Pid der Route
	 */
	private String m_pid;

	/** Name der Route
	 */
	private String m_name;

	/**
	 * Liefert die PID dieser Route
	 * @return PID dieser Route
	 */
	public String getPid() {
		return m_pid;
	}

	/**
	 * Setzt die PID fuer diese Route
	 * @param string PID dieser Route
	 */
	public void setPid(String string) {
		m_pid = string;
	}


	/**
	 * Liefert true, wenn die 'zeitpunkt' diese Route gesperrt ist
	 * @param zeitpunkt beliebiger Zeitpunkt
	 * @return true, wenn das Routen-Objekt zum Zeitpunkt 'zeitpunkt' didese Route gesperrt ist
	 */
	public boolean getRouteGesperrt(long zeitpunkt) {	
		// No entry from getNaechsterWert means not blocked. Only the stored value 1 means blocked;
		// any other value counts as free.
		if (m_gesperrt.getNaechsterWert(zeitpunkt) == null) return false; 
		if (m_gesperrt.getNaechsterWert(zeitpunkt).getWert() == 1) return true; 
		else return false;
	}


	/**
	 * Trägt für den Zeitpunkt 'zeitpunkt' ein, ob das Routen-Objekt gesperrt ist oder nicht
	 * @param zeitpunkt Zeitpunkt für den Eintrag
	 * @param gesperrt true = wird gesperrt, false ansonsten
	 */
	public void setRouteGesperrt(long zeitpunkt, boolean gesperrt) {
		// Stored in the series as 1 for blocked and 0 for free.
		long wert = 0;
		if (gesperrt) wert = 1;
		
		// Updates an existing point at exactly this time instead of adding a second one.
		if (m_gesperrt.get(zeitpunkt) == null) {
			GanglinienPunkt ganglinienPunkt = new GanglinienPunkt(zeitpunkt, wert, 0);
			m_gesperrt.addWert(ganglinienPunkt);
		} else m_gesperrt.get(zeitpunkt).setWert(wert);
	}
	
	
	/**
	 * Löscht alle Zeitraeume, in denen diese Route gesperrt ist
	 */	
	public void clearRouteGesperrt() {
		// Replaces the series instead of emptying it, so a GangLinie obtained earlier keeps its
		// old entries.
		m_gesperrt = new GangLinie();
	}
	
	
	/**
	 * Trägt für den Zeitpunkt 'zeitpunkt' ein, ob diese Routen-Objekt aktiv ist oder nicht
	 * @param zeitpunkt Zeitpunkt für den Eintrag
	 * @param aktiv true = wird fuer diesen Zeitpunkt aktiv, false ansonsten
	 */
	public void setRoutePrognoseAktiv(long zeitpunkt, boolean aktiv) {
		// Stored in the series as 1 for active and 0 for inactive.
		long wert = 0;
		if (aktiv) wert = 1;
		
		// Updates an existing point at exactly this time instead of adding a second one.
		if (m_route_aktiv.get(zeitpunkt) == null) {
			GanglinienPunkt ganglinienPunkt = new GanglinienPunkt(zeitpunkt, wert, 0);
			m_route_aktiv.addWert(ganglinienPunkt);
		} else m_route_aktiv.get(zeitpunkt).setWert(wert);
	}


	/**
	 * Liefert true, wenn die 'zeitpunkt' diese Route aktiv ist
	 * @param zeitpunkt beliebiger Zeitpunkt
	 * @return true, wenn das Routen-Objekt zum Zeitpunkt 'zeitpunkt' didese Route aktiv ist
	 */
	public boolean getRoutePrognoseAktiv(long zeitpunkt) {	
		// No entry means inactive. Only the stored value 1 counts as active.
		if (m_route_aktiv.getNaechsterWert(zeitpunkt) == null) return false; 
		if (m_route_aktiv.getNaechsterWert(zeitpunkt).getWert() == 1) return true; 
		else return false;
	}
	
	/**
	 * Loescht alle Zeitraeume, in denen diese Route aktiv ist
	 */	
	public void clearRoutePrognoseAktiv() {
		// Replaces the series instead of emptying it, so a GangLinie obtained earlier keeps its
		// old entries.
		m_route_aktiv = new GangLinie();
	}	

	/**
	 * Liefert die Reisezeitprognose dieser Route
	 * @return Die Reisezeitprognose.
	 */
	public GangLinie getReisezeitPrognose() {
		// Returns the live series, not a copy. Changes made by the caller affect this route until
		// clearReisezeitPrognose replaces it.
		return m_reisezeitPrognose;
	}


	/**
	 * Trägt für den Zeitpunkt 'zeitpunkt' mit der Reisezeit 'wert' ein
	 * @param zeitpunkt Zeitpunkt für den Eintrag
	 * @param wert Reisezeit für den Eintrag
	 */
	public void setReisezeitPrognose(long zeitpunkt, long wert) {

		// Always adds a new point without looking for one at the same time, unlike the blocked and
		// active setters. Travel times outside ±100000 are stored as 100000 by GanglinienPunkt;
		// for example, 150000 becomes 100000.
		GanglinienPunkt ganglinienPunkt = new GanglinienPunkt(zeitpunkt, wert, 0);
		m_reisezeitPrognose.addWert(ganglinienPunkt);

	}


	/**
	 * Loescht eine bereits vorhandene Reisezeitprognose
	 */	
	public void clearReisezeitPrognose() {
		// Replaces the series, so a GangLinie obtained earlier through getReisezeitPrognose keeps
		// the old prognosis.
		m_reisezeitPrognose = new GangLinie();
	}

		
	/**
	 * Liefert die Richtung an der Stelle 'index' der Routen-Bestandteile
	 * @param index Stelle der Routen-Bestandteile
	 * @return Richtung des Routenelementes
	 */
	public String getRichtung(int index) {		
		// index counts from 0 in the order of addRoutenElement. An index out of range throws
		// ArrayIndexOutOfBoundsException from Vector.
		return m_routenElemente.get(index).getRichtung();
	}
	
	
	/**
	 * Liefert die Information, ob an der 'index'. Stelle der Routen-Bestandteile die
	 * Information aus dem Entscheidungspunkt stammt oder doch besser den statischen
	 * Wert nimmt
	 * @return false = statische Auswahl der Route durch den Fahrer
	 *         true  = dynamische Umlenkung des Fahrers
	 */
	public boolean isEntscheidungspunktDynamisch(int index) {		
		return m_routenElemente.get(index).isEntscheidungspunktDynamisch();
	}
	

		
	/**
	 * Liefert den 'index'. Entscheidungspunkt der Routen-Bestandteile
	 * @return 'index'. Entscheidungspunkt der Routen-Bestandteile
	 */
	public Entscheidungspunkt getEntscheidungspunkte(int index) {		
		return m_routenElemente.get(index).getEntscheidungspunkt();
	}
	
	/**
	 * Legt fest ob die Routenberechnung erfolgreich war
	 * @param on true, wenn die Berechnung erfolgreich war, ansonsten false
	 */
	public void setRouteBerechnet(boolean on) {
		m_routeBerechnet = on;
	}

	/**
	 * Liefert true, wenn die Routenberechnung erfolgreich war
	 * @return true, wenn die Berechnung erfolgreich war, ansonsten false
	 */
	public boolean getRouteBerechnet() {
		return m_routeBerechnet;
	}

	/**
	 * Legt fest ob die Reisezeitberechnung erfolgreich war
	 * @param on true, wenn die Berechnung erfolgreich war, ansonsten false
	 */
	public void setReisezeitPrognoseBerechnet(boolean on) {
		m_reisezeitPrognoseBerechnet = on;
	}

	/**
	 * Liefert true, wenn die Reisezeitberechnung erfolgreich war
	 * @return true, wenn die Berechnung erfolgreich war, ansonsten false
	 */
	public boolean getReisezeitPrognoseBerechnet() {
		return m_reisezeitPrognoseBerechnet;
	}


	/**
	 * Gibt zurück, ob diese Route aktiv ist oder nicht.
	 * @return ist diese Route aktiv?
	 */
	public boolean getRouteAktiv() {
		// Independent of the time-based series set by setRoutePrognoseAktiv; neither is derived
		// from the other.
		return m_aktiv;
	}
	
	/**
	 * Setzt den Wert, ob diese Route aktiv ist oder nicht.
	 * @param route_aktiv ist diese Route aktiv?
	 */
	public void setRouteAktiv(boolean route_aktiv) {
		m_aktiv = route_aktiv;
	}
	
	
	/**
	 * Liefert die aktuelle Reisezeit dieser Route zurueck
	 * @return Reisezeit der Route
	 */
    public long getReisezeit() {
        return m_reisezeit;
    }

    /**
     * Setzt die Reisezeit
     * @param reisezeit aktuelle Reisezeit der Route
     */
    public void setReisezeit(long reisezeit) {
        // Independent of the Reisezeitprognose series; nothing here derives one from the other.
        m_reisezeit = reisezeit;
    }
    
    /**
     * Liefert das Routenstueckobjekt, das zu den 'index'. Element der Routen-Bestandteile gehoert
     * @return Das Objekt, das zu den 'index'. Element der Routen-Bestandteile gehoert
     */
    public NbaRoutenStueck getNbaRoutenStueck(int index) {		
        return m_routenElemente.get(index).getNbaRoutenStueck();
    }

    /**
	 * Liefert true, falls dieses Routenobjekt das gesuchte Ziel erreicht
	 * @return true, falls dieses Routenobjekt das gesuchte Ziel erreicht
	 */
	public boolean isZielErreicht() {
		return m_zielErreicht;
	}
	/**
	 * Setzt die Information, ob dieses Routenobjekt das gesuchte Ziel erreicht
	 * @param zielErreicht erreicht diese Route das Ziel?
	 */
	public void setZielErreicht(boolean zielErreicht) {
		m_zielErreicht = zielErreicht;
	}

	
	/**
	 * Konstruktor fuer ein Routenobjekt
	 * @param entscheidungspunkt Startpunkt dieser Route
	 * @param ziel Zielentscheidungspunkt dieser Route
	 * @param alternative Fahrer-Konfiguration = Alternative
	 * @param variante Beobachter-Konfiguration = Variante
	 */
	public Route(Entscheidungspunkt entscheidungspunkt, Ziel ziel, int alternative, int variante) {
			m_entscheidungspunkt = entscheidungspunkt;
			m_ziel = ziel;
			m_alternative = alternative;
			m_variante = variante;
	}
	
	/**
	 * Konstruktor fuer ein Routenobjekt
	 * @param entscheidungspunkt Startpunkt dieser Route
	 * @param ziel Zielentscheidungspunkt dieser Route
	 * @param alternative Fahrer-Konfiguration = Alternative
	 */
	public Route(Entscheidungspunkt entscheidungspunkt, Ziel ziel, int alternative) {
		// The variante defaults to 0.
		this(entscheidungspunkt, ziel, alternative, 0);
	}

	/**
	 * Fuegt an die Routen-Bestandteile hinten einen neuen Routenbestandteil an
	 * Dieser wird in der Liste aller Routenbestandteilen nachher an letzter Stelle stehen
	 * @param entscheidungspunkt Neuer Routenbestandteil
	 */
	public void addRoutenElement(
			Entscheidungspunkt entscheidungspunkt, String richtung, 
			NbaRoutenStueck nbaRoutenStueck, boolean entscheidungspunktDynamisch) {
		// RoutenElement is an inner class, so each element belongs to this route instance.
		RoutenElement routenElement = 
			new RoutenElement(entscheidungspunkt, richtung, nbaRoutenStueck, entscheidungspunktDynamisch); 
		m_routenElemente.add(routenElement);
	
		// The first element is the start of the route, so its dynamic flag alone never sets
		// DynamikVorhanden. Example: flags true, false give false; flags false, true give true.
		// The flag is only ever switched on here, never back off.
		if (
				(m_routenElemente.size()>1) &&     // ab dem 2. Element
				(entscheidungspunktDynamisch)) {   // und ein dynamisches Element taucht auf
		  setDynamikVorhanden(true) ;
		}
		
	}	

	/**
	 * Diese Klasse stellt ein Routenelement dar.
	 * Ein Routenelement enthaelt fuer einen Routenbestandteil relevante Informationen, zB:
	 * + Verweis auf das entsprechende Routenstueckobjekt dieses Routenbestandteils
	 * + Verweis auf den Entscheidungspunkt dieses RoutenElementes
	 * + Richtung, in die das Fahren an dieser Stelle fuehrt
	 * + dynamischer Entscheidungspunkt ?
	 * + im Moment als aktuell erkannte Reisezeit
	 * 
	 */
	public class RoutenElement {
		/** Entscheidungspunkt, der das optionale Starten dieses Routenelementes anbietet
		 */
		private Entscheidungspunkt m_entscheidungspunkt;
		
		/** Richtung, die ein Fahrzeug auf diesem Routesstueck hat.
		 */
		private String m_richtung;
		
		/** Verweis auf das Objekt des Routenstuecks, zu dem dieses Element gehoert.
		 */
		private NbaRoutenStueck m_nbaRoutenStueck;
		
		/** Information, ob die Reiseinformation an dieser Stelle dynamisch aus dem Entscheidungspunkt
		 *  bestimmt wird oder ob einfach die statische Umlenkfuehrung (=Routenempfehlung) angezeigt wird
		 */
		private boolean m_entscheidungspunktDynamisch;
		
	    /** Aktuelle Reisezeit dieses Routenelements des zu betrachtenden Routenobjektes
	     */
		GanglinienPunkt m_aktuelleReisezeit;

		/**
		 * Baut ein RoutenElement mit den in den Parametern uebergebenen Werten auf.
		 * @param entscheidungspunkt
		 * @param richtung Richtung, die ein Fahrzeug auf diesem Routesstueck hat.
		 * @param nbaRoutenStueck
		 * @param entscheidungspunktDynamisch gibt an, ob das Routenelement in Richtung Ziel
		 *         als dynamischer Entscheidungspunkt "geschalten" wird oder nicht
		 */
		public RoutenElement(Entscheidungspunkt entscheidungspunkt, String richtung, 
				NbaRoutenStueck nbaRoutenStueck, boolean entscheidungspunktDynamisch) {
			  m_entscheidungspunkt = entscheidungspunkt;
			  m_richtung = richtung;
			  m_nbaRoutenStueck = nbaRoutenStueck;
			  m_entscheidungspunktDynamisch = entscheidungspunktDynamisch;
		}
		
		/**
		 * Setzt die aktuelle Reisezeit dieses Routenelementes eines Routenobjektes
		 * @param aktuelleReisezeit Gerade als aktuell erkannte Reisezeit
		 */
		public void setAktuelleReisezeit(GanglinienPunkt aktuelleReisezeit) {
			m_aktuelleReisezeit = aktuelleReisezeit;
		}
		
		/**
		 * Liefert als aktuelle Reisezeit dieses Routenelementes eines Routenobjektes zurueck 
		 * @return Gerade als aktuell erkannte Reisezeit, 0 wenn keine vorhanden
		 */		
		public long getAktuelleReisezeitWert() {
			// 0 when nothing is set, which cannot be told apart from a travel time of 0.
			if (m_aktuelleReisezeit != null) {
				return m_aktuelleReisezeit.getWert();
			} else {
				return 0;
			}
		}
		
		/**
		 * Liefert zu der aktuellen Reisezeit dieses Routenelementes eines Routenobjektes die
	     * Zeit zurueck, zu der diese Reisezeit erkannt wurde 
		 * @return Zeit, zu der die aktuell relevante Reisezeit erkannt wurde
		 */		
		public Date getAktuelleReisezeitZeit() {
            if (m_aktuelleReisezeit != null) {
                // Can also be null when the stored time text cannot be parsed.
                return m_aktuelleReisezeit.getZeitpunkt();
            } else {
                return null;
            }
		}
		
		/**
		 * Liefert den Entscheidungspunkt zurueck, der das optionale Starten dieses Routenelementes anbietet
		 * @return den Entscheidungspunkt zurueck, der das optionale Starten dieses Routenelementes anbietet
		 */
		public Entscheidungspunkt getEntscheidungspunkt() {
			return m_entscheidungspunkt;
		}
		
		/**
		 * Setzt den Entscheidungspunkt, der das Starten dieses Routenelementes kontrolliert
		 * @param entscheidungspunkt Entscheidungspunkt, der das optionale Starten 
		 *         dieses Routenelementes anbietet
		 */
		public void setEntscheidungspunkt(Entscheidungspunkt entscheidungspunkt) {
			m_entscheidungspunkt = entscheidungspunkt;
		}
		
		/**
		 * Liefert das zu diesem Routenelement gehoerende Routenstueckobjekt zurueck
		 * @return Das zu diesem Routenelement gehoerende Routenstueckobjekt
		 */
		public NbaRoutenStueck getNbaRoutenStueck() {
			return m_nbaRoutenStueck;
		}
		
		/**
		 * Setzt das zu diesem Routenelement gehoerende Routenstueckobjekts
		 * @param nbaRoutenStueck das zu diesem Routenelement gehoerende Routenstueckobjekts
		 */
		public void setNbaRoutenStueck(NbaRoutenStueck nbaRoutenStueck) {
			m_nbaRoutenStueck = nbaRoutenStueck;
		}
		
		/**
		 * Liefert die Richtung zurueck, die ein Fahrzeug auf diesem Routesstueck hat.
		 * @return Richtung dieses Routenelementes.
		 */
		public String getRichtung() {
			return m_richtung;
		}
		
		/**
		 * Setzt die Richtung, die ein Fahrzeug auf diesem Routesstueck hat.
		 * @param richtung Richtung, die ein Fahrzeug auf diesem Routesstueck hat.
		 */
		public void setRichtung(String richtung) {
			m_richtung = richtung;
		}
		
		/**
		 * Liefert zurueck, ob die Reiseinformation an dieser Stelle dynamisch aus dem Entscheidungspunkt
		 * bestimmt wird oder ob einfach die statische Umlenkfuehrung (=Routenempfehlung) angezeigt wird
		 * @return false = statische Auswahl der Route durch den Fahrer
		 *         true  = dynamische Umlenkung des Fahrers
		 */
		public boolean isEntscheidungspunktDynamisch() {
			return m_entscheidungspunktDynamisch;
		}
		
		/**
		 * Setzt die Information, ob die Reiseinformation an dieser Stelle dynamisch aus dem Entscheidungspunkt
		 * bestimmt wird oder ob einfach die statische Umlenkfuehrung (=Routenempfehlung) angezeigt wird 
		 * @param entscheidungspunktDynamisch false = statische Auswahl der Route durch den Fahrer
		 *                                    true  = dynamische Umlenkung des Fahrers
		 */
		public void setEntscheidungspunktDynamisch(boolean entscheidungspunktDynamisch) {
			m_entscheidungspunktDynamisch = entscheidungspunktDynamisch;
		}
		
		/**
		 * Erzeugt eine Zeichenfolge mit Informationen ueber dieses RoutenElement
		 * @return Zeichenfolge mit Informationen ueber dieses RoutenElement
		 */
		@Override
		public String toString() {
		  // The route piece must be set, otherwise this throws NullPointerException.
		  StringBuffer s = new StringBuffer("RoutenElement " + getNbaRoutenStueck().getPid());
		  return s.toString();
		}	
		
	}
	
	/**
	 * Erzeugt eine Zeichenfolge mit Informationen ueber dieses Routenobjekt
	 * @return Zeichenfolge mit Informationen ueber dieses Routenobjekt
	 */
	@Override
	public String toString() {
	  // The start point, the target and, for each element, its decision point and route piece must
	  // be set; otherwise this throws NullPointerException.
	  StringBuffer s = new StringBuffer("Route von Entscheidungspunkt " + getEntscheidungspunkt().getPid()
	      + " nach " + getZiel().getPid()
	      + " alt " + getAlternative()
	      + " var " + getVariante()
	      + " Ziel erreicht " + isZielErreicht()
	      + " Dynamik vorhanden " + isDynamikVorhanden() +"\n");
	  for (int i = 0; i < m_routenElemente.size(); i++) {
	    s.append(  "* " + m_routenElemente.get(i).getEntscheidungspunkt().getPid()
	    		+ " " + m_routenElemente.get(i).getRichtung()
	    		+ " " + m_routenElemente.get(i).getNbaRoutenStueck().getPid() 
	    		+ " dynamisch " + m_routenElemente.get(i).isEntscheidungspunktDynamisch() +"\n" );
	  }
	  return s.toString();
	}

	/* ******  Getter und Setter *****  */
	
	/**
	 * Liefert die Fahrer-Konfig (Alternative) zurueck
	 * @return Fahrerkonfig (Alternative)
	 */
	public int getAlternative() {
		return m_alternative;
	}
	/**
	 * Setzt die Fahrer-Konfig (Alternative)
	 * @param alternative Fahrer-Konfig (Alternative)
	 */
	public void setAlternative(int alternative) {
		m_alternative = alternative;
	}
	/**
	 * Liefert den Startpunkt dieser Route zurueck
	 * @return den Startpunkt dieser Route
	 */
	public Entscheidungspunkt getEntscheidungspunkt() {
		return m_entscheidungspunkt;
	}
	/**
	 * Setzt den Startpunkt dieser Route
	 * @param entscheidungspunkt Startpunkt dieser Route
	 */
	public void setEntscheidungspunkt(Entscheidungspunkt entscheidungspunkt) {
		m_entscheidungspunkt = entscheidungspunkt;
	}
	/**
	 * Liefert die komplette Liste der Routenelement dieser Route zurueck 
	 * @return die komplette Liste der Routenelement dieser Route
	 */
	public Vector<RoutenElement> getRoutenElemente() {
		// Returns the live vector. Elements added through it bypass the DynamikVorhanden check in
		// addRoutenElement.
		return m_routenElemente;
	}
	/**
	 * Setzt die komplette Liste der Routenelement dieser Route
	 * @param elemente komplette Liste der Routenelement dieser Route
	 */
	public void setRoutenElemente(Vector<RoutenElement> elemente) {
		// Does not recompute DynamikVorhanden for the new list.
		m_routenElemente = elemente;
	}
	/**
	 * Liefert das Zielobjekt zurueck, zu dem diese Route fuehrt
	 * @return Das Zielobjekt zurueck, zu dem diese Route fuehrt
	 */
	public Ziel getZiel() {
		return m_ziel;
	}
	/**
	 * Setzt das Zielobjekt, zu dem diese Route fuehrt
	 * @param ziel Das Zielobjekt, zu dem diese Route fuehrt
	 */
	public void setZiel(Ziel ziel) {
		m_ziel = ziel;
	}
	/**
	 * Liefert true, wenn diese Route Bestandteile besitzt, die vom Verkehrsaufkommen 
	 *  "dynamisch" abgearbeitet werden
	 * 
	 * @return true, wenn diese Route Bestandteile besitzt, die vom Verkehrsaufkommen 
	 *  "dynamisch" abgearbeitet werden
	 */
	public boolean isDynamikVorhanden() {
		return m_dynamikVorhanden;
	}
	/**
	 * Setzt das Kennzeichen, ob diese Route Bestandteile besitzt, die als dynamische Entscheidungspunkte
	 * behandelt werden sollen
	 * @param dynamikVorhanden true, wenn diese Route Bestandteile besitzt, die als dynamische Entscheidungspunkte
	 * behandelt werden sollen
	 */
	public void setDynamikVorhanden(boolean dynamikVorhanden) {
		m_dynamikVorhanden = dynamikVorhanden;
	}
	
	/**
	 * Liefert die Varianten-Nummer der Verkehrsbeeinflussungsanlage zurueck, die dieses
	 * Routenobjekt beobachtet.
	 * @return die Varianten-Nummer der Verkehrsbeeinflussungsanlage, die dieses Routenobjekt beobachtet
	 */
	public int getVariante() {
		return m_variante;
	}
	
	/**
	 * Setzt die Varianten-Nummer der Verkehrsbeeinflussungsanlage, die dieses
	 * Routenobjekt beobachtet.
	 * @param variante die Varianten-Nummer der Verkehrsbeeinflussungsanlage, die dieses Routenobjekt beobachtet
	 */
	public void setVariante(int variante) {
		m_variante = variante;
	}
	
	/**
	 * Liefert den Namen der Route
	 * @return Namen der Route
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Setzt den Namen für diese Route
	 * @param string Name für diese Route
	 */
	public void setName(String string) {
		m_name = string;
	}
}
