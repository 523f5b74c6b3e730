/*
 * Lays the pages out in one row of a Table inside the pane. On the frame after a pan, drag or
 * fling ends, it scrolls so that the page under the viewport's centre sits centred.
 */
package com.dratemex.pid.controls;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Horizontal scroll pane of pages; when a fling or drag ends it settles on the nearest page.
 */
public class PagedScrollPane extends ScrollPane {

	public static final String TAG = PagedScrollPane.class.getName();

	private final Table content;
	private boolean wasPanning = false;

	public PagedScrollPane() {
		super(null);
		content = new Table();
		content.defaults().space(50);
		setActor(content);
	}

	public void addPage(Actor page) {
		content.add(page).expandY().fillY();
	}

	public void setPageSpacing(float pageSpacing) {
		content.defaults().space(pageSpacing);
		for (Cell cell : content.getCells()) {
			cell.space(pageSpacing);
		}
		content.invalidate();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// This is true only on the first frame after all three motions have stopped, so the snap
		// runs once per gesture.
		if (wasPanning && !isPanning() && !isDragging() && !isFlinging()) {
			scrollToPage();
		}
		wasPanning = isPanning() || isDragging() || isFlinging();
	}

	private void scrollToPage() {
		float width = getWidth();
		float scrollX = getScrollX() + width / 2;
		for (Actor page : content.getChildren()) {
			// Example: with width 800 and scroll 1000, the centre is at 1400. A page at x 1200
			// that is 600 wide holds it, so the pane scrolls to 1200 + (600 - 800) / 2 = 1100. A
			// centre that falls in the gap between pages matches no page, and nothing snaps.
			if (scrollX >= page.getX() && scrollX < page.getX() + page.getWidth()) {
				setScrollX(page.getX() + (page.getWidth() - width) / 2);
				break;
			}
		}
	}
}
