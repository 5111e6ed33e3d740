/*
 * Keeps a bounded, closable first-in first-out queue of long arrays; adds drop items when it is
 * full, closed or already holds them, and reads return null rather than wait.
 */
package veltevan;

import java.util.Arrays;
import java.util.LinkedList;

public class Queue
{
	private LinkedList<Object> list = new LinkedList<Object>();
	private int capacity;
	private boolean closed = false;

	public Queue(int capacity) {
		this.capacity = capacity;
	}

	public synchronized void putObjectIfNotExist(Object obj) {
		if (closed || list.size() >= capacity) return;
		// Duplicates are judged by array contents, so stored items and obj must be long[].
		for (Object o : list)
			if (Arrays.equals((long[]) o, (long[]) obj)) return;
		list.addLast(obj);
		notifyAll();
	}

	public synchronized Object getObject() {
		return closed || list.isEmpty() ? null : list.removeFirst();
	}

	public synchronized int getSize() {
		return list.size();
	}

	public synchronized void close() {
		closed = true;
		list.clear();
		notifyAll();
	}
}
