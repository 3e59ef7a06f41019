/*
 * Collects diagnosis values in a three-level tree keyed by pid strings: decision point, then
 * route, then route element. The top level also maps each decision-point pid to its
 * Entscheidungspunkt object. A decision point has to be registered with setdynEntscheidungsPunkt
 * first; the outer setters then forward to its DiagnosedynEntscheidungspunkt, which forwards to
 * DiagnoseRoute and DiagnoseRoutenElement, creating route and element entries on their first
 * write. The Rst and Reisezeit getters walk the same path and return null, or 0 for times, at the
 * first missing key. Every level uses plain HashMaps without synchronization.
 */
package de.aldenor.ste.netzweit.rw.konfiguration;

import java.util.Date;
import java.util.HashMap;

public class DiagnoseDatenZiel {
    /**
     * setdynEntscheidungsPunkt fills this map and m_diagEntscheidungsPunkt in one step, so they
     * share keys unless a caller changes the map returned by getdynEntscheidungsPunkte.
     */
    private HashMap<String, Entscheidungspunkt> m_dynEntscheidungsPunkt = new HashMap<String, Entscheidungspunkt>();

    /**
     * Diagnosis tree per decision-point pid; the outer setters look a pid up here without a
     * containsKey check, so an unregistered pid leads to a NullPointerException.
     */
    private HashMap<String, DiagnosedynEntscheidungspunkt> m_diagEntscheidungsPunkt = new HashMap<String, DiagnosedynEntscheidungspunkt>();

    /**
     * dazugehöriger EntscheidungsPunkt
     * @param nameEntscheidungsPunkt pid
     * @param entscheidungsPunkt
     */
    public void setdynEntscheidungsPunkt(String nameEntscheidungsPunkt, Entscheidungspunkt entscheidungsPunkt) {
        // The first registration of a pid wins: a later call with the same pid leaves both the
        // diagnosis data and the earlier Entscheidungspunkt in place, and the diagnosis object
        // built here is simply dropped.
        DiagnosedynEntscheidungspunkt diagnoseEntscheidungsPunkt = new DiagnosedynEntscheidungspunkt();
        if (!m_diagEntscheidungsPunkt.containsKey(nameEntscheidungsPunkt)) {
            m_diagEntscheidungsPunkt.put(nameEntscheidungsPunkt, diagnoseEntscheidungsPunkt);
            m_dynEntscheidungsPunkt.put(nameEntscheidungsPunkt, entscheidungsPunkt);
        }
    }

    /**
     * DynamischerEntscheidungspunkt
     * @param nameEntscheidungsPunkt pid
     * @return EntscheidungsPunkt
     */
    public Entscheidungspunkt getdynEntscheidungsPunkt(String nameEntscheidungsPunkt) {
        // Returns null for a pid that was never registered.
        return m_dynEntscheidungsPunkt.get(nameEntscheidungsPunkt);
    }

    /**
     * HashMap dynamischer Entscheidungspunkt
     * @return HashMap dynamischer Entscheidungspunkt
     */
    public HashMap getdynEntscheidungsPunkte() {
        // Returns the internal map itself, raw-typed; entries put into or removed from it change
        // this object's state directly.
        return m_dynEntscheidungsPunkt;
    }

    /**
     * Reisezeit ohne Hysterese
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param reisezeit
     */
    public void setReisezeitOhneHysterese(String nameEntscheidungsPunkt, String nameRoute, long reisezeit) {
        // Precondition: nameEntscheidungsPunkt was registered via setdynEntscheidungsPunkt. Inside
        // the decision point, the route is created if it doesn't exist yet.
        m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).setReisezeitOhneHysterese(nameRoute, reisezeit);
    }

    /**
     * Reisezeit mit Hysterese
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param reisezeit
     */
    public void setReisezeit(String nameEntscheidungsPunkt, String nameRoute, long reisezeit) {
        // Same precondition as setReisezeitOhneHysterese; the two times sit in separate fields of
        // the route, so setting one leaves the other untouched.
        m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).setReisezeit(nameRoute, reisezeit);
    }

    /**
     * Fahrtrichtung
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param nameElement pid
     * @param fahrtrichtung
     */
    public void setRstInfoFahrtRichtung(String nameEntscheidungsPunkt, String nameRoute, String nameElement,
            String fahrtrichtung) {
        // Creates the route and element on demand; for example, for a registered EP1 with no
        // routes, setRstInfoFahrtRichtung("EP1","R1","E1","x") adds route R1 holding element E1,
        // whose direction is "x" and whose other values are still null or 0.
        m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).setRstInfoFahrtRichtung(nameRoute, nameElement,
                fahrtrichtung);
    }

    /**
     * Routen-Stueck
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param nameElement pid
     * @param routenstueck
     */
    public void setRstInfoRoutenStueck(String nameEntscheidungsPunkt, String nameRoute, String nameElement,
            String routenstueck) {
        // Only the routenstueck value of the element is overwritten; the element's other values
        // stay as they were.
        m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).setRstInfoRoutenStueck(nameRoute, nameElement,
                routenstueck);
    }

    /**
     * Entscheidungspunkt-Info
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param nameElement pid
     * @param entscheidungspunktInfo
     */
    public void setRstInfoEntscheidungspunkt(String nameEntscheidungsPunkt, String nameRoute, String nameElement,
            String entscheidungspunktInfo) {
        // Stores a free text per element; it is not checked against the registered
        // Entscheidungspunkt objects.
        m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).setRstInfoEntscheidungspunkt(nameRoute, nameElement,
                entscheidungspunktInfo);
    }

    /**
     * Zeitpunkt der Reisezeit
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param nameElement pid
     * @param zeitpunkt Date
     */
    public void setRstInfoZeitpunktReisezeit(String nameEntscheidungsPunkt, String nameRoute, String nameElement,
            Date zeitpunkt) {
        // The element keeps the Date reference the caller passes, null included.
        m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).setRstInfoZeitpunktReisezeit(nameRoute, nameElement,
                zeitpunkt);
    }

    /**
     * ReisezeitAbschnitt
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param nameElement pid
     * @param reisezeit
     */
    public void setRstInfoReisezeit(String nameEntscheidungsPunkt, String nameRoute, String nameElement, long reisezeit) {
        // Example: setRstInfoReisezeit("EP1","R1","E1",120) followed by
        // getRstInfoReisezeit("EP1","R1","E1") yields 120, while the same lookup for element E2
        // yields 0.
        m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).setRstInfoReisezeit(nameRoute, nameElement, reisezeit);
    }

    /**
     * FahrtrichtungAbschnitt
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param nameElement pid
     * @return Fahrtrichtungsinformation des Abschnittes
     */
    public String getRstInfoFahrtRichtung(String nameEntscheidungsPunkt, String nameRoute, String nameElement) {
        // Unlike the setters, this getter first checks the decision-point key and returns null for
        // an unknown pid; the route and element levels then do the same.
        if (m_diagEntscheidungsPunkt.containsKey(nameEntscheidungsPunkt)) {
            return m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).getRstInfoFahrtRichtung(nameRoute, nameElement);
        } else {
            return null;
        }

    }

    /**
     * RoutenStueckAbschnitt
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param nameElement pid
     * @return Routeninformation des Abschnittes
     */
    public String getRstInfoRoutenStueck(String nameEntscheidungsPunkt, String nameRoute, String nameElement) {
        // An unknown decision point, route or element gives null, which is also what an element
        // returns when its routenstueck was never set.
        if (m_diagEntscheidungsPunkt.containsKey(nameEntscheidungsPunkt)) {
            return m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).getRstInfoRoutenStueck(nameRoute, nameElement);
        } else {
            return null;
        }

    }

    /**
     * Entscheidungspunkt des Abschnittes
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param nameElement pid
     * @return Entscheidugsinformation des Abschnittes
     */
    public String getRstInfoEntscheidungspunkt(String nameEntscheidungsPunkt, String nameRoute, String nameElement) {
        // Returns null both for a missing key at any level and for an element whose decision-point
        // text was never written.
        if (m_diagEntscheidungsPunkt.containsKey(nameEntscheidungsPunkt)) {
            return m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).getRstInfoEntscheidungspunkt(nameRoute,
                    nameElement);
        } else {
            return null;
        }

    }

    /**
     * Zeitpunkt der Reisezeit des Abschnittes
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param nameElement pid
     * @return Zeitpunkt der Reisezeit des Abschnittes
     */
    public Date getRstInfoZeitpunktReisezeit(String nameEntscheidungsPunkt, String nameRoute, String nameElement) {
        // Returns the stored Date reference itself, or null when any of the three keys is unknown.
        if (m_diagEntscheidungsPunkt.containsKey(nameEntscheidungsPunkt)) {
            return m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).getRstInfoZeitpunktReisezeit(nameRoute,
                    nameElement);
        } else {
            return null;
        }

    }

    /**
     * Reisezeit des Abschnittes
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param nameElement pid
     * @return Reisezeit des Abschnittes
     */
    public long getRstInfoReisezeit(String nameEntscheidungsPunkt, String nameRoute, String nameElement) {
        // Returns 0 for an unknown decision point, route or element, so a result of 0 can't be
        // told apart from a stored time of 0.
        if (m_diagEntscheidungsPunkt.containsKey(nameEntscheidungsPunkt)) {
            return m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt)
                    .getRstInfoReisezeit(nameRoute, nameElement);
        } else {
            return 0;
        }

    }

    /**
     * Reisezeit der Route
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @return Reisezeit der Route
     */
    public long getReisezeit(String nameEntscheidungsPunkt, String nameRoute) {
        // Reads the value set by setReisezeit; a route created only through element setters
        // reports 0 here, because its long fields start at 0.
        if (m_diagEntscheidungsPunkt.containsKey(nameEntscheidungsPunkt)) {
            return m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).getReisezeit(nameRoute);
        } else {
            return 0;
        }

    }

    /**
     * Reisezeit ohne Hysterese der Route
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @return Reisezeit ohne Hysterese der Route
     */
    public long getReisezeitOhneHysterese(String nameEntscheidungsPunkt, String nameRoute) {
        // Independent of getReisezeit: reads the value from setReisezeitOhneHysterese, or 0 if it
        // was never set.
        if (m_diagEntscheidungsPunkt.containsKey(nameEntscheidungsPunkt)) {
            return m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).getReisezeitOhneHysterese(nameRoute);
        } else {
            return 0;
        }

    }

    /**
     * ausgewaehlte Route
     * @param nameEntscheidungsPunkt pid
     * @param nameRoute pid
     * @param routeAusgewaehlt
     */
    public void setRouteAusgewaehlt(String nameEntscheidungsPunkt, String nameRoute, String routeAusgewaehlt) {
        // Needs a registered decision point; creates the route if it is missing and overwrites
        // that route's previous selection string.
        m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).setRouteAusgewaehlt(nameRoute, routeAusgewaehlt);
    }
    
    /**
     * Hashmap mit Routen
     * @param nameEntscheidungsPunkt pid
     * @return HashMap mit Routen
     */
    public HashMap<String, DiagnoseRoute> getRouten(String nameEntscheidungsPunkt) {
        // Has no containsKey check, so an unknown decision point throws a NullPointerException.
        // The live route map is returned, so callers see later writes, and their own changes alter
        // the stored data.
        return m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).getRouten();
    }
    
    /**
     * HashMap mit Routenelementen
     * @param nameEntscheidungsPunkt
     * @param nameRoute
     * @return HashMap mit Routenelementen
     */
    public HashMap<String, DiagnoseRoutenElement> getRoutenElemente(String nameEntscheidungsPunkt, String nameRoute) {
        // Returns null when the route is unknown, but throws a NullPointerException when the
        // decision point itself is unknown.
        return m_diagEntscheidungsPunkt.get(nameEntscheidungsPunkt).getRoutenElemente(nameRoute);
    }
    
    /**
     * dynEntscheidungspunktDiagnoseDaten
     * 
     */
    public class DiagnosedynEntscheidungspunkt {
        /**
         * Routes of this decision point by route pid. Each setter below either updates the
         * existing DiagnoseRoute or builds a new one, fills it and puts it here, so a route exists
         * after its first write of any kind.
         */
        private HashMap<String, DiagnoseRoute> m_route = new HashMap<String, DiagnoseRoute>();

        /**
         * 
         * @return HashMap mit Routen-Objekten
         */
        public HashMap<String, DiagnoseRoute> getRouten() {
            return m_route;
        }

        /**
         * 
         * @param nameRoute pid
         * @param reisezeitOhneHysterese
         */
        public void setReisezeitOhneHysterese(String nameRoute, long reisezeitOhneHysterese) {
            if (m_route.containsKey(nameRoute)) {
                m_route.get(nameRoute).setReisezeitOhneHysterese(reisezeitOhneHysterese);
            } else {
                // A route first seen here gets only reisezeitOhneHysterese; its reisezeit stays 0
                // until setReisezeit is called.
                DiagnoseRoute route = new DiagnoseRoute(nameRoute);
                route.setReisezeitOhneHysterese(reisezeitOhneHysterese);
                m_route.put(nameRoute, route);
            }
        }

        /**
         * 
         * @param nameRoute pid
         * @param reisezeit
         */
        public void setReisezeit(String nameRoute, long reisezeit) {
            // Writes only the route-level reisezeit; element travel times set through
            // setRstInfoReisezeit are kept apart and are not summed into it.
            if (m_route.containsKey(nameRoute)) {
                m_route.get(nameRoute).setReisezeit(reisezeit);
            } else {
                DiagnoseRoute route = new DiagnoseRoute(nameRoute);
                route.setReisezeit(reisezeit);
                m_route.put(nameRoute, route);
            }
        }
        /**
         * 
         * @param nameRoute pid
         * @param routeAusgewaehlt
         */
        public void setRouteAusgewaehlt(String nameRoute, String routeAusgewaehlt) {
            // The selection is stored as a string per route; setting it on one route doesn't clear
            // it on the others, so several routes can carry a selection value at once.
            if (m_route.containsKey(nameRoute)) {
                m_route.get(nameRoute).setRouteAusgewaehlt(routeAusgewaehlt);
            } else {
               
                DiagnoseRoute route = new DiagnoseRoute(nameRoute);
                route.setRouteAusgewaehlt(routeAusgewaehlt);
                m_route.put(nameRoute, route);
            }

        }

        /**
         * 
         * @param nameRoute
         * @param nameElement
         * @param fahrtrichtung
         */
        public void setRstInfoFahrtRichtung(String nameRoute, String nameElement, String fahrtrichtung) {
            // Delegates to the route, which in turn creates the element on demand; a route created
            // in this branch therefore starts with exactly one element.
            if (m_route.containsKey(nameRoute)) {
                m_route.get(nameRoute).setRstInfoFahrtRichtung(nameElement, fahrtrichtung);
            } else {
                DiagnoseRoute route = new DiagnoseRoute(nameRoute);
                route.setRstInfoFahrtRichtung(nameElement, fahrtrichtung);
                m_route.put(nameRoute, route);
            }
        }

        /**
         * 
         * @param nameRoute
         * @param nameElement
         * @param routenstueck
         */
        public void setRstInfoRoutenStueck(String nameRoute, String nameElement, String routenstueck) {
            // Same create-or-update pattern as the other setters; only the routenstueck of the
            // named element changes.
            if (m_route.containsKey(nameRoute)) {
                m_route.get(nameRoute).setRstInfoRoutenStueck(nameElement, routenstueck);
            } else {

                DiagnoseRoute route = new DiagnoseRoute(nameRoute);
                route.setRstInfoRoutenStueck(nameElement, routenstueck);
                m_route.put(nameRoute, route);
            }
        }

        /**
         * 
         * @param nameRoute
         * @param nameElement
         * @param entscheidungspunktInfo
         */

        public void setRstInfoEntscheidungspunkt(String nameRoute, String nameElement, String entscheidungspunktInfo) {
            // Creates the route and, inside it, the element when either is missing, then stores
            // the text on that element.
            if (m_route.containsKey(nameRoute)) {
                m_route.get(nameRoute).setRstInfoEntscheidungspunkt(nameElement, entscheidungspunktInfo);
            } else {
                DiagnoseRoute route = new DiagnoseRoute(nameRoute);
                route.setRstInfoEntscheidungspunkt(nameElement, entscheidungspunktInfo);
                m_route.put(nameRoute, route);
            }
        }

        /**
         * 
         * @param nameRoute
         * @param nameElement
         * @param zeitpunkt
         */
        public void setRstInfoZeitpunktReisezeit(String nameRoute, String nameElement, Date zeitpunkt) {
            // The given Date is handed down unchanged to the element, which keeps the reference.
            if (m_route.containsKey(nameRoute)) {
                m_route.get(nameRoute).setRstInfoZeitpunktReisezeit(nameElement, zeitpunkt);
            } else {

                DiagnoseRoute route = new DiagnoseRoute(nameRoute);
                route.setRstInfoZeitpunktReisezeit(nameElement, zeitpunkt);
                m_route.put(nameRoute, route);
            }
        }
        /**
         * 
         * @param nameRoute
         * @param nameElement
         * @param reisezeit
         */
        public void setRstInfoReisezeit(String nameRoute, String nameElement, long reisezeit) {
            // Sets the element's own travel time; the route-level times from setReisezeit and
            // setReisezeitOhneHysterese are not touched.
            if (m_route.containsKey(nameRoute)) {
                m_route.get(nameRoute).setRstInfoReisezeit(nameElement, reisezeit);
            } else {
                DiagnoseRoute route = new DiagnoseRoute(nameRoute);
                route.setRstInfoReisezeit(nameElement, reisezeit);
                m_route.put(nameRoute, route);
            }
        }
        /**
         * 
         * @param nameRoute
         * @param nameElement
         * @return Fahrtrichtung
         */
        public String getRstInfoFahrtRichtung(String nameRoute, String nameElement) {
            // Two-step lookup: an unknown route gives null here, and an unknown element gives null
            // from DiagnoseRoute.
            if (m_route.containsKey(nameRoute)) {
                return m_route.get(nameRoute).getRstInfoFahrtRichtung(nameElement);
            } else {
                return null;
            }
        }

        /**
         * 
         * @param nameRoute
         * @param nameElement
         * @return Routen-Stuck
         */
        public String getRstInfoRoutenStueck(String nameRoute, String nameElement) {
            // Null for an unknown route; DiagnoseRoute returns null for an unknown element.
            if (m_route.containsKey(nameRoute)) {
                return m_route.get(nameRoute).getRstInfoRoutenStueck(nameElement);
            } else {
                return null;
            }
        }

        /**
         * 
         * @param nameRoute
         * @param nameElement
         * @return Entscheidungspunkt
         */
        public String getRstInfoEntscheidungspunkt(String nameRoute, String nameElement) {
            // Returns null when the route or the element is missing, or when the text was never
            // set.
            if (m_route.containsKey(nameRoute)) {
                return m_route.get(nameRoute).getRstInfoEntscheidungspunkt(nameElement);
            } else {
                return null;
            }
        }

        /**
         * 
         * @param nameRoute
         * @param nameElement
         * @return ZeitpunktReisezeit
         */
        public Date getRstInfoZeitpunktReisezeit(String nameRoute, String nameElement) {
            // Null for an unknown route or element; otherwise the Date reference stored on the
            // element.
            if (m_route.containsKey(nameRoute)) {
                return m_route.get(nameRoute).getRstInfoZeitpunktReisezeit(nameElement);
            } else {
                return null;
            }
        }

        /**
         * 
         * @param nameRoute
         * @param nameElement
         * @return Reisezeit
         */
        public long getRstInfoReisezeit(String nameRoute, String nameElement) {
            // Returns 0 for an unknown route; DiagnoseRoute returns 0 for an unknown element.
            if (m_route.containsKey(nameRoute)) {
                return m_route.get(nameRoute).getRstInfoReisezeit(nameElement);
            } else {
                return 0;
            }
        }
        /**
         * Returns the route's live element map, or null for an unknown route, so callers must
         * check for null before iterating.
         */
        public HashMap<String, DiagnoseRoutenElement> getRoutenElemente(String nameRoute) {
            if (m_route.containsKey(nameRoute)) {
                return m_route.get(nameRoute).getRoutenElemente();
            } else {
                return null;
            }
        }
        /**
         * @param pid
         * @return Reisezeit ohne Hysterese der Route
         */
        public long getReisezeitOhneHysterese(String pid) {
            // 0L for an unknown pid, the same as for a route whose value was never set.
            if (m_route.containsKey(pid)) {
                return m_route.get(pid).getReisezeitOhneHysterese();
            } else {
                return 0L;
            }
        }
        /**
         * @param pid
         * @return Reisezeit der Route
         */
        public long getReisezeit(String pid) {
            // 0L both for an unknown route and for a route that was created without setReisezeit.
            if (m_route.containsKey(pid)) {
                return m_route.get(pid).getReisezeit();
            } else {
                return 0L;
            }
        }
     
    }

    /**
     * Values of one route: two travel times that default to 0, a selection string and a map of its
     * elements by element pid. Element setters create the DiagnoseRoutenElement on the first
     * write, and element getters return null or 0 when the element is missing.
     */
    public class DiagnoseRoute {
        private long m_reisezeit;
        private long m_reisezeitOhneHysterese;
        private String m_routeAusgewaehlt;
        private String m_pid;
        /**
         * Element entries by element pid; entries are added on the first write and are never
         * removed by this class.
         */
        private HashMap<String, DiagnoseRoutenElement> m_routenElement = new HashMap<String, DiagnoseRoutenElement>();

        public DiagnoseRoute(String nameRoute){
            // The route pid is fixed here and has no setter.
            m_pid = nameRoute;
        }
        public HashMap<String, DiagnoseRoutenElement> getRoutenElemente() {
            return m_routenElement;
        }
        /**
         * Null either for an unknown element or for an element whose direction was never set.
         */
        public String getRstInfoFahrtRichtung(String nameElement) {
            if (m_routenElement.containsKey(nameElement)) {
                return m_routenElement.get(nameElement).getRstInfoFahrtRichtung();
            } else {
                return null;
            }
        }

        /**
         * 
         * @param nameElement
         * @return Routen-Stuck
         */
        public String getRstInfoRoutenStueck(String nameElement) {
            // Returns null when the element is missing or its routenstueck is unset.
            if (m_routenElement.containsKey(nameElement)) {
                return m_routenElement.get(nameElement).getRstInfoRoutenStueck();
            } else {
                return null;
            }
        }

        /**
         * 
         * @param nameElement
         * @return Entscheidungspunkt
         */
        public String getRstInfoEntscheidungspunkt(String nameElement) {
            if (m_routenElement.containsKey(nameElement)) {
                return m_routenElement.get(nameElement).getRstInfoEntscheidungspunkt();
            } else {
                return null;
            }
        }

        /**
         * 
         * @param nameElement
         * @return ZeitpunktReisezeit
         */
        public Date getRstInfoZeitpunktReisezeit(String nameElement) {
            if (m_routenElement.containsKey(nameElement)) {
                return m_routenElement.get(nameElement).getRstInfoZeitpunktReisezeit();
            } else {
                return null;
            }
        }

        /**
         * 
         * @param nameElement
         * @return Reisezeit
         */
        public long getRstInfoReisezeit(String nameElement) {
            // 0 for an unknown element, the same as for an element created without a travel time.
            if (m_routenElement.containsKey(nameElement)) {
                return m_routenElement.get(nameElement).getRstInfoReisezeit();
            } else {
                return 0;
            }
        }
        /**
         * 
         * @param nameElement
         * @param fahrtrichtung
         */
        public void setRstInfoFahrtRichtung(String nameElement, String fahrtrichtung) {
            // Updating an existing element changes only its direction; a new element gets the
            // direction and leaves its other values null or 0.
            if (m_routenElement.containsKey(nameElement)) {
                m_routenElement.get(nameElement).setRstInfoFahrtRichtung(fahrtrichtung);
            } else {

                DiagnoseRoutenElement routenElement = new DiagnoseRoutenElement(nameElement);
                routenElement.setRstInfoFahrtRichtung(fahrtrichtung);
                m_routenElement.put(nameElement, routenElement);
            }
        }
        public void setRstInfoRoutenStueck(String nameElement, String routenstueck) {
            // Create-or-update for the routenstueck; an existing element keeps all its other
            // values.
            if (m_routenElement.containsKey(nameElement)) {
                m_routenElement.get(nameElement).setRstInfoRoutenStueck(routenstueck);
            } else {

                DiagnoseRoutenElement routenElement = new DiagnoseRoutenElement(nameElement);
                routenElement.setRstInfoRoutenStueck(routenstueck);
                m_routenElement.put(nameElement, routenElement);
            }
        }

        /**
         * 
         * @param nameElement
         * @param entscheidungspunktInfo
         */

        public void setRstInfoEntscheidungspunkt(String nameElement, String entscheidungspunktInfo) {
            // A new element created here carries only this text; its travel time stays 0 and its
            // timestamp null.
            if (m_routenElement.containsKey(nameElement)) {
                m_routenElement.get(nameElement).setRstInfoEntscheidungspunkt(entscheidungspunktInfo);
            } else {

                DiagnoseRoutenElement routenElement = new DiagnoseRoutenElement(nameElement);
                routenElement.setRstInfoEntscheidungspunkt(entscheidungspunktInfo);
                m_routenElement.put(nameElement, routenElement);
            }
        }

        /**
         * 
         * @param nameElement
         * @param zeitpunkt
         */
        public void setRstInfoZeitpunktReisezeit(String nameElement, Date zeitpunkt) {
            // Stores the Date reference on the element, creating the element first if needed.
            if (m_routenElement.containsKey(nameElement)) {
                m_routenElement.get(nameElement).setRstInfoZeitpunktReisezeit(zeitpunkt);
            } else {

                DiagnoseRoutenElement routenElement = new DiagnoseRoutenElement(nameElement);
                routenElement.setRstInfoZeitpunktReisezeit(zeitpunkt);
                m_routenElement.put(nameElement, routenElement);
            }
        }

        /**
         * 
         * @param nameElement
         * @param reisezeit
         */
        public void setRstInfoReisezeit(String nameElement, long reisezeit) {
            // Overwrites the element's travel time, or creates the element with this time and null
            // strings.
            if (m_routenElement.containsKey(nameElement)) {
                m_routenElement.get(nameElement).setRstInfoReisezeit(reisezeit);
            } else {
                DiagnoseRoutenElement routenElement = new DiagnoseRoutenElement(nameElement);
                routenElement.setRstInfoReisezeit(reisezeit);
                m_routenElement.put(nameElement, routenElement);
            }
        }

        /**
         * 
         * @param reisezeitOhneHysterese
         */
        public void setReisezeitOhneHysterese(long reisezeitOhneHysterese) {
            // Plain overwrite; no comparison with the previous value is made.
            m_reisezeitOhneHysterese = reisezeitOhneHysterese;
        }

        /**
         * 
         * @param reisezeit
         */
        public void setReisezeit(long reisezeit) {
            // Plain overwrite of the route-level time; element times are not affected.
            m_reisezeit = reisezeit;
        }

        /**
         * 
         * @param routeAusgewaehlt
         */
        public void setRouteAusgewaehlt(String routeAusgewaehlt) {
            // Replaces the previous selection string; null is accepted.
            m_routeAusgewaehlt = routeAusgewaehlt;
        }

        /**
         * 
         * @return reisezeit
         */
        public long getReisezeit() {
            return m_reisezeit;
        }

        /**
         * 
         * @return reisezeitOhneHysterese
         */
        public long getReisezeitOhneHysterese() {
            return m_reisezeitOhneHysterese;
        }

        /**
         * 
         * @return routeAusgewaehlt
         */
        public String getRouteAusgewaehlt() {
            return m_routeAusgewaehlt;
        }
        public String getPid() {
            return m_pid;
        }

    }
    /**
     * Leaf of the tree holding one route element's strings, travel time and timestamp. Each setter
     * simply overwrites its field, and each getter reads it back unchanged, with null or 0 until
     * it is first set.
     */
    public class DiagnoseRoutenElement {
        private String m_routenstueck;
        private String m_fahrtrichtung;
        private String m_entscheidungspunkt;
        private String m_pid;
        private long m_reisezeit;
        /**
         * Holds the Date reference as given, so later changes the caller makes to that Date object
         * show up here.
         */
        private Date m_zeitpunkt;

        public DiagnoseRoutenElement(String nameElement) {
            // The element pid is set only here and has no setter or getter.
            m_pid = nameElement;
        }

        /**
         * 
         * @param fahrtrichtung
         */
        public void setRstInfoFahrtRichtung(String fahrtrichtung) {
            m_fahrtrichtung = fahrtrichtung;
        }

        public void setRstInfoRoutenStueck(String routenstueck) {
            m_routenstueck = routenstueck;
        }

        /**
         * 
         * @param entscheidungspunktInfo
         */
        public void setRstInfoEntscheidungspunkt(String entscheidungspunktInfo) {
            m_entscheidungspunkt = entscheidungspunktInfo;
        }

        /**
         * 
         * @param zeitpunkt
         */
        public void setRstInfoZeitpunktReisezeit(Date zeitpunkt) {
            m_zeitpunkt = zeitpunkt;
        }

        /**
         * 
         * @param reisezeit
         */
        public void setRstInfoReisezeit(long reisezeit) {
            m_reisezeit = reisezeit;
        }

        /**
         * 
         * @return routenstueck
         */
        public String getRstInfoRoutenStueck() {
            return m_routenstueck;
        }

        /**
         * 
         * @return entscheidungspunkt
         */
        public String getRstInfoEntscheidungspunkt() {
            return m_entscheidungspunkt;
        }

        /**
         * 
         * @return zeitpunkt
         */
        public Date getRstInfoZeitpunktReisezeit() {
            return m_zeitpunkt;
        }

        /**
         * 
         * @return reisezeit
         */
        public long getRstInfoReisezeit() {
            return m_reisezeit;
        }
        public String getRstInfoFahrtRichtung() {
            return m_fahrtrichtung;
        }
    }

}
