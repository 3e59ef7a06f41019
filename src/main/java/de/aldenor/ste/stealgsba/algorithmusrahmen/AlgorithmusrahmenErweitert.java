/*
 * Adds management of cause units (Ursacheneinheiten) on top of the base framework. initialize
 * first runs the base setup. Then, if a connection exists, it fetches the Ursacheneinheiten
 * instance and hands it this object as listener, together with the connection, the configured
 * plant object, the dispatch aspect and the list of unit types. The list queries delegate to that
 * manager. The status and activity methods work directly on the Ursacheneinheit passed in and
 * ignore a null argument, returning false or null for reads. m_verwaltungUe is only set in
 * initialize, so the list queries need a successful initialize with a non-null connection first.
 */
package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.ISituationsbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;

import java.util.List;
import java.util.Vector;

/**
 * Referenzimplementierung für den Erweiterten Algorithmusrahmen
 */
public class AlgorithmusrahmenErweitert extends AlgorithmusrahmenGrundausbau
		implements ISituationsbearbeitung, IMassnahmenbearbeitung {

	/**
	 * Verwaltung für Ursacheneinheiten
	 */
	private Ursacheneinheiten m_verwaltungUe;

	/** Typen von Ursacheneinheiten (von Unterklassen zu setzen) */
	protected Vector<String> m_ursacheneinheitTypen = new Vector<String>();

	/* ********************************** */
	/* Methoden für Ursacheneinheiten */
	/* ********************************** */

	/**
	 * {@inheritDoc}
	 */
	public boolean gibUrsacheneinheitAktivitaet(final Ursacheneinheit ursacheneinheit) {
		// A null unit counts as not being processed, so callers can pass lookup results without
		// checking them.
		if (ursacheneinheit != null) {
			return ursacheneinheit.isBearbeitung();
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public List<Ursacheneinheit> gibUrsacheneinheiten() {
		// m_verwaltungUe is null until initialize has run with a connection, so calling this
		// earlier throws a NullPointerException.
		return m_verwaltungUe.getObjekteUrsachenEinheit();
	}

	/**
	 * {@inheritDoc}
	 */
	public List<Ursacheneinheit> gibUrsacheneinheitenTyp(final String typ) {
		// Filtering by type is done by the manager; this class keeps no unit list of its own.
		return m_verwaltungUe.getObjekteUrsachenEinheitTyp(typ);
	}

	/**
	 * Setzt die Bearbeitung einer Ursacheneinheit aktiv oder inaktiv
	 */
	public void setzeUrsachenEinheitAktiv(final Ursacheneinheit ursacheneinheit, final boolean aktiv) {
		// Null is ignored, and nothing is recorded for a missing unit.
		if (ursacheneinheit != null) {
			ursacheneinheit.setBearbeitung(aktiv);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setzeStatus(boolean status, final Ursacheneinheit ursacheneinheit) {
		if (ursacheneinheit != null) {
			ursacheneinheit.setStatus(status);
		}
	}

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitErweiterung#setzeStatusImmerWahr(de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit)
	 */
	public void setzeStatusImmerWahr(final Ursacheneinheit ursacheneinheit) {
		// The three public status modes differ only in the constant passed on: immerWahr,
		// immerFalsch or automatik.
		setzeStatusBeruecksichtigung(ursacheneinheit, Statusberuecksichtigung.immerWahr);
	}

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitErweiterung#setzeStatusImmerFalsch(de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit)
	 */
	public void setzeStatusImmerFalsch(final Ursacheneinheit ursacheneinheit) {
		setzeStatusBeruecksichtigung(ursacheneinheit, Statusberuecksichtigung.immerFalsch);
	}

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitErweiterung#setzeStatusAutomatik(de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit)
	 */
	public void setzeStatusAutomatik(final Ursacheneinheit ursacheneinheit) {
		setzeStatusBeruecksichtigung(ursacheneinheit, Statusberuecksichtigung.automatik);
	}

	/**
	 * Setzt die Statusberücksichtigung einer Ursacheneinheit
	 */
	private void setzeStatusBeruecksichtigung(final Ursacheneinheit ursacheneinheit,
			final Statusberuecksichtigung statusberuecksichtigung) {
		if (ursacheneinheit != null) {
			ursacheneinheit.setStatusBeruecksichtigung(statusberuecksichtigung);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean gibUrsacheneinheitStatus(final Ursacheneinheit ursacheneinheit) {
		// Returns the unit's own status flag, or false for null, which cannot be told apart from a
		// real false status.
		if (ursacheneinheit != null) {
			return ursacheneinheit.getStatus();
		}
		return false;
	}

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitErweiterung#gibStatusBeruecksichtigung(de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit)
	 */
	public Statusberuecksichtigung gibStatusBeruecksichtigung(final Ursacheneinheit ursacheneinheit) {
		if (ursacheneinheit != null) {
			return ursacheneinheit.getStatusBeruecksichtigung();
		}

		// A null unit yields null, so callers must null-check the result before switching on it.
		return null;
	}

	/* **************************** */
	/* Methoden des DAV */
	/* **************************** */

	/**
	 * Verbindung zur Datenverteiler-Applikations-Funktionen
	 */
	@Override
	public ClientDavInterface getConnection() {
		return super.getConnection();
	}

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenGrundausbau#initialize(de.aldenor.dav.daf.main.ClientDavInterface)
	 */
	public void initialize(final ClientDavInterface cdi) throws Exception {
		// Base initialisation runs before the unit manager is set up, so everything read from
		// inherited getters below reflects the base state after initialize.
		super.initialize(cdi);
		System.out.println("AlgorithmusrahmenErweitert.initialize()");

		// Objekte Ursacheneinheiten initialisieren und anmelden
		ClientDavConnection connection = (ClientDavConnection) getConnection();
		// Skipping this block leaves m_verwaltungUe unset, and no error is reported here.
		if (connection != null) {

			final DataModel dataModel = connection.getDataModel();
			m_verwaltungUe = Ursacheneinheiten.getInstanz();
			// The cast to IUrsacheneinheitenListener succeeds only if the runtime class implements
			// that interface; otherwise a ClassCastException is thrown here.
			// m_ursacheneinheitTypen is handed over at this point, so subclasses fill it before
			// calling this initialize.
			m_verwaltungUe.initialisieren((IUrsacheneinheitenListener) this, connection,
					dataModel.getObject(gibAnlage()), getAspektVersand(), m_ursacheneinheitTypen);
		}
	}

	/* **************************** */
	/* Methoden für Anmerkungen */
	/* **************************** */

	/**
	 * Sendet den Status einer Ursacheneinheit
	 */
	public void sendeUrsacheneinheitStatus(final Ursacheneinheit ursacheneinheit) {
		if (ursacheneinheit != null) {
			// The current getDeltaPruefen value of the base class is forwarded on each call, so a
			// change to it applies to the next send.
			ursacheneinheit.sendeStatus(getDeltaPruefen());
		}
	}

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitung#erzeugeMassnahmenanforderung(de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit)
	 */
	public Massnahmenanforderung erzeugeMassnahmenanforderung(final Ursacheneinheit ursacheneinheit) {
		return null;
	}

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitung#setzeCallbackObjekt(java.lang.Object)
	 */
	@Override
	public void setzeCallbackObjekt(Object callbackObjekt) {
	}

	@Override
	public List<Massnahmenanforderung> erzeugeMassnahmenanforderungen() {
		return null;
	}
}
