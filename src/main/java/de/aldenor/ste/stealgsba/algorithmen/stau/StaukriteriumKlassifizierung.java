/*
 * Classifies congestion from measuring cross-section criteria. The two membership functions map
 * three boolean speed checks to the values 1, 0.5 or 0. The two summary methods combine criteria
 * in the same way: P is the sum of trust times membership times quality, Pn is each class's share
 * of both P values, and G is the trust-weighted mean quality. The result is labelled "Stau" only
 * when Pn for congestion is strictly greater. Ties, including the case where all weights are zero,
 * give "Nicht-Stau".
 */
package de.aldenor.ste.stealgsba.algorithmen.stau;

import java.util.List;

public class StaukriteriumKlassifizierung {
    /**
     * The first flag alone gives 1. Only the third flag with both others false gives 0.5, and
     * anything else gives 0. For example, (false, true, true) gives 0 because the second flag
     * blocks the 0.5 case.
     */
    public static float zugehoerigkeitStau (boolean m_kfzSpeedUSG, boolean m_kfzSpeedDemoFSUSG, boolean m_kfzSpeedUSM) {
        if (m_kfzSpeedUSG) return 1;
        else if (!m_kfzSpeedUSG && !m_kfzSpeedDemoFSUSG && m_kfzSpeedUSM) return 0.5f;
        return 0;
    }

    public static float zugehoerigkeitNichtStau (boolean m_kfzSpeedUSG, boolean m_kfzSpeedDemoFSUSG, boolean m_kfzSpeedUSM) {
        // Mirror of the congestion membership, keyed on the second flag. True gives 1, all three
        // false gives 0.5, and any other combination gives 0. For example, (true, false, false)
        // gives 0.
        if (m_kfzSpeedDemoFSUSG) return 1;
        else if (!m_kfzSpeedUSG && !m_kfzSpeedDemoFSUSG && !m_kfzSpeedUSM) return 0.5f;
        return 0;
    }

    public static StaukriteriumZusammenfassung staukriteriumZusammenfassung(Staukriterium blaustau, Staukriterium schwarzstau, Staukriterium blaunichtstau, Staukriterium weisnichtsptau) {
        float stauPn = 0f;
        float nichtStauPn = 0f;
        float stauG = 0f;
        float nichtstauG = 0f;
        float tempNichtStau = 0f;
        float tempStau = 0f;
        float tempNichtStauGuete = 0f;
        float tempStauGuete = 0f;
        float tempNichtStauVert = 0f;
        float tempStauVert = 0f;
        StaukriteriumZusammenfassung kriterium;
        float nichtstauP;
        float stauP;
        float sumGStau;
        float sumGNichtStau;
        float sumVNichtStau;
        float sumVStau;

        // Each criterion adds trust times membership times quality. A criterion with zero trust or
        // zero quality therefore adds nothing, whatever its membership.
        nichtstauP = tempNichtStau + blaustau.getVertrauenswürdigkeitNichtStau()*blaustau.getZugehörigkeitNichtStau()*blaustau.getGüteNichtStau()+schwarzstau.getVertrauenswürdigkeitNichtStau()*schwarzstau.getZugehörigkeitNichtStau()*schwarzstau.getGüteNichtStau()+blaunichtstau.getVertrauenswürdigkeitNichtStau()*blaunichtstau.getZugehörigkeitNichtStau()*blaunichtstau.getGüteNichtStau()+weisnichtsptau.getVertrauenswürdigkeitNichtStau()*weisnichtsptau.getZugehörigkeitNichtStau()*weisnichtsptau.getGüteNichtStau();
        sumGNichtStau=tempNichtStauGuete+blaustau.getVertrauenswürdigkeitNichtStau()*blaustau.getGüteNichtStau()+schwarzstau.getVertrauenswürdigkeitNichtStau()*schwarzstau.getGüteNichtStau()+blaunichtstau.getVertrauenswürdigkeitNichtStau()*blaunichtstau.getGüteNichtStau()+weisnichtsptau.getVertrauenswürdigkeitNichtStau()*weisnichtsptau.getGüteNichtStau();
        // Sum of trust values, the denominator for the weighted mean quality G.
        sumVNichtStau = tempNichtStauVert+blaustau.getVertrauenswürdigkeitNichtStau()+schwarzstau.getVertrauenswürdigkeitNichtStau()+blaunichtstau.getVertrauenswürdigkeitNichtStau()+weisnichtsptau.getVertrauenswürdigkeitNichtStau();

        stauP = tempStau + blaustau.getVertrauenswürdigkeitStau()*blaustau.getZugehörigkeitStau()*blaustau.getGüteStau()+schwarzstau.getVertrauenswürdigkeitStau()*schwarzstau.getZugehörigkeitStau()*schwarzstau.getGüteStau()+blaunichtstau.getVertrauenswürdigkeitStau()*blaunichtstau.getZugehörigkeitStau()*blaunichtstau.getGüteStau()+weisnichtsptau.getVertrauenswürdigkeitStau()*weisnichtsptau.getZugehörigkeitStau()*weisnichtsptau.getGüteStau();
        sumGStau=tempStauGuete+blaustau.getVertrauenswürdigkeitStau()*blaustau.getGüteStau()+schwarzstau.getVertrauenswürdigkeitStau()*schwarzstau.getGüteStau()+blaunichtstau.getVertrauenswürdigkeitStau()*blaunichtstau.getGüteStau()+weisnichtsptau.getVertrauenswürdigkeitStau()*weisnichtsptau.getGüteStau();
        sumVStau = tempStauVert+blaustau.getVertrauenswürdigkeitStau()+schwarzstau.getVertrauenswürdigkeitStau()+blaunichtstau.getVertrauenswürdigkeitStau()+weisnichtsptau.getVertrauenswürdigkeitStau();

        // Normalising by the combined P makes the two Pn values sum to 1. Example: stau P 2 and
        // nicht-stau P 0.5 give Pn 0.8 and 0.2, which yields "Stau". When both P values are 0, the
        // division is skipped and both Pn values stay 0.
        if ((stauP+nichtstauP)>0) {
            stauPn    = stauP/(stauP+nichtstauP);
            nichtStauPn = nichtstauP/(stauP+nichtstauP);
        }

        // G is the sum of trust times quality divided by the sum of trust. For example, trust 1
        // with quality 0.8 plus trust 3 with quality 0.4 gives 2.0 / 4 = 0.5. With zero total
        // trust, G stays 0.
        if(sumVStau>0){
            stauG = sumGStau/sumVStau;
        }
        if(sumVNichtStau>0){
            nichtstauG = sumGNichtStau/sumVNichtStau;
        }
        kriterium = new StaukriteriumZusammenfassung();
        kriterium.getNichtStau().setPn(nichtStauPn);
        kriterium.getNichtStau().setP(nichtstauP);
        kriterium.getNichtStau().setG(nichtstauG);
        kriterium.getStau().setPn(stauPn);
        kriterium.getStau().setP(stauP);
        kriterium.getStau().setG(stauG);
        // The comparison is strict, so equal shares, including both 0, give "Nicht-Stau".
        if (stauPn>nichtStauPn) {
            //Stau : Pn(Stau) > Pn(Nicht-Stau)
            kriterium.setStaukriterium("Stau");
        } else {
            kriterium.setStaukriterium("Nicht-Stau");
        }
        System.out.println("Zusammenfassung Staukriterien "+kriterium);
        return kriterium;
    }

    /**
     * Same computation as the four-criteria variant, over any number of criteria and without
     * console output. An empty list leaves every sum at 0 and yields "Nicht-Stau" with all values
     * 0.
     */
    public static StaukriteriumZusammenfassung staukriteriumZusammenfassung(List<Staukriterium> staukriterien) {
        StaukriteriumZusammenfassung kriterium = new StaukriteriumZusammenfassung();
        Staukriterium staukriterium;
        float stauPn = 0;
        float nichtStauPn = 0;
        float stauG = 0;
        float nichtstauG = 0;
        float nichtstauP   = 0;
        float stauP = 0;
        float sumGStau     = 0;
        float sumGNichtStau = 0;
        float sumVNichtStau = 0;
        float sumVStau      = 0;
        // Defaults to "Nicht-Stau" and is changed only on a strict majority of the congestion
        // share.
        String st = "Nicht-Stau";
        for(int i= 0; i<staukriterien.size(); i++) {
            staukriterium = staukriterien.get(i);
            nichtstauP += staukriterium.getVertrauenswürdigkeitNichtStau()*staukriterium.getZugehörigkeitNichtStau()*staukriterium.getGüteNichtStau();
            sumGNichtStau += staukriterium.getVertrauenswürdigkeitNichtStau()*staukriterium.getGüteNichtStau();
            sumVNichtStau += staukriterium.getVertrauenswürdigkeitNichtStau();

            stauP += staukriterium.getVertrauenswürdigkeitStau()*staukriterium.getZugehörigkeitStau()*staukriterium.getGüteStau();
            sumGStau += staukriterium.getVertrauenswürdigkeitStau()*staukriterium.getGüteStau();
            sumVStau += staukriterium.getVertrauenswürdigkeitStau();
        }

        if ((stauP+nichtstauP)>0) {
            stauPn    = stauP/(stauP+nichtstauP);
            nichtStauPn = nichtstauP/(stauP+nichtstauP);
        }

        if(sumVStau>0){
            stauG = sumGStau/sumVStau;
        }
        if(sumVNichtStau>0){
            nichtstauG = sumGNichtStau/sumVNichtStau;
        }
        if (stauPn>nichtStauPn) {
            //Stau : Pn(Stau) > Pn(Nicht-Stau)
            st = "Stau";
        }

        kriterium.setStaukriterium(st);
        kriterium.getNichtStau().setPn(nichtStauPn);
        kriterium.getNichtStau().setP(nichtstauP);
        kriterium.getNichtStau().setG(nichtstauG);
        kriterium.getStau().setPn(stauPn);
        kriterium.getStau().setP(stauP);
        kriterium.getStau().setG(stauG);

        return kriterium;
    }
}
