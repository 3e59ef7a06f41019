/*
 * Holds one side-strip release cause unit and its parameters. The constructor subscribes the
 * unit's object to three parameter attribute groups under the target-parameter aspect, each
 * feeding its own parsed holder. update dispatches each received result to the holder for its
 * attribute group. For the measuring-site area mapping it also snapshots the previous site list
 * and then keeps a map of MessQuerschnitt objects keyed by pid in step with the new list, adding
 * new sites and removing dropped ones. Getters and one setter expose the holders.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeitenstreifenFreigabeUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface
{
	
	//Ursachenobjekt
	private SystemObject m_objekt;
	
	//Attributgruppe der Parameter
	private AttributeGroup m_atgParameter1;
	/**
	 * Group 1 feeds m_parameter, group 2 the measuring-site area mapping, group 3 the mapping to
	 * truck overtaking-ban units.
	 */
	private AttributeGroup m_atgParameter2;
	private AttributeGroup m_atgParameter3;
	
	//Aspekt der Parameter
	private Aspect m_aspParameter;
	
	//Parameter
	private ParaSeitenstreifenFreigabe m_parameter;
	
	private ParaUeZuordnungLkwUv m_parameterUeZuordnungLkwUv;
	
	private ParaMqZuordnungBereich m_paraZuordnungMqBereich;

	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();
	
	/**
	 * Area site list as it was before the latest update, used to detect sites that were removed.
	 */
	private List<SystemObject> m_mqZuordnungBereichAlt = new ArrayList<SystemObject>();
	
	/**
	 * One MessQuerschnitt per site in the current area mapping, keyed by pid.
	 */
	private HashMap<String,MessQuerschnitt> m_mapMessQuerschnitteBereich = new HashMap<String,MessQuerschnitt>();
	
	public SeitenstreifenFreigabeUe(ClientDavInterface connection, SystemObject dynamischesObjekt, Aspect aspVersand)
	{
		super(connection, dynamischesObjekt, aspVersand);
		
		//Objekt auf dem die UE erzeugt wurde
		m_objekt = dynamischesObjekt;
		
		//Initialisieren der Attributgruppen und Asp
		m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaTsfUeInputZuordnung");
		m_atgParameter2 = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnungBereich");
		m_atgParameter3 = m_dataModel.getAttributeGroup("atg.sswSbaUeUeZuordnungLkwUv");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");
		// The holders are created before the subscriptions below, so update never finds a null
		// holder when data arrives.
		m_parameter = new ParaSeitenstreifenFreigabe();
		m_paraZuordnungMqBereich = new ParaMqZuordnungBereich();
		m_parameterUeZuordnungLkwUv = new ParaUeZuordnungLkwUv();
		// Anmelden auf Parameter
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter2, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter3, m_aspParameter);
		
	}

	/**
	 * {@inheritDoc}
	 */
	public void update(ResultData[] resultate)
	{
		System.out.println("SeitenstreifenFreigabe.update()");
		//Parameter auswerten
		for(int r = 0; r < resultate.length; r++)
		{
			ResultData rd = resultate[r];
			// Results of any other attribute group are ignored.
			if (rd.getDataDescription().getAttributeGroup().equals(m_atgParameter1))
			{
				System.out.println("-------> " + rd);
				m_parameter.auswerteAttributgruppe(rd);
			}
			if (rd.getDataDescription().getAttributeGroup().equals(m_atgParameter2))
			{
				System.out.println("-------> " + rd);
				// The snapshot must be taken before evaluating; taken after, it would equal the
				// new list and no removed site would be found.
				m_mqZuordnungBereichAlt.clear();
				m_mqZuordnungBereichAlt.addAll(m_paraZuordnungMqBereich.getMessQuerschnitte());
				m_paraZuordnungMqBereich.auswerteAttributgruppe(rd);
				erzeugeObjekteMessQuerschnittBereich();
			}
			if (rd.getDataDescription().getAttributeGroup().equals(m_atgParameter3))
			{
				System.out.println("-------> " + rd);
				m_parameterUeZuordnungLkwUv.auswerteAttributgruppe(rd);
			}
		}
		
		
	}
	
	private void erzeugeObjekteMessQuerschnittBereich()
	{
		if(m_paraZuordnungMqBereich != null)
		{
			List<SystemObject> listMessQuerschnitte = m_paraZuordnungMqBereich.getMessQuerschnitte();
			if(listMessQuerschnitte != null)
			{
				for(int i = 0; i < listMessQuerschnitte.size(); i++)
				{
					SystemObject mq = listMessQuerschnitte.get(i);
					// Example: old sites [A, B], new sites [B, C]: C gets a new MessQuerschnitt,
					// A's entry is removed, and B keeps its existing object.
					if(!m_mapMessQuerschnitteBereich.containsKey(mq.getPid()))
					{
						MessQuerschnitt mqNeu = new MessQuerschnitt(m_connection, mq);
						if(mqNeu != null)
						{
							m_mapMessQuerschnitteBereich.put(mq.getPid(), mqNeu);
						}
					}
				}
			}
			
			// Removal goes by the old snapshot, so only sites that were mapped before and are
			// missing now are dropped.
			for(int i = 0; i < m_mqZuordnungBereichAlt.size(); i++)
			{
				SystemObject mq = m_mqZuordnungBereichAlt.get(i);
				if(!listMessQuerschnitte.contains(mq))
				{
					if(m_mapMessQuerschnitteBereich.containsKey(mq.getPid()))
					{
						MessQuerschnitt mqAlt = m_mapMessQuerschnitteBereich.get(mq.getPid());
						if(mqAlt != null)
						{
							m_mapMessQuerschnitteBereich.remove(mq.getPid());
						}
					}
				}
			}
		}
		
	}

	/**
	 * Liefert den Parameter für den Seitenstreifenfreigabe
	 * 
	 * @return der Parameter
	 */
	public ParaSeitenstreifenFreigabe getParameterSeitenstreifenFreigabe()
	{
		return m_parameter;
	}

	
	/**
	 * Setzen des Parameters für den Seitenstreifenfreigabe
	 * @param m_parameter der Parameter
	 */

	public void setParameter(ParaSeitenstreifenFreigabe m_parameter)
	{
		this.m_parameter = m_parameter;
	}
	
	public ParaMqZuordnungBereich getParaZuordnungMqBereich()
	{
		return m_paraZuordnungMqBereich;
	}
	
	
	/**
	 * Liefert die Parameter der Zuordnung der UE's zu den LKW-Überholverbote
	 * 
	 * @return Parameter der Zuordnung der UE's zu den LKW-Überholverbote
	 */
	public ParaUeZuordnungLkwUv getParameterUeZuordnungLkwUv()
	{
		return  m_parameterUeZuordnungLkwUv;
	}
}
