/*
 * PrintProperty with no categories; its null list makes ResourceLoader skip every category
 * element.
 */
package jp.co.evrotra.openfunxion4.core;

import java.util.List;

/**
 * カテゴリを持たない既定のプリントプロパティ
 */
public class DummyPrintProperty extends PrintProperty {

	public List getCategoryList() {
		return null;
	}
}
