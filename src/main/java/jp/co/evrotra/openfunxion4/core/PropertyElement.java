/*
 * Holds one property entry as three strings: an id and a name fixed at construction, and a value
 * that setValue can replace later.
 */
package jp.co.evrotra.openfunxion4.core;

/**
 * プロパティクラスの1項目（ID、名称、値）
 */
public class PropertyElement {

	private String id;

	private String name;

	private String value;

	/**
	 * Stores the arguments as given, with no null checks.
	 */
	public PropertyElement(String id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
