package unnamed;

// Keeps only the digits and the characters used in date and age formats.
 
public final class DateFilter extends FilteredDocument {
	public final String filter(String z) {if (z==null) return null; int n=z.length();
		StringBuffer b=new StringBuffer(n); for (int i=0; i<n; i++) {char c;
		// The space in this set is kept as well.
		if ((!((c=z.charAt(i))<='9' && c>='0') && "y.Mdw h:m".indexOf(c)==-1)) continue;
		// Returns null, never an empty string, when no character survives.
		b.append(c);} return b.length()>0 ? b.toString() : null;}
}
