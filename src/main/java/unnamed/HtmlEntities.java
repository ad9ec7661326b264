/*
 * Supplies the name table for entity decoding in EntityUnescaper. For each candidate name found
 * between '&' and its terminator, unescape calls lookupEntity, which answers from a static map
 * that the static block fills once through putEntity. Names match case-sensitively. A null answer
 * leaves the '&' and the name in the text as written, and unescape moves on to the next '&'.
 * Numeric references never reach this table, because unescape decodes them itself.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Minimal set of easy to unescape character entities in HTML documents
 */public final class HtmlEntities extends EntityUnescaper {
    
    /**
     * Must stay declared above the static block: static initializers run in text order, so a map
     * declared later would still be null when putEntity runs. It is written only during class
     * initialization and afterwards is read only by lookupEntity.
     */
    private static final Map ENTITIES = new HashMap();
    
    /**
     * Receives the exact text between '&' and the terminator, which unescape limits to two through
     * eight characters, or nine when the text ends right after the name; a key outside that range
     * can never be found.
     */
    protected final Character lookupEntity(String name) {
        return (Character) ENTITIES.get(name);
    }
    
    /**
     * Boxes the char once, so every lookup of a name returns the same stored Character; calling
     * this again with the same name would replace the earlier entry.
     */
    private static void putEntity(String name, char value) {
        ENTITIES.put(name, new Character(value));
    }
    
    static {
        //Accents, umlauts
        putEntity("uml", '\u00a8');    /* Umlauts */
        // Upper- and lowercase forms are separate keys because the lookup is case-sensitive:
        // "&Auml;" and "&auml;" resolve independently, while "&AUML;" finds nothing and stays in
        // the text unchanged.
        putEntity("Auml", '\u00c4');
        putEntity("Euml", '\u00cb');
        putEntity("Iuml", '\u00cf');
        putEntity("Ouml", '\u00d6');
        putEntity("Uuml", '\u00dc');
        putEntity("Yuml", '\u0178');
        putEntity("auml", '\u00e4');
        putEntity("euml", '\u00eb');
        putEntity("iuml", '\u00ef');
        putEntity("ouml", '\u00f6');
        putEntity("uuml", '\u00fc');
        putEntity("yuml", '\u00ff');
        
        putEntity("acute", '\u00b4');    /* Accents */
        putEntity("Aacute", '\u00c1');
        putEntity("Eacute", '\u00c9');
        putEntity("Iacute", '\u00cd');
        putEntity("Oacute", '\u00d3');
        putEntity("Uacute", '\u00da');
        putEntity("Yacute", '\u00dd');
        putEntity("aacute", '\u00e1');
        putEntity("eacute", '\u00e9');
        putEntity("iacute", '\u00ed');
        putEntity("oacute", '\u00f3');
        putEntity("uacute", '\u00fa');
        putEntity("yacute", '\u00fd');
        
        putEntity("Agrave", '\u00c0');    /* Grave accents */
        putEntity("Egrave", '\u00c8');
        putEntity("Igrave", '\u00cc');
        putEntity("Ograve", '\u00d2');
        putEntity("Ugrave", '\u00d9');
        putEntity("agrave", '\u00e0');
        putEntity("egrave", '\u00e8');
        putEntity("igrave", '\u00ec');
        putEntity("ograve", '\u00f2');
        putEntity("ugrave", '\u00f9');
        
        putEntity("circ", '\u02c6');    /* Circumflex accents */
        putEntity("Acirc", '\u00c2');
        putEntity("Ecirc", '\u00ca');
        putEntity("Icirc", '\u00ce');
        putEntity("Ocirc", '\u00d4');
        putEntity("Ucirc", '\u00db');
        putEntity("acirc", '\u00e2');
        putEntity("ecirc", '\u00ea');
        putEntity("icirc", '\u00ee');
        putEntity("ocirc", '\u00f4');
        putEntity("ucirc", '\u00fb');
        
        putEntity("Scaron", '\u0160');    /* Miscellaneous */
        putEntity("scaron", '\u0161');
        putEntity("tilde", '\u02dc');
        putEntity("Atilde", '\u00c3');
        putEntity("Ntilde", '\u00d1');
        putEntity("Otilde", '\u00d5');
        putEntity("atilde", '\u00e3');
        putEntity("ntilde", '\u00f1');
        putEntity("otilde", '\u00f5');
        putEntity("Aring", '\u00c5');
        putEntity("aring", '\u00e5');
        putEntity("cedil", '\u00b8');
        putEntity("Ccedil", '\u00c7');
        putEntity("ccedil", '\u00e7');
        putEntity("Oslash", '\u00d8');    /* Not quite diacriticals */
        putEntity("oslash", '\u00f8');
        putEntity("AElig", '\u00c6');
        putEntity("aelig", '\u00e6');
        putEntity("OElig", '\u0152');
        putEntity("oelig", '\u0153');
        putEntity("ETH", '\u00d0');
        putEntity("eth", '\u00f0');
        putEntity("THORN", '\u00de');
        putEntity("thorn", '\u00fe');
        // Maps to an ordinary space rather than a no-break character, matching unescape, which
        // turns code 160 into ' '. As a result, "&nbsp;" and "&#160;" give the same text.
        putEntity("nbsp", ' ');  /* Ligatures and others */
        putEntity("szlig", '\u00df');
        
        // "amp" yields '&'. Because the search resumes after the terminator, "&amp;lt;" becomes
        // "&lt;" and not "<".
        putEntity("amp", '&');    /* Extras */
        putEntity("sect", '\u00a7');
        putEntity("quot", '"');
        putEntity("apos", '\'');  /*not an official entity*/
        putEntity("ldquo", '\u201c');
        putEntity("rdquo", '\u201d');
        putEntity("bdquo", '\u201e');
        // Together with "gt" and "quot", this turns escaped markup back into literal characters,
        // so the output is plain text rather than HTML. A second unescape pass over "&amp;lt;"
        // would decode the "&lt;" that the first pass exposes.
        putEntity("lt", '<');
        putEntity("gt", '>');
        putEntity("laquo", '\u00ab');
        putEntity("raquo", '\u00bb');
        putEntity("reg", '\u00ae');
        putEntity("copy", '\u00a9');
        putEntity("trade", '\u2122');
        putEntity("Prime", '\u2033');
        putEntity("prime", '\u2032');
        putEntity("times", '\u00d7');
        putEntity("deg", '\u00b0');
        putEntity("bull", '\u2022');
        putEntity("hellip", '\u2026');
        putEntity("curren", '\u00a4');
        putEntity("brvbar", '\u00a6');
        putEntity("frasl", '\u2044');
        putEntity("middot", '\u00b7');
        putEntity("cent", '\u00a2');
        putEntity("pound", '\u00a3');
        putEntity("yen", '\u00a5');
        putEntity("euro", '\u20ac'); /* the Euro currency symbol */
        
        putEntity("sup1", '\u00b9');    /* Superscripts */
        putEntity("sup2", '\u00b2');
        putEntity("sup3", '\u00b3');
        putEntity("frac14", '\u00bc');  /* Fractions */
        putEntity("frac12", '\u00bd');
        putEntity("frac34", '\u00be');
        putEntity("ordf", '\u00aa');     /* Miscellaneous (latin-1) */
        putEntity("ordm", '\u00ba');
        putEntity("iquest", '\u00bf');
        putEntity("iexcl", '\u00a1');
        putEntity("plusmn", '\u00b1');
        putEntity("divide", '\u00f7');
        putEntity("macr", '\u00af');
        putEntity("micro", '\u00b5');
        putEntity("para", '\u00b6');
        putEntity("shy", '\u00ad');
        
        putEntity("Alpha", '\u0391');    /* Symbols and mathematical symbols */
        putEntity("alpha", '\u03b1');
        putEntity("Beta", '\u0392');
        putEntity("beta", '\u03b2');
        putEntity("Gamma", '\u0393');
        putEntity("gamma", '\u03b3');
        putEntity("Delta", '\u0394');
        putEntity("delta", '\u03b4');
        putEntity("Epsilon", '\u0395');
        putEntity("epsilon", '\u03b5');
        putEntity("Zeta", '\u0396');
        putEntity("zeta", '\u03b6');
        putEntity("Eta", '\u0397');
        putEntity("eta", '\u03b7');
        putEntity("Theta", '\u0398');
        putEntity("theta", '\u03b8');
        putEntity("Iota", '\u0399');
        putEntity("iota", '\u03b9');
        putEntity("Kappa", '\u039a');
        putEntity("kappa", '\u03ba');
        putEntity("Lambda", '\u039b');
        putEntity("lambda", '\u03bb');
        // Two-letter names such as "Mu", "nu", "xi" and "pi" are the shortest that can match,
        // because unescape starts looking for the terminator at the third character after '&'. A
        // one-letter name is never looked up.
        putEntity("Mu", '\u039c');
        putEntity("mu", '\u03bc');
        putEntity("Nu", '\u039d');
        putEntity("nu", '\u03bd');
        putEntity("Xi", '\u039e');
        putEntity("xi", '\u03be');
        putEntity("Omicron", '\u039f');
        putEntity("omicron", '\u03bf');
        putEntity("Pi", '\u03a0');
        putEntity("pi", '\u03c0');
        putEntity("Rho", '\u03a1');
        putEntity("rho", '\u03c1');
        putEntity("Sigma", '\u03a3');
        // Kept as a key separate from "sigma" because lookup compares whole names, never prefixes:
        // "&sigmaf;" finds this entry, and "&sigma;" finds the next one.
        putEntity("sigmaf", '\u03c2');
        putEntity("sigma", '\u03c3');
        putEntity("Tau", '\u03a4');
        putEntity("tau", '\u03c4');
        putEntity("Upsilon", '\u03a5');
        putEntity("upsilon", '\u03c5');
        putEntity("Phi", '\u03a6');
        putEntity("phi", '\u03c6');
        putEntity("Chi", '\u03a7');
        putEntity("chi", '\u03c7');
        putEntity("Psi", '\u03a8');
        putEntity("psi", '\u03c8');
        putEntity("Omega", '\u03a9');
        putEntity("omega", '\u03c9');
        
        // At eight letters this is one of the longest keys. In "&thetasym;" the ';' sits at the
        // ninth position after '&', the last one the scan in unescape examines, so a longer name
        // could match only when the text ends right after it.
        putEntity("thetasym", '\u03d1');
        putEntity("upsih", '\u03d2');
        putEntity("piv", '\u03d6');
        
        putEntity("weierp", '\u2118');
        putEntity("image", '\u2111');
        putEntity("real", '\u211c');
        putEntity("oline", '\u203e');
        putEntity("alefsym", '\u2135');
        
        // Arrow names come in pairs that differ only in the case of one letter ("lArr" and
        // "larr"), so only the case-sensitive lookup keeps each pair apart.
        putEntity("lArr", '\u21d0');
        putEntity("larr", '\u2190');
        putEntity("uArr", '\u21d1');
        putEntity("uarr", '\u2191');
        putEntity("rArr", '\u21d2');
        putEntity("rarr", '\u2192');
        putEntity("dArr", '\u21d3');
        putEntity("darr", '\u2193');
        putEntity("hArr", '\u21d4');
        putEntity("harr", '\u2194');
        putEntity("crarr", '\u21b5');
        
        putEntity("fnof", '\u0192');
        
        putEntity("forall", '\u2200');
        putEntity("part", '\u2202');
        putEntity("exist", '\u2203');
        putEntity("empty", '\u2205');
        putEntity("nabla", '\u2207');
        putEntity("isin", '\u2208');
        putEntity("notin", '\u2209');
        putEntity("ni", '\u220b');
        putEntity("prod", '\u220f');
        putEntity("sum", '\u2211');
        putEntity("minus", '\u2212');
        putEntity("lowast", '\u2217');
        putEntity("radic", '\u221a');
        putEntity("prop", '\u221d');
        putEntity("infin", '\u221e');
        putEntity("ang", '\u2220');
        // Keys that are ordinary words, such as "and", "or", "not", "int" and "empty", also match
        // without a ';', because unescape accepts any blank as a terminator. In "x &and y", "&and"
        // is replaced and the following space is kept.
        putEntity("and", '\u2227');
        putEntity("or", '\u2228');
        putEntity("not", '\u00ac');
        putEntity("cap", '\u2229');
        putEntity("cup", '\u222a');
        putEntity("int", '\u222b');
        putEntity("there4", '\u2234');
        putEntity("sim", '\u223c');
        putEntity("cong", '\u2245');
        putEntity("asymp", '\u2248');
        putEntity("ne", '\u2260');
        putEntity("equiv", '\u2261');
        putEntity("le", '\u2264');
        putEntity("ge", '\u2265');
        putEntity("sub", '\u2282');
        putEntity("sup", '\u2283');
        putEntity("nsub", '\u2284');
        putEntity("sube", '\u2286');
        putEntity("supe", '\u2287');
        putEntity("oplus", '\u2295');
        putEntity("perp", '\u22a5');
        putEntity("sdot", '\u22c5');
        
        putEntity("lceil", '\u2308');
        putEntity("rceil", '\u2309');
        putEntity("lfloor", '\u230a');
        putEntity("rfloor", '\u230b');
        putEntity("lang", '\u2329');
        putEntity("rang", '\u232a');
        putEntity("loz", '\u25ca');
        putEntity("spades", '\u2660');
        putEntity("clubs", '\u2663');
        putEntity("hearts", '\u2665');
        putEntity("diams", '\u2666');
        
        // Unlike "nbsp", these space entries keep their own code points instead of becoming ' '.
        putEntity("ensp", '\u2002');
        putEntity("emsp", '\u2003');
        putEntity("thinsp", '\u2009');
        putEntity("ndash", '\u2013');
        putEntity("mdash", '\u2014');
        putEntity("lsquo", '\u2018');
        putEntity("rsquo", '\u2019');
        putEntity("sbquo", '\u201a');
        putEntity("dagger", '\u2020');
        putEntity("Dagger", '\u2021');
        putEntity("permil", '\u2030');
        putEntity("lsaquo", '\u2039');
        // The table ends here, so any name not listed above, in whatever case, is left in the
        // output exactly as typed.
        putEntity("rsaquo", '\u203a');
    }
}
