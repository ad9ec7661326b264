package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A media range rule composed of a type, plain types, MIME types and key-value parameters:
 * <pre>
 *   [[*]abc[*]/][*]def[*] [*] [?[*]a[*]=[*]b[*][&[*]c[*]=[*]d[*]]]</pre>
 */
public final class MediaRange extends FilterRule {
	
	public WildcardWordFilter[] plainTypes = null;
	
	public WildcardPathFilter[] mimeTypes = null;
	
	/* The last pattern matched by matchesType() or matchesSubtype().*/
	private AbstractMatcher matched = null; 
		
	/* All the parameters specified in the rule.*/
	public WildcardRule[] parameters = null;
	
	private final WildcardRule anyParameter = new WildcardRule("*=*");
	
	private final WildcardWordFilter anyType = new WildcardWordFilter("*");

	/**
	 * Construct a MediaRange from a pattern of types and parameters.
	 * @param priority priority of the rule
	 * @param pattern media range: type[ types][?parameters]
	 */
	public MediaRange(int priority, String pattern) {
		// Only the first space-free segment goes to the superclass, so it parses the type name and
		// subtype while the rest is split out here.
		super(pattern==null? null: (pattern.indexOf(' ')==-1? pattern: pattern.substring(0, pattern.indexOf(' ')))); 
		this.priority = priority;
		
		String fieldOrSubtype = null;
		if(hasWildcard) {
			if(suffixPattern == null) fieldOrSubtype = "*";
			else {			
				StringBuffer buffer = new StringBuffer();			
				if((suffixMode & 2) > 0 ) buffer.append('*');
				buffer.append(suffixPattern);
				if((suffixMode & 4) > 0 ) buffer.append('*');
				fieldOrSubtype = buffer.toString();
			}
		}
		String parameterString = null;
		String workString;
		if(pattern != null) {				
			int index;
			// The parameters are split off first, so a '?' inside the type list never reaches
			// parseTypes.
			if((index = pattern.indexOf('?')) != -1) {
				parameterString = pattern.substring(index + 1).trim();
				pattern = pattern.substring(0, index);
			}			
			if((index = pattern.indexOf(' ')) != -1) {
				workString = pattern.substring(index);
				if(fieldOrSubtype != null) 
					workString = fieldOrSubtype + workString;
			} else 
				workString = fieldOrSubtype;
		} else workString = fieldOrSubtype;		
		// The subtype has been folded into workString, so it is cleared to keep it from being
		// matched a second time as the superclass subtype.
		suffixMode = 1;
		suffixPattern = null;
		
		parseTypes(workString);
		parseParameters(parameterString);
	}
	
	/**
	 * Parse and split out the space separated segments into mime types and plain types.
	 * @param string media range except parameters: [[*]abc[*]/][*]def[*] [*]
	 */
	public final void parseTypes(String string) {
		// A null or blank type list falls back to the single wildcard plain type, so the rule
		// accepts any type.
		if(string == null || (string = string.trim()).length() == 0) {
			plainTypes = new WildcardWordFilter[] {anyType};
			mimeTypes = null; 
			return; //deliver any data if no type is specified
		}
		
		List<WildcardWordFilter> filterList = new ArrayList<WildcardWordFilter>();
		List<WildcardPathFilter> patternList = new ArrayList<WildcardPathFilter>();
		
		// split the string by whitespace into tokens
		int length = string.length();
		StringBuffer buffer = new StringBuffer();
		String current;
		for(int i = 0; i < length; i++) {
			char ch;
			// Every character up to and including a space counts as a separator, so tabs and other
			// control characters split tokens too.
			if((ch = string.charAt(i)) > ' ') buffer.append(ch);
			else if(buffer.length()>0) {
				current = buffer.toString();
				// regard the whole token as a mime type only if it has a slash
				if(current.indexOf('/') == -1) 
					filterList.add(new WildcardWordFilter(current));	
				else if("*/*".equals(current)) 
					filterList.add(anyType);
				else patternList.add(new WildcardPathFilter(current));
				
				buffer.setLength(0); 
			}
		}
		
		// The loop only flushes a token on a separator, so the token at the end of the string is
		// handled here.
		if(buffer.length() > 0) { //the last token
			current = buffer.toString();
			if(current.indexOf('/') == -1) 
				filterList.add(new WildcardWordFilter(current));	
			else if("*/*".equals(current)) 
				filterList.add(anyType);
			else patternList.add(new WildcardPathFilter(current));			
		}		
		
		if(filterList.isEmpty() && patternList.isEmpty()) {
			plainTypes = new WildcardWordFilter[] {anyType};
			mimeTypes = null; 
			return; //deliver any data if no type is specified
		}
			
		int size;
		if((size = filterList.size()) != 0) {
			plainTypes = new WildcardWordFilter[size];
			int j = size;
			// Lists are stored in reverse, so reading from the highest index down visits tokens in
			// their written order.
			for(WildcardWordFilter t : filterList)
				plainTypes[--j] = t;
			
			// mark patterns covered by another one as redundant
			for(int k = size; k > 0; ){
				WildcardWordFilter px = plainTypes[--k];
				for(int m = k; m > 0;) {
					WildcardWordFilter py = plainTypes[--m];
					// Of two overlapping patterns the covered one is marked redundant; if each
					// covers the other, only the earlier-written one is marked.
					if(NamePattern.matchesWithMode(px.mode, px.pattern, py.mode, py.pattern))
						py.redundant = true;
					else if(NamePattern.matchesWithMode(py.mode, py.pattern, px.mode, px.pattern))
						px.redundant = true;
				}
			}			
		} else 
			plainTypes = null;
		
		if((size = patternList.size()) == 0) {
			mimeTypes = null;
			return;
		}
		
		mimeTypes = new WildcardPathFilter[size];
		int l = size;
		for(WildcardPathFilter t : patternList)
			mimeTypes[--l] = t;
		
		for(int k = size; k > 0; ){
			WildcardPathFilter py, px = mimeTypes[--k];
			for(int m = k; m > 0;) {
				py = mimeTypes[--m];
				if(NamePattern.matchesWithMode(px.hostMode, px.host, py.hostMode, py.host)
					&& NamePattern.matchesWithMode(px.pathMode, px.path, py.pathMode, py.path))
					py.redundant = true;
				else if(NamePattern.matchesWithMode(py.hostMode, py.host, px.hostMode, px.host)
					&& NamePattern.matchesWithMode(py.pathMode, py.path, px.pathMode, px.path))
					px.redundant = true;
			}
		}
	}	
	
	/**
	 * Parse and split out the ampersands into name fields, and mark covered duplicates as redundant.
	 * @param string	parameter string: [[*]key[*]=[*]value[*][&[*]key[*]=[*]value[*]...
	 */
	public final void parseParameters(String string) {
		if(string == null || (string = string.trim()).length() == 0) {
			parameters = null;
			return;
		} 		
		
		List<WildcardRule> list = new ArrayList<WildcardRule>();		
		StringTokenizer tokens = new StringTokenizer(string, "&");
		while(tokens.hasMoreTokens()) {
			String parameter;
			if((parameter = tokens.nextToken().trim()).length() > 0) {
				WildcardRule rule = new WildcardRule(parameter);
				// A parameter with wildcard key and value is replaced by the shared anyParameter
				// instance.
				if(rule.keyFlags == 1 && rule.valueFlags == 1)
					rule = anyParameter;
				list.add(rule);
			}
		}
		int size;
		if((size = list.size()) == 0) {
			parameters = null;
			return ;
		}
		parameters = new WildcardRule[size];
		int j = size;
		for(WildcardRule r : list)
			parameters[--j] = r;
	
		for(int k = size; k > 0; ){
			WildcardRule t, p = parameters[--k];
			// A parameter already marked redundant is not used to mark others, so it cannot knock
			// out a still-active parameter.
			if(!p.redundant) {
				for(int m = k; m > 0;) {
					t = parameters[--m];
					if(NamePattern.matchesWithMode(p.keyFlags, p.keyText, t.keyFlags, t.keyText)
						&& NamePattern.matchesWithMode(p.valueFlags, p.valueText, t.valueFlags, t.valueText))
						t.redundant = true;
					else if(NamePattern.matchesWithMode(t.keyFlags, t.keyText, p.keyFlags, p.keyText)
						&& NamePattern.matchesWithMode(t.valueFlags, t.valueText, p.valueFlags, p.valueText))
						p.redundant = true;
				}
			}
		}
	}
	
	public final boolean isUsable() {
		// Adds any parsed types or parameters to the superclass test of whether the rule has
		// something to match.
		return super.isUsable() || hasPattern() || plainTypes != null || parameters != null;
	}
	
	public final String describe() {
		StringBuffer buffer = new StringBuffer(100);
		appendClassPattern(buffer);
		appendPathPattern(buffer);
		appendTypeName(buffer);
		// The output depends on the last matchesType or matchesSubtype call, because matched is
		// overwritten on each call.
		if(matched instanceof WildcardWordFilter) { buffer.append('.'); matched.appendTo(buffer);}
		else buffer.append("*.");
			
		if(parameters != null) {
			buffer.append('?');		
			int j = parameters.length;
			while(j-- > 0) {
				parameters[j].appendTo(buffer);
				if(j != 0) buffer.append('&');
			}
		}	
		
		if(matched instanceof WildcardPathFilter) { buffer.append(' '); matched.appendTo(buffer);}
		return buffer.toString();
	}
	
	/**
	 * Check if there are mime types to match.
	 */
	public final boolean hasSubtypes() {
		return mimeTypes != null;
	}
	
	/**
	 * Test whether the given request content type is declared by a non-redundant plain type.
	 * @param contentType	mime type/[*]
	 * @return true for positive
	 */
	public final boolean matchesType(String contentType) {
		// matched is cleared first so a failed match never leaves the pattern from an earlier call
		// behind.
		matched = null;
		if(plainTypes == null) return false;
		if(contentType != null) contentType = contentType.toLowerCase();
		int i = plainTypes.length;
		WildcardWordFilter t;
		while(i-- > 0) {
			t = plainTypes[i];
			if(!t.redundant && t.matches(contentType)) { 
				matched = t;
				return true;
			}
		}
		return false; //negative
	}	
	
	/**
	 * Test whether the given request content type is declared by a non-redundant mime type pattern.
	 * @param plainType	mime type/[*]
	 * @return true for positive
	 */
	public final boolean matchesSubtype(String plainType) {
		matched = null;
		if(plainType == null || mimeTypes == null) return false;
		plainType = plainType.toLowerCase();
		int j = mimeTypes.length;
		WildcardPathFilter type;
		while(j-- > 0) {
			type = mimeTypes[j];
			if(!type.redundant && type.matches(plainType)) { 
				matched = type;
				return true;
			}
		}
		return false;
	}

	/**
	 * Test whether or not all non-redundant parameters in the range rule can be found in the subject parameter string.
	 * @param subjectString the parameter fields, say from a request parameter or message header parameter field
	 * @return true for positive
	 */
	public final boolean matchesParameters(String subjectString, Map parameterCollector) {		
		// A missing subject string matches only a rule without parameters; a rule without
		// parameters never matches a subject that is present.
		if(subjectString == null)
			return parameters == null;
		
	// Collect name fields from the subject string and compare.	
		if(parameters == null) return false;
		List<KeyValueParser> list = new ArrayList<KeyValueParser>();	
		StringTokenizer tokens = new StringTokenizer(subjectString, "&");
		while(tokens.hasMoreTokens()) {
			KeyValueParser parser = new KeyValueParser(tokens.nextToken());
			list.add(parser);
		}
		WildcardRule p;
		for(int j = parameters.length; j-- > 0;) {
			p = parameters[j];
			if(p.redundant) continue;
			boolean positive = false;
			// Every active parameter must match at least one key-value token from the subject; the
			// first token that matches wins.
			for(KeyValueParser t : list)			
				if(positive = p.matches(t, parameterCollector))
					break;
			if(!positive) return false;
		}
		return true;
	}	
	
	/**
	 * Test if all the data types, name-values, and subtype paths in the given rule are covered by any of the rule's field.
	 * @param other
	 * @return true for positive
	 */
	public final boolean includes(NamePattern other) {
		if(!super.includes(other))
			return false;
		// The cast assumes super.includes only accepts another MediaRange; any other NamePattern
		// would throw here.
		MediaRange r = (MediaRange)other;
		// Plain types must either be absent on both sides, or every active plain type of the other
		// rule must be covered by one of this rule's.
		if(plainTypes != null || r.plainTypes != null) {
			if(plainTypes == null || r.plainTypes == null)
				return false;
			// test coverage of plain types
					
			WildcardWordFilter[] left = r.plainTypes;
			
			List<WildcardWordFilter> remainder = new ArrayList<WildcardWordFilter>();
			WildcardWordFilter top;
			for(int j = left.length; j-- > 0;)
				if(!(top = left[j]).redundant)
					remainder.add(top);
			WildcardWordFilter current;
			for(int k = this.plainTypes.length; k-- > 0;) 			
				if(!(current = this.plainTypes[k]).redundant)						
					for(Iterator<WildcardWordFilter> i = remainder.iterator(); i.hasNext();) 
						if(NamePattern.matchesWithMode(current.mode, current.pattern, (top = i.next()).mode, top.pattern)) 
							{ i.remove(); break; }
			if(!remainder.isEmpty())							
				return false;
		}
		if(mimeTypes == null){
			if(r.mimeTypes != null) 
				return false;
		} else if(r.mimeTypes == null || !coversSubtypes(r.mimeTypes)) 
			return false;
		return coversParameters(r.priority, r.parameters);			
	}

	/**
	 * Test if all the subtypes in the given rule are partly covered by the rule's.
	 * @param left	subtypes to cover
	 * @return true for positive
	 */
	private boolean coversSubtypes(WildcardPathFilter[] left) {
		List<WildcardPathFilter> remainder = new ArrayList<WildcardPathFilter>();
		WildcardPathFilter top;
		for(int j = left.length; j-- > 0;)
			if(!(top = left[j]).redundant)
				remainder.add(top);

		WildcardPathFilter current;
		for(int k = mimeTypes.length; k-- > 0;) {
			if(!(current = mimeTypes[k]).redundant) 
				for(Iterator<WildcardPathFilter> i = remainder.iterator(); i.hasNext();) 
					if(NamePattern.matchesWithMode(current.hostMode, current.host, (top = i.next()).hostMode, top.host) 
						&& NamePattern.matchesWithMode(current.pathMode, current.path, top.pathMode, top.path))
						{ i.remove(); break; }
		}
		return remainder.isEmpty();
	}
	
	/**	
	 * Test if all the name-value in the given rule are partly 
	 * 		covered by any name-value in the rule's parameters.
	 * @param otherPriority priority of the other rule
	 * @param left		parameters to cover
	 * @return true for positive
	 */
	private boolean coversParameters(int otherPriority, WildcardRule[] left) {
		boolean isEmptyIn1 = parameters == null, isEmptyIn2 = left == null;
		if(isEmptyIn1 && isEmptyIn2)
			return true;
		if(isEmptyIn1 || isEmptyIn2)
			return false;
		// compare by parameter names and values
		Set<String> uniqueSet = new HashSet<String>();
		Set<String> uniqueSet2 = new HashSet<String>();
		WildcardRule current, match;
		int j;
		for(int i = parameters.length; i-- > 0;) {
			current = parameters[i];
			if(current.redundant) continue;
			for(j = left.length; j-- > 0;) {
				match = left[j];
				if(!match.redundant && NamePattern.matchesWithMode(current.keyFlags, current.keyText, match.keyFlags, match.keyText)
					&& NamePattern.matchesWithMode(current.valueFlags, current.valueText, match.valueFlags, match.valueText)) {					
					String currentKey = current.toString();
					uniqueSet.add(currentKey);
					uniqueSet2.add(match.toString());
				}
			}
		} 
		
		if(uniqueSet2.isEmpty()) {
			return false;
		}
		
		// Covers only when no more distinct matched entries exist than the other rule has
		// parameters, all of this rule's parameters matched, and priorities agree or this priority
		// is 2.
		boolean isSubset = uniqueSet2.size() <= left.length;
		if(isSubset) {
			boolean isFullCover = uniqueSet.size() == parameters.length;
			if(isFullCover) {
				if(priority == 2) return true;
				if(priority == otherPriority)
					return true;
			}
		}
		return false;
	}

	
	/**
	 * Append the request type name with the type's optional asterisks to the buffer.
	 */
	public final void appendTypeName(StringBuffer buffer) {
		if(simplePattern == null) { buffer.append('*'); return ;}
		if((simpleMode & 2) > 0 ) buffer.append('*');
		buffer.append(simplePattern);		
		if((simpleMode & 4) > 0 ) buffer.append('*');
	}
	
	/**
	 * Form a string of the plain and mime types only.
	 */
	public final String typesToString() {
		StringBuffer buffer = new StringBuffer();
		appendFullPattern(buffer);	
		return buffer.toString();
	}

	/**
	 * Append the plain and mime types to the buffer, without the type name prefix and parameters.
	 */
	public final void appendFullPattern(StringBuffer buffer) {
		if(plainTypes != null) {
			int j = plainTypes.length;
			// Types print in written order from the highest index down, with index 0 last and
			// without a trailing space.
			for(; j-- > 1;) {
				plainTypes[j].appendTo(buffer);
				buffer.append(' ');
			}
			plainTypes[0].appendTo(buffer);
		}
		if(mimeTypes != null) {
			if(plainTypes != null) buffer.append(' ');
			int j = mimeTypes.length;
			for(; j-- > 1;) {
				mimeTypes[j].appendTo(buffer);
				buffer.append(' ');
			}
			mimeTypes[0].appendTo(buffer);
		}
	}
	
	public final String parametersToString() {
		StringBuffer buffer = new StringBuffer(30);
		appendParameters(buffer);
		return buffer.toString();
	}
	
	private void appendParameters(StringBuffer buffer) {
		if(parameters != null) {
			int j = parameters.length;
			while(j-- > 0) {
				parameters[j].appendTo(buffer);
				if(j != 0) buffer.append('&');
			}
		}	
	}
	
	public final String getPattern() {
		StringBuffer buffer = new StringBuffer(200);
		appendPattern(buffer);
		return buffer.toString();
	}
	
	/** Form the complete media range string and append into the StringBuffer. */
	public final void appendPattern(StringBuffer buffer) {		
		appendClassPattern(buffer);
		appendPathPattern(buffer);
		appendTypeName(buffer); 
		if(mimeTypes != null || plainTypes != null) {
			// A single plain type joins the type name with '.', and several use ' ', so one type
			// "x" prints as "name.x".
			buffer.append((plainTypes != null && plainTypes.length == 1) ? '.' : ' '); 
			appendFullPattern(buffer);
		}	
		if(parameters != null) {
			// The " ?" prefix keeps the parameters separate from a trailing list of several types,
			// otherwise '?' is directly attached.
			if(mimeTypes != null || (plainTypes != null && plainTypes.length > 1))
				buffer.append(" ?");	
			else buffer.append('?'); 
			appendParameters(buffer);
		}
	}
}
