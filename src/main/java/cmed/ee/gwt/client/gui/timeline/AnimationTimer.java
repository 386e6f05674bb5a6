/*
 * Slides one widget across the timeline master panel as a GWT Timer: each run() tick adds the
 * scrolling speed times a direction factor to the x and y position and calls setWidgetPosition.
 * Direction and speed come from setScrollDirection and setScrollingSpeed. Until the first tick
 * moves the widget, position reads and relative shifts use the constructor's start coordinates;
 * after that they use the running position.
 */
package cmed.ee.gwt.client.gui.timeline;

import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.gui.GenerateGUI;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Widget;

final class AnimationTimer extends Timer {
	private Widget widget;
	private int intXDirectionFactor = 0;
	private int intYDirectionFactor = 0;
	private int intScrollingSpeed = 5;
	private int intXPositionStart;
	private int intYPositionStart;
	private int intXPosition = 0;
	private int intYPosition = 0;
	private int intTotalWidthNeededForAnimatedTimeline = 1400;
	private boolean bolFirstRun = true;
	private boolean bolLeftEndReached = false;
	private boolean bolRightEndReached = false;
	private ClientConfigurationData objClientConfig = ClientConfigurationData
			.getInstance();

	public int getXPosition() {
		if (bolFirstRun)
			return intXPositionStart;
		else
			return intXPosition;
	}

	public void setXPositionRelative(int intDeltaXPosition) {
		if (bolFirstRun) {
			intXPositionStart += intDeltaXPosition;
		} else {
			intXPosition += intDeltaXPosition;
		}
	}

	/**
	 * Codes 0 to 3 mean x +1, x -1, y +1 and y -1; any other code changes nothing, and setting one
	 * axis keeps the other axis's factor.
	 */
	public void setScrollDirection(int intScrollDirection) {
		switch (intScrollDirection) {
		case 0:
			intXDirectionFactor = 0 + 1;
			break;
		case 1:
			intXDirectionFactor = 0 - 1;
			break;
		case 2:
			intYDirectionFactor = 0 + 1;
			break;
		case 3:
			intYDirectionFactor = 0 - 1;
			break;
		}
	}

	public void setScrollingSpeed(int intScrollingSpeed) {
		this.intScrollingSpeed = intScrollingSpeed;
	}

	@SuppressWarnings("unused")
	private AnimationTimer() {
	}

	public AnimationTimer(Widget w, int intXPositionStart,
			int intYPositionStart) {
		widget = w;
		this.intXPositionStart = intXPositionStart;
		this.intYPositionStart = intYPositionStart;
	}

	@Override
	public void run() {

		/*
		 * Code to only allow scrolling until the last timelineobject is reached
		 */

		int intXPositionAbsolute = Math.abs(getXPosition());
		boolean bolScrollingAllowed = true;

		if (intXDirectionFactor > 0) {
			// intXDirectionFactor = 1
			if (bolLeftEndReached) {
				// After a stop at one end, the first tick going the other way is always allowed
				// and clears that end's flag.
				bolScrollingAllowed = true;
				bolLeftEndReached = false;
			} else {
				// With a stage width of 1000, x = -1200 or x = 500 still moves right, while x =
				// 1000 stops and sets the right end flag.
				if (getXPosition() < 0
						&& intXPositionAbsolute >= GenerateGUI
								.getStageWidthAsInt()) {
					bolScrollingAllowed = true;
				} else if (intXPositionAbsolute < GenerateGUI
						.getStageWidthAsInt()) {
					bolScrollingAllowed = true;
				} else {
					bolScrollingAllowed = false;
					bolRightEndReached = true;
				}
			}
		} else {
			if (bolRightEndReached) {
				bolScrollingAllowed = true;
				bolRightEndReached = false;
			} else {
				// Leftward or zero motion stops once the absolute x reaches the total width, which
				// is 1400 by default.
				if (intXPositionAbsolute < intTotalWidthNeededForAnimatedTimeline) {
					bolScrollingAllowed = true;
				}

				else {
					bolScrollingAllowed = false;
					bolLeftEndReached = true;
				}
			}
		}

		if (bolScrollingAllowed) {
			// Shifts made through setXPositionRelative before the first tick are carried into the
			// position here.
			if (bolFirstRun) {
				intXPosition = intXPositionStart + intScrollingSpeed
						* intXDirectionFactor;
				intYPosition = intYPositionStart + intScrollingSpeed
						* intYDirectionFactor;
				bolFirstRun = false;
			} else {
				intXPosition += intScrollingSpeed * intXDirectionFactor;
				intYPosition += intScrollingSpeed * intYDirectionFactor;
			}

			GenerateGUI.getPanelTimelineMaster().setWidgetPosition(widget,
					intXPosition, intYPosition);
		}
	}

	public void setTotalWidthNeededForAnimatedTimeline(
			int intTotalWidthNeededForAnimatedTimeline) {
		// Adds 100 pixels of margin, so 2000 becomes 2100.
		this.intTotalWidthNeededForAnimatedTimeline = intTotalWidthNeededForAnimatedTimeline + 100;
	}
}
