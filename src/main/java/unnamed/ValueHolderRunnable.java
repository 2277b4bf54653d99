package unnamed;

/**
 * On the UI thread: refreshes the gallery adapter after a value change.
 */
class ValueHolderRunnable implements Runnable {
	final DataObserver observer;
	final Object data;

	ValueHolderRunnable(DataObserver observer, Object data) {
		this.observer = observer;
		this.data = data;
	}

	@Override
	public void run() {
		observer.adapter.notifyDataSetChanged();
	}
}
