/*
 * Models an inner road segment that joins outer road segments and is built either from a bare id
 * or from a Datenverteiler object. For the object form, dav2java reads the von and nach segment
 * references from the configuration data. The link overrides cast each neighbour to
 * AeusseresStrassenSegment and clear the inherited list first, so every call replaces the earlier
 * neighbour. The TMC direction is kept locally rather than in the base class.
 */
package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

public class InneresStrassenSegment extends StrassenSegment {  
	
	//<Objektformen> ****************************************************************	
	
	private SystemObject _vonDaVStrassenSegement;
	private SystemObject _nachDaVStrassenSegement;
	private AeusseresStrassenSegment _vonSegment;
	private AeusseresStrassenSegment _nachSegment;
	
	/**
	 * With only an id, dav2java is not run, so both Datenverteiler references stay null.
	 */
	public InneresStrassenSegment(long istSegId) { 
		super(istSegId);		
	} 
		
	public InneresStrassenSegment(SystemObject davParam) { 
		super(davParam);
		// Runs after super(davParam), because dav2java reads the object through getDavObjekt.
		dav2java();
	} 
	
	
	// <Zugriff auf die Daten des Verkehrsnetzes durch Spezialisierung>
	public SystemObject getVonDaVStrassenSegement() {
		return _vonDaVStrassenSegement;
	}
	
	public SystemObject getNachDaVStrassenSegement() {
		return _nachDaVStrassenSegement;
	}

	public AeusseresStrassenSegment getVonSegment() {
		return _vonSegment;
	}	

	public AeusseresStrassenSegment getNachSegment() {
		return _nachSegment;
	}
	// </Zugriff auf die Daten des Verkehrsnetzes durch Spezialisierung>
	
	// <zu jedem Segment gehörende Straßendaten durch Spezialisierung> 
	private Integer _tmcRichtung=null;
	@Override
	public Integer getTmcRichtung() {
		return _tmcRichtung;
	}

	@Override
	public void setTmcRichtung(Integer tmcRichtung) {
		_tmcRichtung = tmcRichtung;
	}
	// </ zu jedem Segment gehörende Straßendaten durch Spezialisierung> 
	
	// <Indiktor> *************************************************************************
	@Override
	public Boolean getIsInneresStrassenSegment() {
		return true;
	}
	// <Indiktor>
	// <Verknüpfungen der Segmente> *************************************************************************
	@Override
	public void addNachfolger(StrassenSegment segment) {
		// The cast throws ClassCastException for any segment that is not an
		// AeusseresStrassenSegment. Clearing before delegating drops successors from earlier
		// calls, so a repeated call replaces the link instead of adding to it.
		_nachSegment = (AeusseresStrassenSegment)segment;
		_nachfolger.clear();
		super.addNachfolger(segment);
	}
	
	@Override
	public void addVorgaenger(StrassenSegment segment) {
		_vonSegment = (AeusseresStrassenSegment)segment;
		_vorgaenger.clear();
		super.addVorgaenger(segment);
	}
	@Override
	public void addNachfolgerAufStrasse(StrassenSegment segment) {
		// Clearing first keeps only the segment from the latest call, as for the plain links.
		_nachfolgerAufStrasse.clear();
		super.addNachfolgerAufStrasse(segment);
	}

	@Override
	public void addVorgaengerAufStrasse(StrassenSegment segment) {
		_vorgaengerAufStrasse.clear();
		super.addVorgaengerAufStrasse(segment);
	}
	// </Verknüpfungen der Segmente> 
	public void dav2java(){
		SystemObject _dav = super.getDavObjekt();
		DataModel model = _dav.getDataModel();
				
		/* Von- und Nach-Strassensegment zum inneren Strassensegment werden ermittelt */
		SystemObject _vonDavStrSegment=null;
		SystemObject _nachDavStrSegment=null;
		
		/* Auflisten der Attribute zum inneren Strassensegment */		
		AttributeGroup _atgInneresStrassenSegment = 
			model.getAttributeGroup("atg.inneresStraßenSegment");
		
		// If the attribute group or its data is missing, this returns early and both references
		// keep their previous values.
		if (_atgInneresStrassenSegment == null) return;
			Data _dInneresStrassenSegment = 
				_dav.getConfigurationData(_atgInneresStrassenSegment);
		if (_dInneresStrassenSegment == null) return ;
			// Both references are read only when configuration data exists; neither is checked
			// against the loaded outer segments here.
			_vonDaVStrassenSegement = _dInneresStrassenSegment
					.getItem("vonStraßenSegment").asReferenceValue().getSystemObject();			
			_nachDaVStrassenSegement = _dInneresStrassenSegment
			.getItem("nachStraßenSegment").asReferenceValue().getSystemObject();
	}
	/** Erzeugen von Testdaten die von der Konfiguration her nicht vorgegeben sind
	 */
	public void erzTestDaten( String vonPidS, String nachPidS, String strName, Long segId, String pidS, Long strId,
			Integer tmcRichtung) {
		super.erzTestDaten(vonPidS, nachPidS, strName, segId, pidS, strId);
		// The direction is set directly because test data has no configuration to read it from.
		_tmcRichtung = tmcRichtung;
	}
	@Override
	public String toString() {
		int indent = 1;
		String s = "" + super.toString()+ " ";
		// Prints the pid, or null when no reference was read, so toString works for id-only
		// segments.
		s += ",vonDavSegm=" + (_vonDaVStrassenSegement  !=null? _vonDaVStrassenSegement.getPid() : null) ;
		s += " ,nachDavSegm=" + (_nachDaVStrassenSegement  !=null? _nachDaVStrassenSegement.getPid() : null) ;

		return s;
	}
}
