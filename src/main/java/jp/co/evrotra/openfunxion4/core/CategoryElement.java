/*
 * Holds one property-class category: an ID, a name and a mutable list of PropertyElement items,
 * whose values ResourceLoader fills from the element named by that ID.
 */
package jp.co.evrotra.openfunxion4.core;

import java.util.ArrayList;
import java.util.List;

/**
 * プロパティクラスのカテゴリ（ID、名称、PropertyElement のリスト）
 */
public class CategoryElement {

	private String id;

	private String name;

	private List propertyList = new ArrayList();

	public CategoryElement(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List getPropertyList() {
		return propertyList;
	}
}
