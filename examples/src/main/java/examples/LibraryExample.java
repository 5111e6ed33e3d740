package examples;

import jalterix.Agent;
import jalterix.Device;

/**
 * The host's part of the library: connects to the simulated subsystems (127.0.0.1 the source,
 * 127.0.0.2 the target) and runs the operation named on the command line.
 */
public class LibraryExample {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: LibraryExample <operation> [arguments]");
			return;
		}
		Device src = new Device("127.0.0.1", Agent.PASSWORD, 58632, 1, 0, (byte) 4, false);
		Device tgt = new Device("127.0.0.2", Agent.PASSWORD, 58632, 2, 0, (byte) 4, false);
		switch (args[0]) {
		default:
			System.out.println("unknown operation: " + args[0]);
		}
		src.forceClose();
		tgt.forceClose();
	}
}
