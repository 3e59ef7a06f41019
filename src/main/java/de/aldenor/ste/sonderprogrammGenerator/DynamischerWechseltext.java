package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * Holds a dynamic text: a font, an alignment and an ordered list of character objects.
 * isInhaltlichGleich treats two texts as equal when the font and every character reference are the
 * same objects and the alignment strings are equal.
 */
public class DynamischerWechseltext {

	private SystemObject      m_font;
	private String            m_textAusrichtung;
	/**
	 * setTextDefinition may replace this list with any list, including null. addTextZeichen
	 * recreates a list in that case.
	 */
	private List<SystemObject>        m_textDefinition = new ArrayList<SystemObject>();

	public SystemObject getFont() {
		return m_font;
	}

	public void setFont(SystemObject font) {
		this.m_font = font;
	}

	public String getTextAusrichtung() {
		return m_textAusrichtung;
	}

	public void setTextAusrichtung(String textAusrichtung) {
		this.m_textAusrichtung = textAusrichtung;
	}

	/**
	 * Returns a copy taken while holding the list's lock, so callers can change the result without
	 * touching the stored list.
	 */
	public List<SystemObject> getTextDefinition() {
	    List<SystemObject> list = new Vector<SystemObject>();
        synchronized (m_textDefinition) {
            for (SystemObject zeichen : m_textDefinition) {
                list.add(zeichen);
            }
        }
	    return list;
	}

	public void setTextDefinition(List<SystemObject> textDefinition) {
		this.m_textDefinition = textDefinition;
	}

	public void addTextZeichen(SystemObject textZeichen){
		if (m_textDefinition == null) {
			m_textDefinition = new ArrayList<SystemObject>();
		}
		if (textZeichen != null) {
			m_textDefinition.add(textZeichen);
		}
	}

	public boolean isInhaltlichGleich(DynamischerWechseltext dynamischerWechseltext){
		// Fonts are compared by identity, not equals, so two different instances for the same font
		// count as different.
		if (this.getFont() != dynamischerWechseltext.getFont()){
			return false;
		}
		if (!Objects.equals(this.getTextAusrichtung(), dynamischerWechseltext.getTextAusrichtung())){
			return false;
		}
		List<SystemObject> textDefinitionEigen   = this.getTextDefinition();
		List<SystemObject> textDefinitionAndere  = dynamischerWechseltext.getTextDefinition();
		// Lengths are checked first, then positions. For example, [A, B] against [B, A] gives
		// false.
		if (textDefinitionEigen.size() != textDefinitionAndere.size()){
			return false;
		}
		for (int i = 0; i < textDefinitionEigen.size(); i++){
			if (textDefinitionEigen.get(i) != textDefinitionAndere.get(i)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString() {
		return "DynamischerWechseltext [m_font=" + m_font + ", m_textAusrichtung=" + m_textAusrichtung + ", m_textDefinition=" + m_textDefinition + "]";
	}


}
