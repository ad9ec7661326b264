package unnamed;

/**
 * 表示 Http 头的这一行
 */
public final class Header {

	String name;
	/** 可以是 Integer, String 等 */
	public Object value;

	public Header(String name, Object v) {
		this.name = name;
		value = v;
	}

    /**
     * 判断 Http 头的名字是否匹配, 区分大小写.
     */
	protected final boolean matchesName(String name) {
		// Throws NullPointerException if the header was built with a null name.
		return this.name.equals(name);
	}

	public final String getValue() {
		return value != null ? value.toString() : null;
	}
    /** 返回全小写. */
	public final String getLowerCaseValue() {
		return value != null ? value.toString().toLowerCase() : null;
	}

	public final void appendTo(StringBuffer sb) {
    // A null value prints as "null", unlike getValue, which returns null.
    sb.append(name).append(": ").append(value).append("\r\n");
	}
    /** 返回 Http 头名字, ": ", Http 头内容. */
	public final String toString() {
		return new StringBuffer(50).append(name).append(": ").append(value).toString();
	}
}
