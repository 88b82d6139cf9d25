/*
 * Stores an element's extent as two Points, top-left point1 and bottom-right point2, in unscaled
 * layout units. It implements hit-testing, corner dragging and moving for the elements built on
 * it. Corner hit-tests use the same hook segments that drawSelectedLine draws, and the corner
 * found is kept in selectedCorner for changePosition. The first moveX, moveY or
 * moveAbsolutePosition call saves copies of both points, and resetPosition goes back to them.
 */
package jp.co.evrotra.openfunxion4.core;

import java.awt.Point;

/**
 * 左上と右下の2点で囲まれる要素（BlockLayout、Box）の基底クラス。
 * 範囲の判定、角の印による大きさの変更、移動とその取り消しを受け持つ。
 */
public abstract class RectangleBasic extends PrintBasic {

	private static final long serialVersionUID = 1L;

	/** 位置１（左上） */
	private Point point1;

	/** 位置２（右下） */
	private Point point2;

	/**
	 * Copies taken before the first move, or null if the element has not moved; resetPosition
	 * restores from these.
	 */
	private Point point1_org;

	private Point point2_org;

	public boolean inArea(Point point, int zoom) {
		// Inclusive on all four edges and assumes point1 is above and left of point2; for (10,
		// 10)-(50, 30) the point (50, 30) is inside and (51, 30) is not.
		return point1.x <= point.x && point.x <= point2.x && point1.y <= point.y
				&& point.y <= point2.y;
	}

	/**
	 * 位置が選択中の要素の角の印にあれば、その角（1 左上、2 左下、3 右上、4 右下）を選択中にする
	 */
	public boolean inSelectedArea(Point point) {
		// Hidden or unselected elements never claim a corner, and selectedCorner is left as it
		// was.
		if (!isDispStatus() || !isSelected()) {
			return false;
		}
		Point p1 = point1;
		Point p2 = point2;
		// Corners are tried 1 to 4 and the first match wins, so on a rectangle smaller than the
		// hooks a point near several corners picks the lowest number.
		if (isSelectedAreaPoint(p1.x - 3, p1.y - 3, p1.x - 3, p1.y + 3, point.x, point.y)
				|| isSelectedAreaPoint(p1.x - 3, p1.y - 3, p1.x + 3, p1.y - 3, point.x, point.y)) {
			setSelectedCorner(1);
		} else if (isSelectedAreaPoint(p1.x - 3, p2.y - 3, p1.x - 3, p2.y + 3, point.x, point.y)
				|| isSelectedAreaPoint(p1.x - 3, p2.y + 3, p1.x + 3, p2.y + 3, point.x, point.y)) {
			setSelectedCorner(2);
		} else if (isSelectedAreaPoint(p2.x + 3, p1.y - 3, p2.x + 3, p1.y + 3, point.x, point.y)
				|| isSelectedAreaPoint(p2.x - 3, p1.y - 3, p2.x + 3, p1.y - 3, point.x, point.y)) {
			setSelectedCorner(3);
		} else if (isSelectedAreaPoint(p2.x + 3, p2.y - 3, p2.x + 3, p2.y + 3, point.x, point.y)
				|| isSelectedAreaPoint(p2.x - 3, p2.y + 3, p2.x + 3, p2.y + 3, point.x, point.y)) {
			setSelectedCorner(4);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 選択中の角を位置へ動かす
	 */
	public void changePosition(Point point) {
		// A corner outside 1 to 4, such as 0, changes nothing. No reordering is done, so dragging
		// a corner past the opposite one leaves point1 right of or below point2.
		switch (getSelectedCorner()) {
		case 1:
			point1.setLocation(point);
			break;
		case 2:
			// Bottom-left takes the x of point1 and the y of point2; dragging it to (5, 80) on
			// (10, 10)-(50, 30) gives (5, 10)-(50, 80).
			point1.x = point.x;
			point2.y = point.y;
			break;
		case 3:
			point2.x = point.x;
			point1.y = point.y;
			break;
		case 4:
			point2.setLocation(point);
			break;
		}
	}

	/**
	 * 最初の移動の前の位置を保存する
	 */
	private void savePosition() {
		// Only the first move saves, so later moves keep the original; changePosition does not
		// save, so resetPosition does not undo a resize made before any move.
		if (point1_org == null) {
			point1_org = new Point(point1);
			point2_org = new Point(point2);
		}
	}

	public void moveX(int px) {
		savePosition();
		point1.x += px;
		point2.x += px;
	}

	public void moveY(int px) {
		savePosition();
		point1.y += px;
		point2.y += px;
	}

	public void moveAbsolutePosition(int x, int y) {
		savePosition();
		// The size is kept with abs and point2 is rebuilt right of and below point1; moving (10,
		// 10)-(50, 30) to (100, 200) gives (100, 200)-(140, 220).
		int xw = Math.abs(point2.x - point1.x);
		int yw = Math.abs(point2.y - point1.y);
		point1.x = x;
		point1.y = y;
		point2.x = x + xw;
		point2.y = y + yw;
	}

	public void resetPosition() {
		if (point1_org != null) {
			// New Points are made, so later moves don't change the saved copies and a second reset
			// lands in the same place.
			point1 = new Point(point1_org);
			point2 = new Point(point2_org);
		}
	}

	public Point getPoint1() {
		return point1;
	}

	public void setPoint1(Point point1) {
		// Stores the given Point itself; later moves change that object in place.
		this.point1 = point1;
	}

	public Point getPoint2() {
		return point2;
	}

	public void setPoint2(Point point2) {
		this.point2 = point2;
	}

	public int getX1Pos() {
		return point1.x;
	}

	public int getY1Pos() {
		return point1.y;
	}

	public int getX2Pos() {
		return point2.x;
	}

	public int getY2Pos() {
		return point2.y;
	}
}
