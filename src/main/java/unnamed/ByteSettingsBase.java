/*
 * Maps a CaptureSet to and from a sectioned key/value configuration; subclasses decide how sets
 * are created and saved. readProfile copies the keys present onto the set and collects cookie
 * rules and authentication records. It builds the URL filter either from nested filter sections,
 * re-serialized through IniCodec and parsed by parseFilterList, or from flat black, white and
 * deactivated lists. store writes the same data back as text lines in a fixed order.
 * Authentication passwords pass through a lazily built DES cipher and Base64 when a key was
 * supplied, and stay plain text when the key is null.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Reads and writes the settings of a CaptureSet;
 * passwords are DES-encrypted when a key is given
 */
public abstract class ByteSettingsBase extends ConfigFile {
    
    /**
     * Raw DES key material; null makes encryptPassword and decryptPassword return their input
     * unchanged.
     */
    private byte[] keyBytes;

    /**
     * Text values indexed by a stored number: position 0 is "iteration" and 1 is "linear". The
     * other mode arrays map their numbers the same way.
     */
    private static final String[] sequenceModes = {
        "iteration", "linear"};

    private static final String[] logModes = {
        "standard", "extend"};
         
    private static final String[] yesNoModes = {
        "no", "yes"};

    private static String[] linkModes = 
        {"question", "yes", "no"};

    public static final String[] defaultFilters = {
        "*.domain.top/*/", "www.domain.top/*/", 
        "www.domain.top/path/*/", "www.domain.top/path/"};

    public static final String defaultStartFilter = 
        new StringBuffer(defaultFilters[2]).append(" ").
        append("htm* text/html").toString();

    /**
     * Index 2, "disable", is also the value that legacy "deactiv" logins are rewritten to in
     * readProfile.
     */
    private static String[] authModes = 
        {"yes", "no", "disable"};
    
    /**
     * Built together on first use by stripComments and shared by both password directions; each
     * call re-inits the cipher with its own mode.
     */
    private Cipher cipher;
    private Key secretKey;
    
    /**
     * @param keyBytes binary key
     */
    public ByteSettingsBase(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public abstract CaptureSet createSet(String profile);

    public abstract void save(CaptureSet target);

    /**
     * Reads all settings from section into target
     * @param section input section
     * @param _target CaptureSet to fill
     */
    protected final void readProfile(RequestParams section, Object _target) {
        // Scalar keys are applied only when present, so missing keys leave the CaptureSet's
        // existing values alone; the URL filter, however, is always replaced.
        if(_target == null) return;

        CaptureSet cs = (CaptureSet) _target;

        // import surfSet
        if (section.has("surfSet")) {
            cs.surfSet = section.get("surfSet", null);
        }

        // import startUrl
        if (section.has("startUrl")) {
            cs.startUrls =  toStringArray(
                section.get("startUrl", (Object) "http://www."));
        }

        // import sequence
        if (section.has("sequence")) {
            String mode = section.get("sequence", null);
            // linear becomes true only when indexOfString yields 1, the position of "linear" in
            // sequenceModes.
            cs.linear = indexOfString(mode, sequenceModes, 0) == 1;
        }

        // import wait
        if (section.has("wait")) 
            cs.waitBetween = section.get("wait", false);

        // import waitMin
        if (section.has("waitMin")) 
            cs.waitMin = section.get("waitMin", 0);

        // import waitMax
        if (section.has("waitMax")) 
            cs.waitMax = section.get("waitMax", 60);

        // import log
        if (section.has("log")) {
            String mode = section.get("log", null);
            cs.logMode = indexOfString(mode, logModes, 0);
        }

        // import logExclude
        if (section.has("logExclude")) {
            String mode = section.get("logExclude", null);
            cs.logExclude = indexOfString(mode, yesNoModes, 0);
        }

        // import reportName
        if (section.has("reportName")) 
            cs.fileNameFormat = section.get("reportName", "[domain]-[yyyy.MM.dd_HH.mm]");

        // import link
        if (section.has("link")) {
            String mode = section.get("link", null);
            cs.linkMode = indexOfString(mode, linkModes, 0);
        }

        // import filterStartPage
        if (section.has("filterStartPage")) 
            cs.defaultRule = new MediaRange(0, 
                section.get("filterStartPage", defaultStartFilter));

        // import filters
        UrlFilterSet top = null;
        List rest = null;

        // parse filter sections
        Object mainFilter;
        // A filter key switches to nested-section mode; without it, the flat filterBlack,
        // filterWhite and filterDeactiv lists are used instead.
        if((mainFilter = section.get("filter")) != null) {

            // Only RequestParams values are gathered under a fresh filter key, and other list
            // entries are ignored, so the codec receives sections only.
            RequestParams sec = new RequestParams(1);
            if(mainFilter instanceof RequestParams)
                sec.add("filter", mainFilter);
            else if(mainFilter instanceof List)
                for(Iterator it = ((List) mainFilter).iterator(); it.hasNext(); )
                    if((mainFilter = it.next()) instanceof RequestParams)
                        sec.add("filter", mainFilter);

            // The gathered sections are written back to INI text and parsed again, so each becomes
            // a UrlFilterSet through the same path as parseFilterList. Any exception leaves rest
            // null, which leads to the default fallback below.
            try {
                ExposedBuffer bytes = new ExposedBuffer();
                OutputStreamWriter w = new OutputStreamWriter(bytes);
                new IniCodec().write(sec, w);
                rest = parseFilterList(new String(bytes.getBuffer()));
            }
            catch (Exception ex) {
                rest = null;
            }

            if(rest != null) {

                // extract fallback
                for (Iterator it = rest.iterator(); it.hasNext(); ) {
                    // The first set holding exactly one matcher with priority 0 is removed from
                    // the list and becomes the fallback; later sets of that shape stay candidates.
                    top = (UrlFilterSet) it.next();
                    if(top.matchers.length == 1 && top.matchers[0].hasPriority(0)) {
                        it.remove();
                        break;
                    }
                    else top = null;
                }

                // An empty candidate list is kept as null, which store checks before writing
                // candidate sections.
                if(rest.isEmpty()) rest = null;

            }

            // With no usable fallback section, a catch-all set is created with one priority-1 rule
            // for html pages.
            if(top == null) {
                top = new UrlFilterSet("*.*.*/*/*.*");
                top.addRule(1, "*.*.*/*/*.html text/html");
            }
            
        }
        
        // parse flat filter lists
        else {
            // Flat mode builds only the fallback and rest stays null, so no candidate sets exist.
            // Rules are added as black (2), white (1), then deactivated (0).
            top = new UrlFilterSet("*.*.*/*/*.*");

            // add blacks
            Set set = toStringSet(section.get("filterBlack"));
            for (Iterator it = set.iterator(); it.hasNext(); )
                top.addRule(2, (String) it.next());

            // add whites
            set = toStringSet(section.get("filterWhite"));
            for (Iterator it = set.iterator(); it.hasNext(); )
                top.addRule(1, (String) it.next());

            // add deactivs
            set = toStringSet(section.get("filterDeactiv"));
            for (Iterator it = set.iterator(); it.hasNext(); )
                top.addRule(0, (String) it.next());
        }
                
        // set url filter
        cs.urlFilter = new MatchingSelector(top);
        // candidates may be null here in either branch.
        cs.urlFilter.candidates = rest;

        // import isFilterLog
        if (section.has("isFilterLog")) 
            cs.filterLog = section.get("isFilterLog", false);

        // import cookieWhite
        List list;
        if ((list = section.getList("cookieWhite")) != null)
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                FilterRule qe = new FilterRule((String) it.next());
                if(qe.hasPattern()) {
                    qe.setPriority(1);
                    cs.cookieRules.add(qe);
                }
            }

        // import cookieBlack
        if ((list = section.getList("cookieBlack")) != null)
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                // Unlike white and disable entries, a black entry is kept even without a pattern,
                // and store writes such a rule back as "*.*.*".
                FilterRule qe = new FilterRule((String) it.next());
                qe.setPriority(2);
                cs.cookieRules.add(qe);
            }

        // import cookieDisable
        list = section.getList("cookieDisable");
        // cookieDeactiv is consulted only when cookieDisable is absent.
        if (list == null)
        	list = section.getList("cookieDeactiv");
        if (list != null)
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                FilterRule qe = new FilterRule((String) it.next());
                if(qe.hasPattern()) {
                    qe.setPriority(0);
                    cs.cookieRules.add(qe);
                }
            }

        // import cookies
        if(cs.cookieRules.isEmpty())
            cs.cookieRules.add(new FilterRule(null));

        // import isCookieLog
        if (section.has("isCookieLog")) 
            cs.cookieLog = section.get("isCookieLog", false);

        // import isAddNewAuthentication
        if (section.has("isAddNewAuthentication")) 
            cs.addNewAuthentication = section.get("isAddNewAuthentication", false);

        // import authentications
        if ((list = section.getList("authentication")) != null) 
            for(Iterator it = list.iterator(); it.hasNext(); ) {
                Object o;
                if((o = it.next()) instanceof RequestParams) {
                    RequestParams p = (RequestParams) o;

                    // map "deactiv" to the disable mode
                    if("deactiv".equals(p.get("login", null))) {
                        // The legacy "deactiv" value is rewritten in the section itself to
                        // "disable", so the lookup below finds index 2.
                        p.put("login", authModes[2]);
                    }

                    // Passwords are decrypted while reading, and a failed decryption leaves this
                    // record's password null.
                    cs.authentications.add(new IndexRecord(
                        indexOfString(p.get("login", null), authModes, 0), 
                        p.get("url", null), p.get("user", null), 
                        decryptPassword(p.get("password", null))));
                }
            }

        // import timeOut
        if (section.has("timeOut")) 
            cs.readTimeout = 1000 * section.get("timeOut", 0);
    }

    /**
     * Reads INI text and turns every filter section into a UrlFilterSet, keeping their order. The
     * filter key may hold one section or a list, and entries that are not sections are skipped.
     * Text with no filter key gives an empty list.
     */
    public static List parseFilterList(String filterRules) {
        IniCodec ic = new IniCodec();
        RequestParams params = ic.read(
            new BufferedReader(new StringReader(filterRules)), 1);
        List candidates = new ArrayList();

        // import all filters
        Object filter;
        if((filter = params.get("filter")) instanceof RequestParams)
            candidates.add(parseFilterRule((RequestParams) filter));
        else if(filter instanceof List) 
            for (Iterator it = ((List) filter).iterator(); it.hasNext(); )
                if ((filter = it.next()) instanceof RequestParams)
                    candidates.add(parseFilterRule((RequestParams) filter));
        return candidates;
    }

    private static UrlFilterSet parseFilterRule(RequestParams is) {
        Set pfxs = toStringSet(is.get("match"));
        int count = pfxs.size();
        // An empty match set falls back to the catch-all pattern, and count is raised so the array
        // has the set's new size.
        if(pfxs.size() == 0) {
            pfxs.add("*.*.*/*/*.*");
            count++;
        }

        String[] prefixes = new String[count];
        pfxs.toArray(prefixes);

        UrlFilterSet qf = new UrlFilterSet(prefixes);

        Set set;

        // add blacks
        set = toStringSet(is.get("black"));
        // In nested sections the keys are black, white and disable, mapped to priorities 2, 1 and
        // 0.
        for (Iterator it = set.iterator(); it.hasNext(); )
            qf.addRule(2, (String) it.next());

        // add whites
        set = toStringSet(is.get("white"));
        for (Iterator it = set.iterator(); it.hasNext(); )
            qf.addRule(1, (String) it.next());

        // add deactivs
        set = toStringSet(is.get("disable"));
        for (Iterator it = set.iterator(); it.hasNext(); )
            qf.addRule(0, (String) it.next());

        return qf;
    }

    /**
     * Turns a list or a newline-separated string into trimmed, non-empty entries, unique and in
     * first-seen order; anything else, including null, gives an empty set. For example " a\n\n b
     * \na" yields {a, b}.
     */
    private static Set toStringSet(Object obj) {
        String[] lines; Set set = new LinkedHashSet();
        if(obj instanceof List) {
            for (Iterator it = ((List) obj).iterator(); it.hasNext(); ) {
                String entry = it.next().toString().trim();
                if (entry.length() > 0)
                    set.add(entry);
            }
        }
        else if(obj instanceof String) {
            lines = ((String) obj).trim().split("\n");
    
            for(int i=0; i<lines.length; i++) {
                lines[i] = lines[i].trim();
                if (lines[i].length() > 0)
                    set.add(lines[i]);
            }
        }
        return set;
    }

    /**
     * @param sb output
     * @param _profile profile
     */
    public void store(StringBuffer sb, Object _profile) {
        if(_profile == null)
            return;
        CaptureSet cs = (CaptureSet) _profile;

        // Each profile starts with a # line carrying its name, followed by key lines, with \r\n
        // blank lines between groups.
        sb.append('#').append(cs.name).append("\r\n");

        // store surfSet
        appendLine(sb, "surfSet", cs.surfSet);

        // store startUrl
        appendAll(sb, "startUrl", cs.startUrls);
        
        // store sequence
        appendLine(sb, "sequence", sequenceModes
                [cs.linear ? 1 : 0]);
        
        // store wait
        appendBoolean(sb, "wait", 
            cs.waitBetween);

        // store waitMin
        appendLong(sb, "waitMin", cs.waitMin);

        // store waitMax
        appendLong(sb, "waitMax", 
            cs.waitMax);

        // store log
        appendChoice(sb, "log",
            cs.logMode, logModes);

        // store logExclude
        appendChoice(sb, "logExclude", 
            cs.logExclude, yesNoModes);

        sb.append("\r\n");

        appendChoice(sb, "link", 
                cs.linkMode, linkModes);

        // store filterStartPage
        appendLine(sb, "filterStartPage", cs.defaultRule.getPattern());

        // store filters
        UrlFilterSet qf = cs.urlFilter.fallback;
        // The fallback set is always written first, so urlFilter and its fallback must be non-null
        // here; candidate sets follow after a blank line.
        qf.describeTo(sb);

        if(cs.urlFilter.candidates != null) {
            sb.append("\r\n");
            for(Iterator it = cs.urlFilter.candidates.iterator(); it.hasNext(); )
                ((UrlFilterSet) it.next()).describeTo(sb);
        }
        
        // store isFilterLog
        appendBoolean(sb, "isFilterLog", 
            cs.filterLog);

        sb.append("\r\n");

        // store cookies
        for(Iterator it = cs.cookieRules.iterator(); it.hasNext(); ) {
            FilterRule cookie = (FilterRule) it.next();
            String prefix;

            // A black rule without a pattern, as readProfile keeps for cookieBlack, is written as
            // the catch-all "*.*.*"; other rules without a pattern are skipped.
            if((prefix = cookie.getPattern()) == null && cookie.hasPriority(2))
                prefix = "*.*.*";
            if(prefix == null)
                continue;

            switch (cookie.getPriority()) {
                // store cookieDisable
                case 0:
                    appendLine(sb, "cookieDisable", prefix);
                    break;

                // store cookieWhite
                case 1:
                    appendLine(sb, "cookieWhite", prefix);
                    break;

                // store cookieBlack
                case 2:
                    appendLine(sb, "cookieBlack", prefix);
                    break;

                default:
                    break;
            }
        }

        // store isCookieLog
        appendBoolean(sb, "isCookieLog", 
            cs.cookieLog);

        sb.append("\r\n");

        // store isAddNewAuthentication
        appendBoolean(sb, "isAddNewAuthentication", 
            cs.addNewAuthentication);

        // store authentications
        for(Iterator it = cs.authentications.iterator(); it.hasNext(); ) {
            IndexRecord ac = (IndexRecord) it.next();

            // Records whose isDefault is true are omitted. Each other record becomes a bracketed
            // authentication block with space-indented keys and an encrypted password.
            if(!ac.isDefault()) {
                sb.append("[authentication\r\n");

                // store login
                appendChoice(sb, " login", 
                    ac.type, authModes);

                // store url
                appendLine(sb, " url", ac.host);

                // store user
                appendLine(sb, " user", ac.user);

                // store password
                appendLine(sb, " password", encryptPassword(ac.password));

                sb.append("]\r\n");
            }
        }

        // timeOut is not stored
    }

    /**
     * Creates the DES cipher and derives secretKey from keyBytes. DESKeySpec throws
     * InvalidKeyException for fewer than eight key bytes, and the callers catch it.
     */
    private void stripComments(byte[] keyBytes)
        throws InvalidKeyException, NoSuchAlgorithmException, 
        InvalidKeySpecException, NoSuchPaddingException {

        cipher = Cipher.getInstance("DES");

        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("DES");
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        secretKey = keyFac.generateSecret(keySpec);
    }

    private String encryptPassword(String password) {
        // Returns the password unchanged when no key was given or the password is null.
        if(keyBytes == null || password == null) 
            return password;

        try {
            // The cipher is built only on the first password call, but init runs every time
            // because the same cipher serves both directions.
            if(cipher == null) stripComments(keyBytes);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] cleartext = password.getBytes("UTF-8");
               
            // The ciphertext is Base64-encoded so it can be stored as a text line. On any failure
            // the stack trace is printed and null is returned, and that null is what appendLine
            // then receives.
            return new String(Base64.encode(cipher.doFinal(cleartext)), "US-ASCII");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private String decryptPassword(String password) {
        if(keyBytes == null || password == null) 
            return password;

        try {
            if(cipher == null) stripComments(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            // Reverses encryptPassword: the ASCII Base64 text is decoded, decrypted and read as
            // UTF-8.
            byte[] cleartext = password.getBytes("US-ASCII");

            return new String(cipher.doFinal(Base64.decode(cleartext)), "UTF-8");
        }
        catch (Exception ex) {
            // On failure the record gets a null password, and the rest of the profile is still
            // read.
            ex.printStackTrace();
            return null;
        }
    }
    
}
