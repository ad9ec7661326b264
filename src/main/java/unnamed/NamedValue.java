/*
 * Wraps one string that alone decides ordering, equality, hash and toString; compareTo and equals
 * cast their argument to NamedValue.
 */
package unnamed;

public abstract class NamedValue implements Comparable {
    public String value;
    NamedValue(String value) {
        this.value = value;
    }

    public int compareTo(Object o) {
        return this.value.compareTo( ((NamedValue) o).value);
    }

    public boolean equals(Object o) {
        return this.value.equals( ((NamedValue) o).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
