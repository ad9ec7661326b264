/*
 * Serves a list of Settings2 profiles, kept sorted by name ignoring case, to Swing combo boxes.
 * addProfile passes each name through uniqueName so that no two entries match in any case, then
 * inserts the profile by binary search. Removal and clearing keep selectedIndex in range, or at -1
 * or 0 for an empty list. The reapply methods rerun each profile's rule setter with its current
 * flag so that it rebuilds its compiled rules.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class ChoiceBox extends ListModelBase implements ComboBoxModel {
    private ArrayList profiles=new ArrayList();
    /**
     * May be -1, or 0 on an empty list; getElementAt turns such values into a null selection.
     */
    private int selectedIndex;
    
    /**
     * Passing each profile the flag it already holds rebuilds its compiledDns from the current
     * contents of the shared rule set.
     */
    public final void reapplyDnsScripts() {
        for(final Iterator iter=profiles.iterator(); iter.hasNext(); ) {
            Settings2 profile;
            profile=(Settings2)iter.next();
            profile.setUseDnsScript(profile.useDnsScript); 
        }
    }
    public final void reapplyIpScripts() {
        for(final Iterator iter=profiles.iterator(); iter.hasNext(); ) {
            Settings2 profile;
            profile=(Settings2)iter.next();
            profile.setUseIpScript(profile.useIpScript); 
        }
    }
    public final void reapplyPacScripts() {
        for(final Iterator iter=profiles.iterator(); iter.hasNext(); ) {
            Settings2 profile;
            profile=(Settings2)iter.next();
            profile.setPacEnabled(profile.pacEnabled);
        }
    }
    
    /**
     * A non-null config is cloned shallowly, so the copy shares config's array fields; otherwise a
     * default profile is created. Returns the inserted profile.
     */
    public final Settings2 addProfile(Settings2 config, String name) {
        name=uniqueName(name);
        Settings2 profile;
        if(config!=null) {
            profile=(Settings2)config.clone();
            profile.setName(name); }
        else {
            profile=new Settings2(name); 
        }
        // insert keeping the list sorted by name, ignoring case
        String key=profile.toString().toLowerCase();
        // cmp is never 0 because uniqueName left no entry equal to key, so the search ends with
        // low at the insertion point. Example: names a and c with key b give low 1, placing b
        // between them.
        int low=0;
        int high=getSize()-1;
        while(low<=high) {
            int mid=(low+high)>>1;
            int cmp;
            if((cmp=profiles.get(mid).toString().toLowerCase().compareTo(key))<0) {
                low=mid+1; }
            else if(cmp>0) {
                high=mid-1; }
        }
        profiles.add(low, profile);
        fireIntervalAdded(low, low);
        return profile;
    }    
    
    public final void removeProfile(int index) {
        if(index>=0 && index<profiles.size()) {
            profiles.remove(index);
            // Removing the last row while it is selected moves the selection up one; emptying the
            // list leaves -1.
            if((selectedIndex>=profiles.size())) {
                selectedIndex=profiles.size()-1; }
            fireIntervalRemoved(index, index);
        }
    }
    
    public final Object getElementAt(int index) {
        if(index>=0 && index<profiles.size()) {
            return profiles.get(index); }
        else { return null; }
    }    
    
    public final int getSize() {
        return profiles.size(); }

    public final Object getSelectedItem() {
        return getElementAt(selectedIndex);
    }
    
    /**
     * ArrayList.indexOf uses item.equals, so a Settings2 matches by its exact, case-sensitive
     * name, and items not in the list are ignored. Listeners are called from the last entry to the
     * first.
     */
    public final void setSelectedItem(Object item) {
        int index;
        if((index=profiles.indexOf(item))>=0) {
            selectedIndex=index;
            int count;
            if((count=listeners.size())>0) {
                ListDataEvent event=new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index, index);
                while(count-->0) {
                    ((ListDataListener)listeners.get(count)).contentsChanged(event); }
            }
        }
    }
    
    public final int getSelectedIndex() { return selectedIndex; }
    
    private String uniqueName(String vendor) {
        if(vendor==null || (vendor=vendor.trim()).length()==0) {
            vendor="Surf Set"; }
        if(indexOfName(vendor)>=0) {
            int base=0;
            String suffix;
            int openPos;
            // A trailing number in parentheses is the counter to continue from: if 'Work (2)' is
            // taken, base becomes 2 and 'Work (3)' is tried next, and a taken bare 'Work' starts
            // at 'Work (1)'. openPos>0 keeps a name that begins with '(' whole, and a non-numeric
            // suffix stays part of the name.
            if(vendor.endsWith(")") && (openPos=vendor.lastIndexOf('('))>0) {
                String temp=vendor.substring(openPos+1, vendor.length()-1);
                try {
                    base=Integer.parseInt(temp);
                    vendor=vendor.substring(0, openPos).trim();
                } catch(Exception e) {}
            }
            do {
                suffix=new StringBuffer(30).append(vendor).append(" (").append(++base).append(')').toString(); }
            while(indexOfName(suffix)>=0);
            vendor=suffix;
        }
        return vendor;
    }
    
    public final int indexOfName(String data) {
        if(data!=null) {
            data=data.toLowerCase();
            int remain=profiles.size();
            // Scans from the end, so the highest matching index is returned; the match ignores
            // case, like addProfile's ordering.
            while(remain-->0) {
                if(data.equals(profiles.get(remain).toString().toLowerCase())) 
                    return remain; }
        }
        return -1;
    }
    
    public final void clearProfiles() {
        int count;
        if((count=profiles.size())>0) {
            profiles.clear();
            fireIntervalRemoved(0, count-1); }
        selectedIndex=0;
    }
    
    /**
    *   profil isimlerini dizi olarak dondurur
    * @return profil isimleri
    */
    
    public final String[] getProfileNames() {
        String[] names=new String[profiles.size()];
        for(int index=0; index<names.length; index++) {
            names[index]=profiles.get(index).toString(); }
        return names;
    }
}
