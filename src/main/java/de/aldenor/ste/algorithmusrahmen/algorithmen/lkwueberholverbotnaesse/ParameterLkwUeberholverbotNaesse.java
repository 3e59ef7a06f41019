package de.aldenor.ste.algorithmusrahmen.algorithmen.lkwueberholverbotnaesse;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Parameter der Anlage LKW Überholverbot Nässe
 *
 */
public class ParameterLkwUeberholverbotNaesse
{
	/** Pid der Konfigurationsdaten */
	private String m_pidAtg = "atg.sswSbaUeLkwÜberholverbotNässe";

	/** Parameter Fahrstreifen 1*/	 
	public ParameterLkwUeberholverbotNaesseFahrstreifen m_fahrstreifen1;
	/** Parameter Fahrstreifen 2*/	 
	public ParameterLkwUeberholverbotNaesseFahrstreifen m_fahrstreifen2;
	/** Parameter Fahrstreifen 3*/	 
	public ParameterLkwUeberholverbotNaesseFahrstreifen m_fahrstreifen3;
	/** Parameter Fahrstreifen 4*/	 
	public ParameterLkwUeberholverbotNaesseFahrstreifen m_fahrstreifen4;


	/**
	 * Konstruktor
	 */
	public ParameterLkwUeberholverbotNaesse()
	{


	}

	/**
	 * Leaves all four lanes null when result is null, so erzeugeDatensatz must not be called
	 * before lanes are set.
	 */
	public ParameterLkwUeberholverbotNaesse(ResultData result)
	{
		setdaten(result);

	}


	/**
	 * setzt die internen Werte direkt aus den übergebenen Daten
	 * @param result Datum
	 */
	public void setdaten(ResultData result)
	{
		// A null result changes nothing: existing lane values are kept, not reset.
		if(result != null)
		{

			Data daten = result.getData();

			// With data present, existing lane objects are reused and overwritten in place, so
			// references already handed out by the getters see the new values.
			if(daten != null)
			{
				if(m_fahrstreifen1 == null)
				{
					// The lane class is an inner, non-static class, so each lane object is bound
					// to this enclosing instance.
					m_fahrstreifen1 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
				}


				// Item and attribute names must match the attribute group exactly and must pair up
				// the same way as in erzeugeDatensatz. Here QLkwP goes to QlkwUev and QBüvn goes
				// to QBUev. Values are taken unscaled.
				m_fahrstreifen1.setQlkwUevEin(daten.getItem("1Fahrstreifen").getUnscaledValue("QLkwPEin").intValue());
				m_fahrstreifen1.setQlkwUevAus(daten.getItem("1Fahrstreifen").getUnscaledValue("QLkwPAus").intValue());
				m_fahrstreifen1.setQBUevEin(daten.getItem("1Fahrstreifen").getUnscaledValue("QBüvnEin").intValue());
				m_fahrstreifen1.setQBUevAus(daten.getItem("1Fahrstreifen").getUnscaledValue("QBüvnAus").intValue());
				m_fahrstreifen1.setNaesseStufeEin(daten.getItem("1Fahrstreifen").getUnscaledValue("NässestufeEin").intValue());
				m_fahrstreifen1.setNaesseStufeAus(daten.getItem("1Fahrstreifen").getUnscaledValue("NässestufeAus").intValue());



				// Lanes 2 to 4 follow the same pattern as lane 1. A missing item in the data stops
				// the method part way, leaving earlier lanes already updated.
				if(m_fahrstreifen2 == null)
				{
					m_fahrstreifen2 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
				}


				m_fahrstreifen2.setQlkwUevEin(daten.getItem("2Fahrstreifen").getUnscaledValue("QLkwPEin").intValue());
				m_fahrstreifen2.setQlkwUevAus(daten.getItem("2Fahrstreifen").getUnscaledValue("QLkwPAus").intValue());
				m_fahrstreifen2.setQBUevEin(daten.getItem("2Fahrstreifen").getUnscaledValue("QBüvnEin").intValue());
				m_fahrstreifen2.setQBUevAus(daten.getItem("2Fahrstreifen").getUnscaledValue("QBüvnAus").intValue());
				m_fahrstreifen2.setNaesseStufeEin(daten.getItem("2Fahrstreifen").getUnscaledValue("NässestufeEin").intValue());
				m_fahrstreifen2.setNaesseStufeAus(daten.getItem("2Fahrstreifen").getUnscaledValue("NässestufeAus").intValue());



				if(m_fahrstreifen3 == null)
				{
					m_fahrstreifen3 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
				}


				m_fahrstreifen3.setQlkwUevEin(daten.getItem("3Fahrstreifen").getUnscaledValue("QLkwPEin").intValue());
				m_fahrstreifen3.setQlkwUevAus(daten.getItem("3Fahrstreifen").getUnscaledValue("QLkwPAus").intValue());
				m_fahrstreifen3.setQBUevEin(daten.getItem("3Fahrstreifen").getUnscaledValue("QBüvnEin").intValue());
				m_fahrstreifen3.setQBUevAus(daten.getItem("3Fahrstreifen").getUnscaledValue("QBüvnAus").intValue());
				m_fahrstreifen3.setNaesseStufeEin(daten.getItem("3Fahrstreifen").getUnscaledValue("NässestufeEin").intValue());
				m_fahrstreifen3.setNaesseStufeAus(daten.getItem("3Fahrstreifen").getUnscaledValue("NässestufeAus").intValue());


				if(m_fahrstreifen4 == null)
				{
					m_fahrstreifen4 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
				}

				m_fahrstreifen4.setQlkwUevEin(daten.getItem("4Fahrstreifen").getUnscaledValue("QLkwPEin").intValue());
				m_fahrstreifen4.setQlkwUevAus(daten.getItem("4Fahrstreifen").getUnscaledValue("QLkwPAus").intValue());
				m_fahrstreifen4.setQBUevEin(daten.getItem("4Fahrstreifen").getUnscaledValue("QBüvnEin").intValue());
				m_fahrstreifen4.setQBUevAus(daten.getItem("4Fahrstreifen").getUnscaledValue("QBüvnAus").intValue());
				m_fahrstreifen4.setNaesseStufeEin(daten.getItem("4Fahrstreifen").getUnscaledValue("NässestufeEin").intValue());
				m_fahrstreifen4.setNaesseStufeAus(daten.getItem("4Fahrstreifen").getUnscaledValue("NässestufeAus").intValue());


			}
			else
			{
				// Unlike the data path, this replaces all four lanes with fresh objects whose
				// thresholds are all 0. Objects obtained earlier keep their old values and are no
				// longer held here.
				m_fahrstreifen1 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
				m_fahrstreifen2 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
				m_fahrstreifen3 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
				m_fahrstreifen4 = new ParameterLkwUeberholverbotNaesseFahrstreifen();

			}
		}
	}


	/** erzeugt einen Datensatz mit den Parametern aller vier Fahrstreifen
	 * @param connection Verbindung zum Datenverteiler
	 * @return der erzeugte Datensatz oder null, wenn keiner erzeugt werden konnte
	 */
	public Data erzeugeDatensatz(ClientDavConnection connection)
	{

		// The attribute group is looked up by m_pidAtg, so the attribute names written below must
		// exist in that group.
		Data daten = connection.createData(connection.getDataModel().getAttributeGroup(m_pidAtg));

		if(daten != null)
		{

			// Precondition: all four lanes are non-null. Otherwise this throws a
			// NullPointerException, for example after the default constructor with no setter call.
			daten.getItem("1Fahrstreifen").getUnscaledValue("QLkwPEin").set(m_fahrstreifen1.getQlkwUevEin());
			daten.getItem("1Fahrstreifen").getUnscaledValue("QLkwPAus").set(m_fahrstreifen1.getQlkwUevAus());
			daten.getItem("1Fahrstreifen").getUnscaledValue("QBüvnEin").set(m_fahrstreifen1.getQBUevEin());
			daten.getItem("1Fahrstreifen").getUnscaledValue("QBüvnAus").set(m_fahrstreifen1.getQBUevAus());
			daten.getItem("1Fahrstreifen").getUnscaledValue("NässestufeEin").set(m_fahrstreifen1.getNaesseStufeEin());
			daten.getItem("1Fahrstreifen").getUnscaledValue("NässestufeAus").set(m_fahrstreifen1.getNaesseStufeAus());



			daten.getItem("2Fahrstreifen").getUnscaledValue("QLkwPEin").set(m_fahrstreifen2.getQlkwUevEin());
			daten.getItem("2Fahrstreifen").getUnscaledValue("QLkwPAus").set(m_fahrstreifen2.getQlkwUevAus());
			daten.getItem("2Fahrstreifen").getUnscaledValue("QBüvnEin").set(m_fahrstreifen2.getQBUevEin());
			daten.getItem("2Fahrstreifen").getUnscaledValue("QBüvnAus").set(m_fahrstreifen2.getQBUevAus());
			daten.getItem("2Fahrstreifen").getUnscaledValue("NässestufeEin").set(m_fahrstreifen2.getNaesseStufeEin());
			daten.getItem("2Fahrstreifen").getUnscaledValue("NässestufeAus").set(m_fahrstreifen2.getNaesseStufeAus());


			daten.getItem("3Fahrstreifen").getUnscaledValue("QLkwPEin").set(m_fahrstreifen3.getQlkwUevEin());
			daten.getItem("3Fahrstreifen").getUnscaledValue("QLkwPAus").set(m_fahrstreifen3.getQlkwUevAus());
			daten.getItem("3Fahrstreifen").getUnscaledValue("QBüvnEin").set(m_fahrstreifen3.getQBUevEin());
			daten.getItem("3Fahrstreifen").getUnscaledValue("QBüvnAus").set(m_fahrstreifen3.getQBUevAus());
			daten.getItem("3Fahrstreifen").getUnscaledValue("NässestufeEin").set(m_fahrstreifen3.getNaesseStufeEin());
			daten.getItem("3Fahrstreifen").getUnscaledValue("NässestufeAus").set(m_fahrstreifen3.getNaesseStufeAus());



			daten.getItem("4Fahrstreifen").getUnscaledValue("QLkwPEin").set(m_fahrstreifen4.getQlkwUevEin());
			daten.getItem("4Fahrstreifen").getUnscaledValue("QLkwPAus").set(m_fahrstreifen4.getQlkwUevAus());
			daten.getItem("4Fahrstreifen").getUnscaledValue("QBüvnEin").set(m_fahrstreifen4.getQBUevEin());
			daten.getItem("4Fahrstreifen").getUnscaledValue("QBüvnAus").set(m_fahrstreifen4.getQBUevAus());
			daten.getItem("4Fahrstreifen").getUnscaledValue("NässestufeEin").set(m_fahrstreifen4.getNaesseStufeEin());
			daten.getItem("4Fahrstreifen").getUnscaledValue("NässestufeAus").set(m_fahrstreifen4.getNaesseStufeAus());

			return daten;
		}
		else
		{
			// Returned only when createData yields no Data object.
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer text = new StringBuffer();
		// A lane that was never set prints as "null".
		text.append("\n 1 Fahrstreifen " + m_fahrstreifen1 + "\n 2 Fahrstreifen " + m_fahrstreifen2 + "\n 3 Fahrstreifen "+ m_fahrstreifen3   +"\n 4 Fahrstreifen " + m_fahrstreifen4 );
		return text.toString();
	}

	/**
	 * Liefert den jeweiligen Parameter für den Fahrstreifen zurück
	 * @param fahrstreifen Fahrstreifen
	 * @return null wenn Fahrstreifen außerhalb von 1-4 liegt
	 */
	public ParameterLkwUeberholverbotNaesseFahrstreifen getParameterFahrstreifen(int fahrstreifen)
	{
		// Lane numbers are 1-based. A number inside 1-4 can still return null if that lane was
		// never set.
		switch (fahrstreifen)
		{
		case 1:
			return m_fahrstreifen1;

		case 2:
			return m_fahrstreifen2;

		case 3:
			return m_fahrstreifen3;

		case 4:
			return m_fahrstreifen4;

		default:
			return null;
		}
	}

	/**
	 * @return Returns m_fahrstreifen1 (Parameter Fahrstreifen 1).
	 */
	public ParameterLkwUeberholverbotNaesseFahrstreifen getFahrstreifen1() {
		return m_fahrstreifen1;
	}
	/**
	 * @param m_fahrstreifen1 Daten des m_fahrstreifen1 (Parameter Fahrstreifen 1) zum Setzen.
	 */
	public void setFahrstreifen1(
			ParameterLkwUeberholverbotNaesseFahrstreifen m_fahrstreifen1) {
		// Stores the given reference as is, so later updates through setdaten change the caller's
		// object. Passing null makes erzeugeDatensatz fail.
		this.m_fahrstreifen1 = m_fahrstreifen1;
	}


	/**Setzt die Parameterwerte für den Fahrstreifen 1
	 * @param qbUevEin
	 * @param qbUevAus
	 * @param qlkwUevEin
	 * @param qlkwUevAus
	 * @param naesseStufeEin
	 * @param naesseStufeAus
	 */
	public void setWerteFahrstreifen1(int qbUevEin,int qbUevAus, int qlkwUevEin,int qlkwUevAus, int naesseStufeEin,int naesseStufeAus)
	{
		// Parameter order is QB, then QLkw, then Nässe, which differs from the order used in
		// setdaten. Swapping two int arguments compiles silently.
		if(m_fahrstreifen1 == null)
		{
			m_fahrstreifen1 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
		}

		// No relation between an Ein threshold and its Aus threshold is checked. For example, Ein
		// 5 with Aus 7 is accepted.
		m_fahrstreifen1.setQBUevEin(qbUevEin);
		m_fahrstreifen1.setQBUevAus(qbUevAus);
		m_fahrstreifen1.setQlkwUevEin(qlkwUevEin);
		m_fahrstreifen1.setQlkwUevAus(qlkwUevAus);
		m_fahrstreifen1.setNaesseStufeEin(naesseStufeEin);
		m_fahrstreifen1.setNaesseStufeAus(naesseStufeAus);
	}

	/**Setzt die Parameterwerte für den Fahrstreifen 2
	 * @param qbUevEin
	 * @param qbUevAus
	 * @param qlkwUevEin
	 * @param qlkwUevAus
	 * @param naesseStufeEin
	 * @param naesseStufeAus
	 */
	public void setWerteFahrstreifen2(int qbUevEin,int qbUevAus, int qlkwUevEin,int qlkwUevAus, int naesseStufeEin,int naesseStufeAus)
	{
		// Like setWerteFahrstreifen1: an existing lane object is updated in place, and a new one
		// is created only when the lane is null.
		if(m_fahrstreifen2 == null)
		{
			m_fahrstreifen2 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
		}

		m_fahrstreifen2.setQBUevEin(qbUevEin);
		m_fahrstreifen2.setQBUevAus(qbUevAus);
		m_fahrstreifen2.setQlkwUevEin(qlkwUevEin);
		m_fahrstreifen2.setQlkwUevAus(qlkwUevAus);
		m_fahrstreifen2.setNaesseStufeEin(naesseStufeEin);
		m_fahrstreifen2.setNaesseStufeAus(naesseStufeAus);

	}
	/**Setzt die Parameterwerte für den Fahrstreifen 3
	 * @param qbUevEin
	 * @param qbUevAus
	 * @param qlkwUevEin
	 * @param qlkwUevAus
	 * @param naesseStufeEin
	 * @param naesseStufeAus
	 */
	public void setWerteFahrstreifen3(int qbUevEin,int qbUevAus, int qlkwUevEin,int qlkwUevAus, int naesseStufeEin,int naesseStufeAus)
	{
		// Like setWerteFahrstreifen1: an existing lane object is updated in place, and a new one
		// is created only when the lane is null.
		if(m_fahrstreifen3 == null)
		{
			m_fahrstreifen3 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
		}

		m_fahrstreifen3.setQBUevEin(qbUevEin);
		m_fahrstreifen3.setQBUevAus(qbUevAus);
		m_fahrstreifen3.setQlkwUevEin(qlkwUevEin);
		m_fahrstreifen3.setQlkwUevAus(qlkwUevAus);
		m_fahrstreifen3.setNaesseStufeEin(naesseStufeEin);
		m_fahrstreifen3.setNaesseStufeAus(naesseStufeAus);


	}

	/**Setzt die Parameterwerte für den Fahrstreifen 4
	 * @param qbUevEin
	 * @param qbUevAus
	 * @param qlkwUevEin
	 * @param qlkwUevAus
	 * @param naesseStufeEin
	 * @param naesseStufeAus
	 */
	public void setWerteFahrstreifen4(int qbUevEin,int qbUevAus, int qlkwUevEin,int qlkwUevAus, int naesseStufeEin,int naesseStufeAus)
	{
		// Like setWerteFahrstreifen1: an existing lane object is updated in place, and a new one
		// is created only when the lane is null.
		if(m_fahrstreifen4 == null)
		{
			m_fahrstreifen4 = new ParameterLkwUeberholverbotNaesseFahrstreifen();
		}

		m_fahrstreifen4.setQBUevEin(qbUevEin);
		m_fahrstreifen4.setQBUevAus(qbUevAus);
		m_fahrstreifen4.setQlkwUevEin(qlkwUevEin);
		m_fahrstreifen4.setQlkwUevAus(qlkwUevAus);
		m_fahrstreifen4.setNaesseStufeEin(naesseStufeEin);
		m_fahrstreifen4.setNaesseStufeAus(naesseStufeAus);

	}

	/**
	 * @return Returns m_fahrstreifen2 (Parameter Fahrstreifen 2).
	 */
	public ParameterLkwUeberholverbotNaesseFahrstreifen getFahrstreifen2() {
		return m_fahrstreifen2;
	}
	/**
	 * @param m_fahrstreifen2 Daten des m_fahrstreifen2 (Parameter Fahrstreifen 2) zum Setzen.
	 */
	public void setFahrstreifen2(
			ParameterLkwUeberholverbotNaesseFahrstreifen m_fahrstreifen2) {
		// Stores the reference as is. Null here makes erzeugeDatensatz fail.
		this.m_fahrstreifen2 = m_fahrstreifen2;
	}
	/**
	 * @return Returns m_fahrstreifen3 (Parameter Fahrstreifen 3).
	 */
	public ParameterLkwUeberholverbotNaesseFahrstreifen getFahrstreifen3() {
		return m_fahrstreifen3;
	}
	/**
	 * @param m_fahrstreifen3 Daten des m_fahrstreifen3 (Parameter Fahrstreifen 3) zum Setzen.
	 */
	public void setFahrstreifen3(
			ParameterLkwUeberholverbotNaesseFahrstreifen m_fahrstreifen3) {
		// Stores the reference as is. Null here makes erzeugeDatensatz fail.
		this.m_fahrstreifen3 = m_fahrstreifen3;
	}
	/**
	 * @return Returns m_fahrstreifen4 (Parameter Fahrstreifen 4).
	 */
	public ParameterLkwUeberholverbotNaesseFahrstreifen getFahrstreifen4() {
		return m_fahrstreifen4;
	}
	/**
	 * @param m_fahrstreifen4 Daten des m_fahrstreifen4 (Parameter Fahrstreifen 4) zum Setzen.
	 */
	public void setFahrstreifen4(
			ParameterLkwUeberholverbotNaesseFahrstreifen m_fahrstreifen4) {
		// Stores the reference as is. Null here makes erzeugeDatensatz fail.
		this.m_fahrstreifen4 = m_fahrstreifen4;
	}


	/**Klasse mit den Parametern des LKW Überholverbotes bei Nässe für einen Fahrstreifen
	 *
	 */
	public class ParameterLkwUeberholverbotNaesseFahrstreifen
	{
		/** Einschaltschwelle QB für das Überholverbot*/
		protected int m_qbUevEin;
		/** Ausschaltschwelle QB für das Überholverbot*/
		protected int m_qbUevAus;
		/** Einschaltschwelle QLkw für das Überholverbot*/
		protected int m_qlkwUevEin;
		/** Ausschaltschwelle QLkw für das Überholverbot*/
		protected int m_qlkwUevAus;
		/** Einschaltschwelle der Nässestufe für das Überholverbot*/
		protected int m_naesseStufeEin;
		/** Ausschaltschwelle der Nässestufe für das Überholverbot*/
		protected int m_naesseStufeAus;




		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			// Labels are for display only. They are not the attribute names used in the data set.
			StringBuffer text = new StringBuffer();
			text.append(" QbÜvEin " + m_qbUevEin +" QbÜvAus " + m_qbUevAus + " QLkwÜvEin " + m_qlkwUevEin + " QLkqÜvAus "+ m_qlkwUevAus +" NSEin " + m_naesseStufeEin + " NSAus " + m_naesseStufeAus);
			return text.toString();
		}



		/**
		 * @return Returns m_qbUevEin (Einschaltschwelle QB für das Überholverbot).
		 */
		public int getQBUevEin() {
			return m_qbUevEin;
		}



		/**
		 * @param qbUevEin Daten des m_qbUevEin (Einschaltschwelle QB für das Überholverbot) zum Setzen.
		 */
		public void setQBUevEin(int qbUevEin) {
			m_qbUevEin = qbUevEin;
		}



		/**
		 * @return Returns m_qbUevAus (Ausschaltschwelle QB für das Überholverbot).
		 */
		public int getQBUevAus() {
			return m_qbUevAus;
		}



		/**
		 * @param qbUevAus Daten des m_qbUevAus (Ausschaltschwelle QB für das Überholverbot) zum Setzen.
		 */
		public void setQBUevAus(int qbUevAus) {
			m_qbUevAus = qbUevAus;
		}



		/**
		 * @return Returns m_qlkwUevEin (Einschaltschwelle QLkw für das Überholverbot).
		 */
		public int getQlkwUevEin() {
			return m_qlkwUevEin;
		}



		/**
		 * @param qlkwUevEin Daten des m_qlkwUevEin (Einschaltschwelle QLkw für das Überholverbot) zum Setzen.
		 */
		public void setQlkwUevEin(int qlkwUevEin) {
			m_qlkwUevEin = qlkwUevEin;
		}



		/**
		 * @return Returns m_qlkwUevAus (Ausschaltschwelle QLkw für das Überholverbot).
		 */
		public int getQlkwUevAus() {
			return m_qlkwUevAus;
		}



		/**
		 * @param qlkwUevAus Daten des m_qlkwUevAus (Ausschaltschwelle QLkw für das Überholverbot) zum Setzen.
		 */
		public void setQlkwUevAus(int qlkwUevAus) {
			m_qlkwUevAus = qlkwUevAus;
		}



		/**
		 * @return Returns m_naesseStufeEin (Einschaltschwelle der Nässestufe für das Überholverbot).
		 */
		public int getNaesseStufeEin() {
			return m_naesseStufeEin;
		}



		/**
		 * @param naesseStufeEin Daten des m_naesseStufeEin (Einschaltschwelle der Nässestufe für das Überholverbot) zum Setzen.
		 */
		public void setNaesseStufeEin(int naesseStufeEin) {
			m_naesseStufeEin = naesseStufeEin;
		}



		/**
		 * @return Returns m_naesseStufeAus (Ausschaltschwelle der Nässestufe für das Überholverbot).
		 */
		public int getNaesseStufeAus() {
			return m_naesseStufeAus;
		}



		/**
		 * @param naesseStufeAus Daten des m_naesseStufeAus (Ausschaltschwelle der Nässestufe für das Überholverbot) zum Setzen.
		 */
		public void setNaesseStufeAus(int naesseStufeAus) {
			m_naesseStufeAus = naesseStufeAus;
		}


	}

}
