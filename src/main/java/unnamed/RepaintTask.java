package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private GameCanvas m;

	RepaintTask(GameCanvas m) { this.m = m; }	

	/**
	 * On each timer tick, asks for a repaint and then services it at once.
	 */
	public final void run() {
		m.repaint();
		m.serviceRepaints();
	}
}
