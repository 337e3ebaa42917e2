/*
 * Wraps a ScoreScreen so that running it calls ScoreScreen.loadData on that screen.
 */
package unnamed;

final class LoadDataTask implements Runnable {

	LoadDataTask(ScoreScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		System.out.println("loadData == 555");
		ScoreScreen.loadData(screen);
	}

	private final ScoreScreen screen;
}
