/*
 * Timer task that, on each run, asks the canvas to repaint and then blocks until pending repaints
 * are served.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private GameCanvas canvas;

	RepaintTask(GameCanvas canvas) { this.canvas = canvas; }	

	public final void run() {
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
