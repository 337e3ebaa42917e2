package unnamed;

/**
 * Runnable that loads score data for the given ScoreScreen off the calling thread.
 */
final class LoadDataTask implements Runnable {

	LoadDataTask(ScoreScreen scoreobj) {
		loader = scoreobj;
	}

	public final void run() {
		System.out.println("loadData == 555");
		ScoreScreen.loadData(loader);
	}

	private final ScoreScreen loader;
}
