/*
 * Holds one named profile of proxy, caching, rewriting and filtering options as public fields,
 * plus values derived from them. Derived fields such as effectiveLimit, proxyActive,
 * highlightStyle, spanPrefix and effectiveValues change only when their update method or
 * refreshAll runs, so callers must rerun those after changing the inputs. The setUse setters and
 * setPacEnabled fetch compiled rule arrays from shared rule singletons, using the profile's lists
 * of script names. loadProxyScript fetches a proxy auto-config script once, caches its text, and
 * compiles it with JavaScript helper functions on an engine that is created on first use and
 * reused afterwards. Identity, hashing and display all rest on name.
 */
package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.script.Compilable;
import javax.script.ScriptEngineManager;

public final class Settings2 implements SurfSetKeys, Cloneable {
    public String name;

    public boolean isOnline=true;
    
    public long htmlReloadTime=1L, gifReloadTime=1L;
    /**
     * Minimum of htmlReloadTime and gifReloadTime as of the last updateLimit call; for example, 5
     * and 3 give 3.
     */
    public long effectiveLimit;
    public boolean isHtmlReloadSize=false;
    public boolean isGifReloadSize=false;
    
    public File[] directories;
    /**
     * The list as it was before addDirectory prepended an entry; null when no entry is waiting to
     * be undone.
     */
    public File[] savedDirectories;
    public boolean isLocalLinkOffline=true;
    public boolean isLocalLinkOnline=true;
    
    public int localLinkMark=0;
    public String activeStyle="background-color:#9c6;text-decoration:underline;cursor:crosshair;";
    /**
     * Set by updateFlags to true when the local-link flag that matches the current isOnline state
     * is set.
     */
    public boolean proxyActive;
    /**
     * Set by updateHighlight from localLinkMark and activeStyle.
     */
    public String highlightStyle;
    public boolean isChangeText=true;
    public int changeTextMark=0;
    public String changeTextManual="background-color:#9ce;";
    public String spanPrefix;
    
    /**
     * Four parallel slots. enabledFlags turns a slot on, modeCodes 0 picks DEFAULT_VALUES and any
     * other code picks the trimmed customValues entry, and updateEffectiveValues writes the result
     * into effectiveValues. customValues and effectiveValues start as their own copies of
     * DEFAULT_VALUES.
     */
    public boolean[] enabledFlags={  true,  true,  true,  true};
    public int[] modeCodes={0, 0, 0, 0};
    public String[] customValues=DEFAULT_VALUES.clone();
    public String[] effectiveValues=DEFAULT_VALUES.clone();
    
    public int prefetchDepth=0;
    public int prefetchFollow=0;
    public boolean isPrefetchLinkAll=false;
    public boolean isPrefetchLinkImg=false;
    public boolean isPrefetchLinkPdf=false;
    public boolean isPrefetchLinkZip=false;
    public boolean isStore=true;
    public boolean isGZip=false;
    public boolean isStopBrowserDeletFile=false;
    
    public boolean pacEnabled=false;
    public String[] scriptUrls;
    
    // rules split by priority: [0] priority 2, [1] all others
    public FilterRule[][] compiledRules;
    /**
     * Set by setPacEnabled: 0 when isStore is off, 1 when it is on but compiledRules was not
     * filled, and 2 once compiledRules holds the split rules.
     */
    public int ruleMode=1;
    
    public boolean useDnsScript=false;
    public String[] dnsScripts;
    /**
     * Each compiled array is null whenever its use flag was last set to false through its setter,
     * because each setter clears the array first.
     */
    public SimpleRule[] compiledDns;
    
    public boolean useIpScript=true;
    public String[] ipScripts;
    public ParamRule[] compiledIp;
    
    public boolean useTimeScript=true;
    public String[] timeScripts;
    public SimpleRule[] compiledTime;
    
    public boolean dynamicMode=false;
    
    public String proxyURL=null;
    /**
     * Cached script text from loadProxyScript; null means the next call fetches it again.
     * scriptEngine is created on the first compile and reused after that.
     */
    private String scriptSource=null;
    private Compilable scriptEngine;

    public boolean useProxy=false;
    public String proxyHost="";
    public int proxyPort=80;
    /**
     * proxyAddress, ftpAddress and socksAddress are non-null only while setProxyConfig last
     * enabled the matching group.
     */
    public HostPort proxyAddress=null;
    public boolean isProxyHttpAuth=false;
    public String proxyHttpUser=null;
    public String proxyHttpPassword=null;
    public String gopherHost=null;
    public boolean useSocksProxy=false;
    public String socksHostName="";
    public int socksPort=443;
    public HostPort socksAddress=null;
    public boolean isProxyHttpsAuth=false;
    public String proxyHttpsUser=null;
    public String proxyHttpsPassword=null;
    public String secureHostAlias=null;
    public boolean useFtpProxy=false;
    public String ftpHostName="";
    public int ftpPort=21;
    public HostPort ftpAddress=null;
    public boolean isProxyFtpAuth=false;
    public String proxyFtpUser=null;
    public String proxyFtpPassword=null;
    public String gopherHostLabel=null;
    public boolean isRefererOnlyInDomain=false;
    public boolean isUserAgentChange=true;
    public int userAgentMode=0;
    public String userAgentManual="MM3-GalroVan";
    public boolean isCookieFromServer=true;
     public boolean isCookieToServer=true;
    public boolean isHttps=true;
     public int ftpPassword=0;
      public String ftpPasswordManual="";

    /**
     * Uses the same fixed default name that ChoiceBox.uniqueName falls back to.
     */
    public Settings2() {
         this("Surf Set");
    }

    public Settings2(String name) {
        this.name=name;
        // Derives the limit, flag, highlight and span fields; directories are still null here, so
        // there is nothing to normalise.
        updateLimit();
         updateFlags();
         updateHighlight();
         updateSpanPrefix();
    }

    public final void setName(String name) {
         this.name=name;
     }

    public final void updateFlags() {
        // Example: isOnline false with isLocalLinkOffline true gives true; when isOnline is true
        // only isLocalLinkOnline counts.
        proxyActive=(!isOnline && isLocalLinkOffline)||(isOnline && isLocalLinkOnline); }
    
    public final void setProxyConfig(int protocol, boolean enabled, String host, int port) {
        // Codes 0, 1 and 3 select the proxy, ftp and socks field groups; any other code changes
        // nothing. A HostPort is built only when enabled; otherwise the address is cleared, while
        // host and port are still stored.
        switch(protocol) {
            case 0:
                useProxy=enabled;
                proxyHost=host;
              proxyPort=port;
              proxyAddress=enabled?new HostPort(host, port):null;
                break;
            case 1:
                useFtpProxy=enabled;
                ftpHostName=host;
                ftpPort=port;
                ftpAddress=enabled?new HostPort(host, port):null;
               break;
            case 3:
                useSocksProxy=enabled;
                socksHostName=host;
                socksPort=port;
                socksAddress=enabled?new HostPort(host, port):null;
                break;
        }
    }
    
    
    public final void trimName() {
        // A null or blank userAgentManual is stored as empty and turns isUserAgentChange off;
        // otherwise the value is kept trimmed.
        if(userAgentManual==null || (userAgentManual=userAgentManual.trim()).length()==0) {
            userAgentManual="";
            isUserAgentChange=false;
        }
    }
    
    public final void updateFtpPassword() {
        // A blank manual value resets ftpPassword mode 2 to 0; other modes are left alone.
        if(ftpPasswordManual==null || (ftpPasswordManual=ftpPasswordManual.trim()).length()==0) {
            ftpPasswordManual="";
            if(ftpPassword==2) {
                ftpPassword=0; }
        }
    }
    
    public final void updateHighlight() {
        highlightStyle=(localLinkMark==0)?"color:#1fb53b;cursor:crosshair;":activeStyle;
    }
    public final void updateSpanPrefix() {
        // Example: changeTextMark 0 gives <span style="background-color:#9ce;">; any other mark
        // uses changeTextManual instead.
        spanPrefix=new StringBuffer(50).append("<span style=\"").append((changeTextMark==0)?"background-color:#9ce;":changeTextManual).append("\">").toString();
    }
    
    public final void updateEffectiveValues() {
        int index=4;
        while(index-->0) {
            // Per slot: disabled gives null, mode 0 gives the default, and other modes give the
            // trimmed custom value, or null when it is blank. Example: an enabled slot in mode 1
            // with custom '  x ' gives 'x'.
            effectiveValues[index]=(enabledFlags[index])?((modeCodes[index]==0)?DEFAULT_VALUES[index]:fullTrim(customValues[index])):null; }
    }
     
     private static String fullTrim(final String value) {
        final String result;
        // Null or whitespace-only input yields null rather than an empty string.
        return ((value!=null) && (result=value.trim()).length()>0)?result:null;
    }
     
    public final void updateLimit() {
        effectiveLimit=(htmlReloadTime<gifReloadTime)?htmlReloadTime:gifReloadTime; }
    
    /**
     * Each entry must be non-null with a non-empty path, since its last character is read. An
     * entry that does not end in a slash, a backslash or the platform separator is replaced by a
     * File whose path string has the separator appended.
     */
    public final void normalizeDirectories() {
        if(directories!=null) {
            int index=directories.length;
            while(index-->0) {
                final String path=directories[index].toString();
                int endPos=path.length()-1;
                char ch;
                if((ch=path.charAt(endPos))!='/' && ch!='\\' && ch!=File.separatorChar) {
                    directories[index]=new File(new StringBuffer(endPos+2).append(path).append(File.separatorChar).toString()); }
            }
        }
    }        
    
    /**
     * Recomputes every derived field except effectiveValues and the compiled rule arrays.
     */
    public final void refreshAll() {
        normalizeDirectories();
        updateLimit();
        updateFlags();
        updateHighlight();
        updateSpanPrefix();
    }
    
    public final void setUseDnsScript(boolean enabled) {
        useDnsScript=enabled;
        // Cleared first so that a false flag leaves no stale rules; when enabled, the array comes
        // from getRulesFor on dnsScripts.
        compiledDns=null;
        if(enabled) {
            compiledDns=(SimpleRule[])(AdFilterRules.INSTANCE).getRulesFor(dnsScripts); }
    }
    
    public final void setUseTimeScript(boolean enabled) {
        useTimeScript=enabled;
        compiledTime=null;
        if(enabled) {
            compiledTime=(SimpleRule[])(ExceptionRules.INSTANCE).getRulesFor(timeScripts); }
    }
    
    public final void setPacEnabled(boolean enabled) {
        pacEnabled=enabled;
        // ruleMode starts as 1 or 0 from isStore and becomes 2 only when rules are fetched and
        // split below.
        ruleMode=(isStore)?1:0;
        compiledRules=null;
        if(enabled && isStore) {
            FilterRule[] combined;
            if((combined=(FilterRule[])(WhitelistRules.INSTANCE).getRulesFor(scriptUrls))!=null) {
                int index=combined.length;
                List p2List=new ArrayList(index);
                List otherList=new ArrayList(index);
                // Walking backwards leaves each group in reverse order of combined. Example:
                // priorities [2, 1, 2] give compiledRules[0] = [third, first] and compiledRules[1]
                // = [second]. A group with no rules is null, not an empty array.
                while(index-->0) {
                    if(combined[index].priority==2) {
                        p2List.add(combined[index]); }
                    else { otherList.add(combined[index]); }
                }
                compiledRules=new FilterRule[2][];
                FilterRule[] architecturesCopy;
                architecturesCopy=(((index=p2List.size())>0)?new FilterRule[index]:null);
                if(architecturesCopy!=null) {
                    p2List.toArray(architecturesCopy); }
                compiledRules[0]=architecturesCopy;
                architecturesCopy=(((index=otherList.size())>0)?new FilterRule[index]:null);
                if(architecturesCopy!=null) {
                    otherList.toArray(architecturesCopy); }
                compiledRules[1]=architecturesCopy;
                ruleMode=2;
            }
            else { ruleMode=1; }
        }
    }
    
    public final void clearScriptSource() { scriptSource=null; }
    
    public final CompiledPacScript loadProxyScript(int traceId) {
        try {
            // The source is fetched once and cached; after a compile failure it is cleared below,
            // so the next call fetches it again.
            if(scriptSource==null) {
                final Url url;
                // For scheme code 2 the script is read from disk. A hostname other than localhost
                // becomes a UNC-style path made of two backslashes, the host and the request URI;
                // otherwise the request URI alone is the path.
                if((url=new Url(proxyURL)).isSchemeCode(2)) {
                    String host=url.getHostname();
                    File file=new File((host!=null && !"localhost".equals(host))?new StringBuffer().append("\\\\").append(host).append(url.getRequestUri()).toString():url.getRequestUri());
                    InputStreamReader reader=new FileReader(file);
                    // The file length in bytes caps how many characters are read; reading also
                    // stops at the end of the stream.
                    int remaining=(int)file.length();
                    StringBuffer buffer=new StringBuffer(16384);
                    char[] chunk=new char[16384];
                    int read;
                    for(; remaining>0 && (read=reader.read(chunk, 0, 16384))!=-1; remaining-=read) {
                        buffer.append(chunk, 0, read); }
                    scriptSource=buffer.toString();
                }
                else {
                    // Otherwise the script is fetched with no-cache headers and a close connection
                    // option, and the response body becomes the source.
                    final DirectConnection conn=new DirectConnection();
                    final RequestWriter request;
                   (request=new RequestWriter(1, url)).setHeader("Accept", (Object)"*/*");
                    request.setHeader("Cache-Control", (Object)"no-cache");
                 (request).setHeader("Pragma", (Object)"no-cache");
                (request).addConnection("close");
                conn.process(null, request, this);
                 scriptSource=(conn).readBody().toString();
                }
              Log.printOut(new StringBuffer().append(traceId).append(" ProxyScript:\n").append(scriptSource).toString());
             }
          }
          catch(Exception e) {
              // Any load failure is logged with the trace id and URL, and null is returned with
              // scriptSource still null.
              Log.printException(new StringBuffer().append(traceId).append(" ProxyScript load: ").append(proxyURL).toString(), e);
             return null;
          }
          // myIpAddress in the helpers embeds AppConfig.INSTANCE.ipAddress as it was when this
          // compile ran, so a later change shows only after a recompile.
          try {
              // The engine is looked up by the name JavaScript once per profile and then reused;
              // if no such engine exists the lookup yields null, the compile call throws, and the
              // catch below returns null.
              if(scriptEngine==null) {
                Log.printOut(new StringBuffer().append(traceId).append(" JavaScript: init").toString());
                scriptEngine=(Compilable)(new ScriptEngineManager()).getEngineByName("JavaScript");
              } else {
                Log.printOut(new StringBuffer().append(traceId).append(" JavaScript: reuse").toString());
              }
              // standard PAC helper functions, then the loaded script and the call to FindProxyForURL
              return new CompiledPacScript(traceId, scriptEngine.compile(new StringBuffer()
                          .append("var mm3ULR;\nvar mm3Host;\nfunction isPlainHostName(host){return host.indexOf('.')==-1;}\n").append("function dnsDomainIs(host, domain){return (host.length >= domain.length &&  host.substring(host.length - domain.length) == domain);}\n").append("function localHostOrDomainIs(host, hostdom){return (host == hostdom) || (hostdom.lastIndexOf(host+'.', 0) == 0);}\n").append("function dnsDomainLevels(host){return host.split('.').length-1;}\n").append("var InetAddress=java.net.InetAddress;\n").append("function dnsResolve(host){try{return ''+InetAddress.getByName(host).getHostAddress();}catch(e){return null;}}\n")
                                 .append("function isResolvable(host){return dnsResolve(host) != null;}\n").append("function convert_addr(ipchars){\n").append("var bytes = ipchars.split('.');\n").append("return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) <<  8) | (bytes[3] & 0xff);}\n").append("function isInNet(ipaddr, pattern, mask){var test = /^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$/.exec(ipaddr);\n").append("if(test==null){\n").append("ipaddr=dnsResolve(ipaddr);\n").append("if(ipaddr==null) return false;\n").append("}\n").append("else if(test[1]>255 || test[2]>255 || test[3] > 255 || test[4] > 255) return false;\n").append("var host= convert_addr(ipaddr);\n").append("pattern= convert_addr(pattern);\n").append("mask= convert_addr(mask);\n").append("return ((host & mask) == (pattern & mask));\n}\n").append("function myIpAddress(){return '").append(AppConfig.INSTANCE.ipAddress).append("';}\n")
                               .append("function shExpMatch(url, pattern){").append("pattern = pattern.replace(/\\./g, '\\\\.');\n").append("pattern = pattern.replace(/\\*/g, '.*');\n").append("pattern = pattern.replace(/\\?/g, '.');\n").append("var newRe = new RegExp('^'+pattern+'$');\n").append("return newRe.test(url);\n").append("}\n").append("var wdays = new Array('SUN', 'MON', 'TUE', 'WED', 'THU', 'FRI', 'SAT');\n").append("function weekdayRange(){").append("function getDay(weekday){\n").append("for(var i=7; i-->0;) if(weekday==wdays[i]) return i;\n").append("return -1;\n").append("}\n").append("var argc = arguments.length;\n").append("if(argc<1) return false;\n").append("var date = new Date();\n").append("var wday;\n").append("if(arguments[argc-1] == 'GMT'){\n").append("argc--;\n").append("wday = date.getUTCDay();\n").append("}").append("else wday = date.getDay();\n").append("var wd1 = getDay(arguments[0]);\n").append("var wd2 = (argc == 2) ? getDay(arguments[1]) : wd1;\n").append("print(wday+' '+wd1+'-'+wd2);\n").append("if(wd1 == -1 || wd2 == -1) return false;\n").append("if (wd1 > wd2) wd2 = wd2 + 7;").append("if (wd1 > wday) wday = wday + 7;").append("return (wd1 <= wday && wday <= wd2);").append("}").append("var monthes = new Array('JAN', 'FEB', 'MAR', 'APR', 'MAY', 'JUN', 'JUL', 'AUG', 'SEP', 'OCT', 'NOV', 'DEC');\n").append("function dateRange(){\n").append("var argc=arguments.length;\n").append("if(argc<1) return false;\n").append("var isGMT=(arguments[argc-1]=='GMT');\n").append("var day, month, year;\n").append("var now = new Date();\n").append("if(isGMT){\n").append("argc--;\n").append("year =now.getUTCFullYear();\n").append("month=now.getUTCMonth();\n").append("day  =now.getUTCDate();\n").append("}").append("else{").append("year =now.getFullYear();\n").append("month=now.getMonth();\n").append("day  =now.getDate();\n").append("}\n").append("now = new Date(year,month,day, 0, 0, 0);\n").append("function getMonth(name){\n").append("for(var i=12; i-->0;) if(name==monthes[i]) return i;\n").append("return -1;\n").append("}\n").append("function parse(date, a) {\n").append("var tmp = parseInt(a);\n").append("if(isNaN(tmp))   date.setMonth(getMonth(a));\n").append("else if(tmp<=31) date.setDate(tmp);\n").append("else             date.setYear(tmp);\n").append("}\n").append("function parse2(a) {\n").append("var tmp = parseInt(a);\n").append("if(isNaN(tmp))   return 2;\n").append("else if(tmp<=31) return 1;\n").append("else             return 3;\n").append("}\n").append("var date1 = new Date(year,month,day, 0, 0, 0);\n").append("var date2 = new Date(year,month,day, 23, 59, 59);\n").append("switch(argc){\n").append("case 1:\n").append("parse(date1, arguments[0]);").append("parse(date2, arguments[0]);").append("break;").append("case 2:\n").append("if(parse2(arguments[0])==parse2(arguments[1])){\n").append("parse(date1, arguments[0]);").append("parse(date2, arguments[1]);").append("}\n").append("else{\n").append("parse(date1, arguments[0]);").append("parse(date1, arguments[1]);").append("parse(date2, arguments[0]);").append("parse(date2, arguments[1]);").append("}\n").append("break;").append("case 3:\n").append("parse(date1, arguments[0]);").append("parse(date1, arguments[1]);").append("parse(date1, arguments[2]);").append("parse(date2, arguments[0]);").append("parse(date2, arguments[1]);").append("parse(date2, arguments[2]);").append("break;").append("case 4:\n").append("parse(date1, arguments[0]);").append("parse(date1, arguments[1]);").append("parse(date2, arguments[2]);").append("parse(date2, arguments[3]);").append("break;").append("case 6:\n").append("parse(date1, arguments[0]);").append("parse(date1, arguments[1]);").append("parse(date1, arguments[2]);").append("parse(date2, arguments[3]);").append("parse(date2, arguments[4]);").append("parse(date2, arguments[5]);").append("break;").append("}\n").append("return (date1<=now) && (now<=date2);\n").append("}\n").append("function timeRange(){\n").append("var argc=arguments.length;\n").append("if(argc<1) return false;\n").append("var isGMT=arguments[argc-1]=='GMT';\n").append("var now=new Date();\n").append("var hour;").append("if(isGMT){\n").append("argc--;\n").append("hour=now.getUTCHours();\n").append("}\n").append("else hour=now.getHours();\n").append("var date1=new Date();\n").append("var date2=new Date();\n").append("switch(argc){\n").append("case 1: return hour==arguments[0];\n").append("case 2: return (arguments[0]<=hour) && (hour<=arguments[1]);\n").append("case 6:\n").append("date1.setSeconds(arguments[2]);\n").append("date2.setSeconds(arguments[5]);\n").append("case 4:\n").append("var middle = argc >> 1;\n").append("date1.setHours(arguments[0]);\n").append("date1.setMinutes(arguments[1]);\n").append("date2.setHours(arguments[middle]);\n").append("date2.setMinutes(arguments[middle + 1]);\n").append("if(middle == 2) date2.setSeconds(59);\n").append("break;\n").append("default: throw 'timeRange: bad number of arguments'\n").append("}\n").append("if(isGMT){\n").append("now.setFullYear(now.getUTCFullYear());\n").append("now.setMonth   (now.getUTCMonth());\n").append("now.setDate    (now.getUTCDate());\n").append("now.setHours   (now.getUTCHours());\n").append("now.setMinutes (now.getUTCMinutes());\n").append("now.setSeconds (now.getUTCSeconds());\n").append("}\n").append("return (date1<=now) && (now<=date2);\n").append("}\n").append(scriptSource)
                               .append("\nFindProxyForURL(mm3URL, mm3Host);").toString()));
          }
          catch(Exception e) {
              Log.printException(new StringBuffer().append(traceId).append(" ProxyScriptEngine init: ").toString(), e);
              // Clearing the source forces a fresh fetch on the next call, so a script that failed
              // to compile is not kept.
              scriptSource=null;
              return null;
          }
    }
    
    public final void setUseIpScript(boolean enabled) {
        useIpScript=enabled;
        compiledIp=null;
        if(enabled) {
            // Same clear-then-fetch pattern, using SessionTokenRules and ipScripts.
            compiledIp=(ParamRule[])SessionTokenRules.INSTANCE.getRulesFor(ipScripts); }
    }
    
    public final void addDirectory(File directory) {
        // At most one added directory is kept, because an earlier addition is undone first.
        // Example: [A, B] plus X gives [X, A, B] with [A, B] saved; adding Y then restores [A, B]
        // and gives [Y, A, B]. directories must be non-null.
        if(savedDirectories!=null) {
            restoreDirectories();
        }
        File[] updated=new File[directories.length+1];
        System.arraycopy(directories, 0, updated, 1, directories.length);
        updated[0]=directory;
        savedDirectories=directories;
        directories=updated;
    }
    
    public final void restoreDirectories() {
        if(savedDirectories!=null) {
            directories=savedDirectories;
            savedDirectories=null; }
    }
    
    public final boolean containsDirectory(File directory) {
        // Uses File.equals, which compares path names without resolving the files; directories
        // must be non-null.
        int i=directories.length;
        while(i-->0) {
            if(directories[i].equals(directory))
                return true;
        }
        return false;
    }
    
    public final void resetDefaults() {
        boolean businessMode;
        // When neither license flag is set, the reload options are reset; any mode other than
        // business also resets the network and rule options below.
        if(!(businessMode=LicenseManager.businessMode) && !LicenseManager.personalMode) {
            htmlReloadTime=1L;
            gifReloadTime=1L;
            isHtmlReloadSize=false;
            isGifReloadSize=false; }
        if(!businessMode) {
            isHttps=false;
            dynamicMode=false;
            prefetchDepth=0;
            isGZip=false;
            (AdFilterRules.INSTANCE).reset(true);
            dnsScripts=new String[]{"default"};
            setUseDnsScript(false);
            (SessionTokenRules.INSTANCE).loadDefaults(true);
            ipScripts=new String[]{"default"};
            setUseIpScript(useIpScript);
        }
    }

    protected final Object clone() {
        try {
            // Object.clone makes a shallow copy, so arrays such as directories, enabledFlags and
            // compiledRules are shared with the original; on failure a new default profile is
            // returned.
            return super.clone(); }
         
        catch(Exception e) { return new Settings2(); }
    }

    public final int hashCode() { return name.hashCode(); }

    /**
     * Identity rests on the name alone and is case-sensitive; any object whose toString equals the
     * name, including a plain String, counts as equal.
     */
    public final boolean equals(Object obj) {
        return (obj!=null && name.equals(obj.toString()));
     }

    public final String toString() { return name; }
}
