package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.welt.Welt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a data set of the data distributor (stubs/, not the product). The world knows no
 * attribute definitions beyond the 'attribut' lines of its file, so a data set is a tree that
 * grows as the code fills it: a node is a list of named items, an array of elements or a value.
 * A value keeps what was set (number, state name, text, object, time) and is read in the form the
 * reader asks for; the scaling factor and the state names come from the world's 'attribut' lines.
 */
public class Data implements Iterable<Data> {
	private final Welt m_welt;
	private final String m_atg;
	private final String m_name;
	private final Data m_eltern;
	private final LinkedHashMap<String, Data> m_items = new LinkedHashMap<String, Data>();
	private List<Data> m_elemente;
	private Object m_wert;

	public Data(Welt welt, String atg) {
		this(welt, atg, atg, null);
	}

	private Data(Welt welt, String atg, String name, Data eltern) {
		m_welt = welt;
		m_atg = atg;
		m_name = name;
		m_eltern = eltern;
	}

	/** The path of this node below its attribute group, without array indices, e.g. "Liste.Wert". */
	private String pfad() {
		if (m_eltern == null) {
			return "";
		}
		String davor = m_eltern.pfad();
		if (m_eltern.m_elemente != null && m_eltern.m_elemente.contains(this)) {
			return davor;
		}
		return davor.isEmpty() ? m_name : davor + "." + m_name;
	}

	public synchronized Data getItem(String name) {
		Data item = m_items.get(name);
		if (item == null) {
			item = new Data(m_welt, m_atg, name, this);
			m_items.put(name, item);
		}
		return item;
	}

	public Array getArray(String name) {
		return getItem(name).asArray();
	}

	public NumberValue getScaledValue(String name) {
		return getItem(name).asScaledValue();
	}

	public UnscaledValue getUnscaledValue(String name) {
		return getItem(name).asUnscaledValue();
	}

	public TextValue getTextValue(String name) {
		return getItem(name).asTextValue();
	}

	public ReferenceValue getReferenceValue(String name) {
		return getItem(name).asReferenceValue();
	}

	public TimeValue getTimeValue(String name) {
		return getItem(name).asTimeValue();
	}

	public ReferenceArray getReferenceArray(String name) {
		return getItem(name).asReferenceArray();
	}

	public TextArray getTextArray(String name) {
		return getItem(name).asTextArray();
	}

	public NumberArray getScaledArray(String name) {
		return new NumberArray(getItem(name), true);
	}

	public NumberArray getUnscaledArray(String name) {
		return new NumberArray(getItem(name), false);
	}

	public Array asArray() {
		return new Array(this);
	}

	public ReferenceArray asReferenceArray() {
		return new ReferenceArray(this);
	}

	public TextArray asTextArray() {
		return new TextArray(this);
	}

	public NumberValue asScaledValue() {
		return new NumberValue(this, true);
	}

	public UnscaledValue asUnscaledValue() {
		return new UnscaledValue(this);
	}

	public TextValue asTextValue() {
		return new TextValue(this);
	}

	public ReferenceValue asReferenceValue() {
		return new ReferenceValue(this);
	}

	public TimeValue asTimeValue() {
		return new TimeValue(this);
	}

	/** True when a value was set at this node or below it. */
	public synchronized boolean isDefined() {
		if (m_wert != null) {
			return true;
		}
		for (Data kind : kinder()) {
			if (kind.isDefined()) {
				return true;
			}
		}
		return false;
	}

	private synchronized List<Data> kinder() {
		return m_elemente != null ? new ArrayList<Data>(m_elemente) : new ArrayList<Data>(m_items.values());
	}

	public Iterator<Data> iterator() {
		return kinder().iterator();
	}

	public Data createModifiableCopy() {
		return kopie(null, m_name);
	}

	public Data createUnmodifiableCopy() {
		return kopie(null, m_name);
	}

	private synchronized Data kopie(Data eltern, String name) {
		Data kopie = new Data(m_welt, m_atg, name, eltern);
		kopie.m_wert = m_wert;
		for (Map.Entry<String, Data> item : m_items.entrySet()) {
			kopie.m_items.put(item.getKey(), item.getValue().kopie(kopie, item.getKey()));
		}
		if (m_elemente != null) {
			kopie.m_elemente = new ArrayList<Data>();
			for (Data element : m_elemente) {
				kopie.m_elemente.add(element.kopie(kopie, element.m_name));
			}
		}
		return kopie;
	}

	/** Sets a value as the world file writes it: a number, a state name, a text, a pid or a time. */
	public synchronized void setzeWert(Object wert) {
		m_wert = wert;
	}

	/** Appends this node's values as 'path=value' words, the form of the world file. */
	public synchronized void alsText(StringBuilder text, String pfad) {
		if (m_elemente != null) {
			if (m_elemente.isEmpty()) {
				text.append(' ').append(pfad).append("=[]");
			}
			for (int i = 0; i < m_elemente.size(); i++) {
				m_elemente.get(i).alsText(text, pfad + "[" + i + "]");
			}
		} else if (!m_items.isEmpty()) {
			for (Data item : m_items.values()) {
				item.alsText(text, pfad.isEmpty() ? item.m_name : pfad + "." + item.m_name);
			}
		} else if (m_wert != null) {
			String wert = m_wert instanceof SystemObject ? ((SystemObject) m_wert).getPid() : String.valueOf(m_wert);
			if (m_wert instanceof String && (wert.isEmpty() || wert.contains(" ") || wert.contains("\""))) {
				wert = "\"" + wert.replace("\"", "'") + "\"";
			}
			text.append(' ').append(pfad).append('=').append(wert);
		}
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		alsText(text, m_eltern == null ? "" : m_name);
		return text.toString().trim();
	}

	/** A value of a data set, read and written in the form of its class. */
	public abstract static class Wert {
		protected final Data m_knoten;

		Wert(Data knoten) {
			m_knoten = knoten;
		}

		protected Object roh() {
			synchronized (m_knoten) {
				return m_knoten.m_wert;
			}
		}

		protected void setzen(Object wert) {
			m_knoten.setzeWert(wert);
		}

		public abstract String getValueText();

		public String getText() {
			return getValueText();
		}

		@Override
		public String toString() {
			return getValueText();
		}
	}

	/** A number or state; scaled values apply the factor that the world declares for the attribute. */
	public static class NumberValue extends Wert {
		private final boolean m_skaliert;

		NumberValue(Data knoten, boolean skaliert) {
			super(knoten);
			m_skaliert = skaliert;
		}

		private double faktor() {
			return m_skaliert ? m_knoten.m_welt.faktor(m_knoten.m_atg, m_knoten.pfad()) : 0;
		}

		/** The stored number; a state name is turned into its declared code. */
		private Number zahl() {
			Object wert = roh();
			if (wert == null) {
				return 0L;
			}
			if (wert instanceof Number) {
				return (Number) wert;
			}
			Long code = m_knoten.m_welt.zustandsCode(m_knoten.m_atg, m_knoten.pfad(), String.valueOf(wert));
			if (code == null) {
				throw new IllegalStateException("Zustand '" + wert + "' von " + m_knoten.m_atg + ":" + m_knoten.pfad()
						+ " hat keinen Zahlenwert (in der Welt mit 'attribut' erklären)");
			}
			return code;
		}

		public double doubleValue() {
			double faktor = faktor();
			Number zahl = zahl();
			return faktor > 0 ? zahl.longValue() * faktor : zahl.doubleValue();
		}

		public long longValue() {
			return faktor() > 0 || zahl() instanceof Double ? (long) doubleValue() : zahl().longValue();
		}

		public int intValue() {
			return (int) longValue();
		}

		public short shortValue() {
			return (short) longValue();
		}

		public byte byteValue() {
			return (byte) longValue();
		}

		public float floatValue() {
			return (float) doubleValue();
		}

		public void set(long wert) {
			double faktor = faktor();
			setzen(faktor > 0 ? Math.round(wert / faktor) : wert);
		}

		public void set(int wert) {
			set((long) wert);
		}

		public void set(short wert) {
			set((long) wert);
		}

		public void set(byte wert) {
			set((long) wert);
		}

		public void set(double wert) {
			double faktor = faktor();
			if (faktor > 0) {
				setzen(Math.round(wert / faktor));
			} else if (wert == Math.rint(wert) && Math.abs(wert) < Long.MAX_VALUE) {
				setzen((long) wert);
			} else {
				setzen(wert);
			}
		}

		public void set(float wert) {
			set((double) wert);
		}

		/** True when the value is a state: a declared code or an undeclared name. */
		public boolean isState() {
			Object wert = roh();
			if (wert instanceof String) {
				return true;
			}
			return wert instanceof Long && m_knoten.m_welt.zustandsName(m_knoten.m_atg, m_knoten.pfad(), (Long) wert) != null;
		}

		public boolean isNumber() {
			return !isState();
		}

		public String getValueText() {
			Object wert = roh();
			if (wert instanceof String) {
				return (String) wert;
			}
			if (wert instanceof Long) {
				String name = m_knoten.m_welt.zustandsName(m_knoten.m_atg, m_knoten.pfad(), (Long) wert);
				if (name != null) {
					return name;
				}
			}
			double zahl = doubleValue();
			return zahl == Math.rint(zahl) && !Double.isInfinite(zahl) ? String.valueOf((long) zahl) : String.valueOf(zahl);
		}

		/** A number text is taken as a number, any other text as a state name. */
		public void setText(String text) {
			String zahl = text.trim().replace(',', '.');
			try {
				set(Long.parseLong(zahl));
				return;
			} catch (NumberFormatException e) {
				// keine ganze Zahl
			}
			try {
				set(Double.parseDouble(zahl));
				return;
			} catch (NumberFormatException e) {
				// keine Zahl
			}
			Long code = m_knoten.m_welt.zustandsCode(m_knoten.m_atg, m_knoten.pfad(), text);
			setzen(code != null ? (Object) code : text);
		}
	}

	/** An unscaled number or state. */
	public static class UnscaledValue extends NumberValue {
		UnscaledValue(Data knoten) {
			super(knoten, false);
		}
	}

	/** A text. */
	public static class TextValue extends Wert {
		TextValue(Data knoten) {
			super(knoten);
		}

		public String getValueText() {
			Object wert = roh();
			return wert == null ? "" : wert instanceof SystemObject ? ((SystemObject) wert).getPid() : String.valueOf(wert);
		}

		public void setText(String text) {
			setzen(text);
		}
	}

	/** A reference to an object; the world file writes it as a pid. */
	public static class ReferenceValue extends Wert {
		ReferenceValue(Data knoten) {
			super(knoten);
		}

		public SystemObject getSystemObject() {
			Object wert = roh();
			if (wert instanceof SystemObject) {
				return (SystemObject) wert;
			}
			if (wert instanceof Number) {
				return m_knoten.m_welt.objekt(((Number) wert).longValue());
			}
			return wert == null ? null : m_knoten.m_welt.objekt(String.valueOf(wert));
		}

		public void setSystemObject(SystemObject objekt) {
			setzen(objekt);
		}

		public long getId() {
			SystemObject objekt = getSystemObject();
			return objekt == null ? 0 : objekt.getId();
		}

		public String getSystemObjectPid() {
			SystemObject objekt = getSystemObject();
			return objekt == null ? "" : objekt.getPid();
		}

		public String getValueText() {
			return getSystemObjectPid();
		}

		public void setText(String pid) {
			setzen(pid);
		}
	}

	/** A time or time span in milliseconds; a text with its unit ("150 Sekunden", "2 Minuten") is read too. */
	public static class TimeValue extends Wert {
		TimeValue(Data knoten) {
			super(knoten);
		}

		public long getMillis() {
			Object wert = roh();
			if (wert == null) {
				return 0;
			}
			if (wert instanceof Number) {
				return ((Number) wert).longValue();
			}
			String[] text = String.valueOf(wert).trim().split("\\s+");
			long einheit = text.length < 2 ? 1 : text[1].startsWith("Sekunde") ? 1000 : text[1].startsWith("Minute") ? 60000
					: text[1].startsWith("Stunde") ? 3600000 : text[1].startsWith("Tag") ? 86400000 : 1;
			return Long.parseLong(text[0]) * einheit;
		}

		public void setMillis(long millis) {
			setzen(millis);
		}

		public long getSeconds() {
			return getMillis() / 1000;
		}

		public void setSeconds(long sekunden) {
			setMillis(sekunden * 1000);
		}

		public String getValueText() {
			return String.valueOf(getMillis());
		}
	}

	/** An array of a data set; its elements are data sets of their own. */
	public static class Array {
		protected final Data m_knoten;

		Array(Data knoten) {
			m_knoten = knoten;
			synchronized (knoten) {
				if (knoten.m_elemente == null) {
					knoten.m_elemente = new ArrayList<Data>();
				}
			}
		}

		public int getLength() {
			synchronized (m_knoten) {
				return m_knoten.m_elemente.size();
			}
		}

		public void setLength(int laenge) {
			synchronized (m_knoten) {
				List<Data> elemente = m_knoten.m_elemente;
				while (elemente.size() > laenge) {
					elemente.remove(elemente.size() - 1);
				}
				while (elemente.size() < laenge) {
					elemente.add(new Data(m_knoten.m_welt, m_knoten.m_atg, m_knoten.m_name, m_knoten));
				}
			}
		}

		public Data getItem(int index) {
			synchronized (m_knoten) {
				return m_knoten.m_elemente.get(index);
			}
		}

		public NumberValue getScaledValue(int index) {
			return getItem(index).asScaledValue();
		}

		public UnscaledValue getUnscaledValue(int index) {
			return getItem(index).asUnscaledValue();
		}

		public TextValue getTextValue(int index) {
			return getItem(index).asTextValue();
		}

		public ReferenceValue getReferenceValue(int index) {
			return getItem(index).asReferenceValue();
		}
	}

	/** An array of references. */
	public static class ReferenceArray extends Array {
		ReferenceArray(Data knoten) {
			super(knoten);
		}

		public SystemObject getSystemObject(int index) {
			return getReferenceValue(index).getSystemObject();
		}

		public SystemObject[] getSystemObjectArray() {
			SystemObject[] objekte = new SystemObject[getLength()];
			for (int i = 0; i < objekte.length; i++) {
				objekte[i] = getSystemObject(i);
			}
			return objekte;
		}

		public ReferenceValue[] getReferenceValues() {
			ReferenceValue[] werte = new ReferenceValue[getLength()];
			for (int i = 0; i < werte.length; i++) {
				werte[i] = getReferenceValue(i);
			}
			return werte;
		}

		public void set(SystemObject... objekte) {
			setLength(objekte.length);
			for (int i = 0; i < objekte.length; i++) {
				getReferenceValue(i).setSystemObject(objekte[i]);
			}
		}
	}

	/** An array of texts. */
	public static class TextArray extends Array {
		TextArray(Data knoten) {
			super(knoten);
		}

		public String getText(int index) {
			return getTextValue(index).getText();
		}
	}

	/** An array of numbers, scaled or unscaled. */
	public static class NumberArray extends Array {
		private final boolean m_skaliert;

		NumberArray(Data knoten, boolean skaliert) {
			super(knoten);
			m_skaliert = skaliert;
		}

		public NumberValue getValue(int index) {
			return m_skaliert ? getScaledValue(index) : getUnscaledValue(index);
		}

		public int[] getIntArray() {
			int[] werte = new int[getLength()];
			for (int i = 0; i < werte.length; i++) {
				werte[i] = getValue(i).intValue();
			}
			return werte;
		}
	}
}
