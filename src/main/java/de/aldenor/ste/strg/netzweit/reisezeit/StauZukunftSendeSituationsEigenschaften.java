/*
 * Builds a record of attribute group atg.situationsEigenschaften from a StauZukunft and sends it
 * under asp.parameterVorgabe. The target is the object named by the pid passed to the constructor.
 * sendeStauSituationsEigenschaften resolves that object, gets the data from
 * erstelleSendeinformation and hands both to SimpleSenderMitWartenAufParametrierung.sendWait with
 * a 60000 ms limit.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StauZukunftSendeSituationsEigenschaften
		implements ClientSenderInterface {

	private boolean _debugAnmelde = true;

	private ClientDavConnection m_connection;

	private String m_atg = "atg.situationsEigenschaften";

	private String m_asp = "asp.parameterVorgabe";

	
	private String m_pid;



	public StauZukunftSendeSituationsEigenschaften(
			final ClientDavConnection connection, final String netzpid) {
		super();
		m_connection = connection;
		m_pid = netzpid;
	}

	/**
	 * Synchronized, so sends through one instance run one after another. A null connection or a
	 * null jam returns without sending, and a SenderException is printed rather than passed on.
	 */
	public synchronized void sendeStauSituationsEigenschaften(StauZukunft stau) {

		ClientDavInterface connection = m_connection;
		if (m_connection == null)
			return;
		if( stau == null)
			return;

        SystemObject so;
        so = connection.getDataModel().getObject(m_pid);
		Data nutzdatenObjekt;
		nutzdatenObjekt = erstelleSendeinformation(stau);
		if (nutzdatenObjekt != null) {
			AttributeGroup atgUseCase = connection.getDataModel().getAttributeGroup(m_atg);
			Aspect aspUseCase = connection.getDataModel().getAspect(m_asp);

			DataDescription dataDescription = new DataDescription(atgUseCase, aspUseCase);
            try {				
            	  SimpleSenderMitWartenAufParametrierung.sendWait(this.m_connection, so, dataDescription, nutzdatenObjekt, 60000L);
			} catch (SenderException e) {
				e.printStackTrace();
			}

		}
		
	}


	private Data erstelleSendeinformation(StauZukunft stau) {

		AttributeGroup atgUseCase = m_connection.getDataModel()
				.getAttributeGroup(m_atg);

		Data nutzdatenObjekt = m_connection.createData(atgUseCase);


		
		// The jam start time is stored in seconds, so it is scaled to milliseconds and then
		// formatted in the default time zone as dd.MM.yyyy HH:mm:ss.
		Date date = new Date(stau.getStartzeitpunkt()*1000);
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		
		String dateToDe = sdf.format(date);
						
		nutzdatenObjekt.getTextValue("StartZeit").setText(dateToDe);
		
		// The duration is written as text, so a duration of 300 becomes "300 Sekunden".
		nutzdatenObjekt.getTextValue("Dauer").setText(stau.getDauer() + " Sekunden");
		  
	   Data.Array arr = nutzdatenObjekt.getArray("Stra\u00dfenSegment");
		
		
	   // Without segments, the array keeps whatever length the newly created data object has.
	   if( stau.getStrassensegmente() != null)	
	   {	
		   arr.setLength(stau.getStrassensegmente().size());
		   
		   
		   for( int i = 0 ; i < stau.getStrassensegmente().size(); i++) 		
		   {
			   arr.getReferenceValue(i).setText( stau.getStrassensegmente().get(i).getPid());
		   
		   }		  
	   
	   
	   }
	   // Offsets are written as decimal text, so 250 becomes "250".
	   nutzdatenObjekt.getTextValue("StartOffset").setText(stau.getStartOffset() + "");
	   	
	   nutzdatenObjekt.getTextValue("EndOffset").setText(stau.getEndOffset() + "");
		

		return nutzdatenObjekt;
	}

	public void dataRequest(SystemObject object, DataDescription description, byte state) {



	}

	/**
	 * dataRequest above has an empty body, which fits this method always returning false.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription description) {


		return false;

	}

}
