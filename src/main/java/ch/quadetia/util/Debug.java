package ch.quadetia.util;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.WeakHashMap;

import javax.swing.JLabel;

/**
 * Debug and error check tool: runtime checks, memory leak detection
 * and counting of registered instances per class.
 */
public class Debug {
	
	/**
	 * Debugging flag.
	 */
	public static final boolean DEBUGGING = true;
	private static int PRINT_SLEEP_TIME = 2000;
	
	private static Debug instance = new Debug();
	
	
	/** Registered objects, mapped to their FinalizeNotifier. */
	private WeakHashMap registeredObjects;
	
	/** Number of live registered instances per class name. */
	private Hashtable countInstances;
	
	/** Number of registered instances per class name. */
	private Hashtable maxInstances;
	
	/** Free memory at the last stamp. */
	private long freeMem;
	
	/** Thread printing the instance counts periodically. */
	private Thread printInstanceThread;
	
	
	/**
	 * The loop has no exit, and catching the interrupt does not stop it. Once started, it prints
	 * every PRINT_SLEEP_TIME ms for the life of the thread.
	 */
	private Runnable printInstanceRunnable = new Runnable() {
		public void run() {
			while (true) {
				try {
					printInstanceCount();
					Thread.sleep(PRINT_SLEEP_TIME);
				} catch (InterruptedException ex) {
					
				}
			}
		}
	};
    
	
	private Debug() {
		registeredObjects = new WeakHashMap();
		countInstances = new Hashtable();
		maxInstances = new Hashtable();
	}
    
	/**
	 * Checks BOOLEAN assertion and throws exception.
	 * 
	 * @param assertion
	 */
	public static void check(boolean assertion) {
		check(assertion, null);
	}
    
	/**
	 * Checks boolean assertion and throws exception with a <code>message</code>.
	 * 
	 * @param assertion asserted check
	 * @param s man readable message
	 */
	public static void check(boolean assertion, String s) {
		if (!assertion) {
			if (s != null) {
				throw new RuntimeException(s);
			} else {
				throw new RuntimeException();
			}
		}
	}
	
	
	/**
	 * Calls the Garbage Collection for <code>rounds</code> a sleep of <code>delayInMillis</code>.
	 * Each round also drops the registry entries of collected objects, so their notifiers can be
	 * finalized in the next round.
	 */
	public static void gc(int rounds, int delayInMillis) {
		for (int i = 0; i < rounds; i++) {
			System.gc();
			instance.registeredObjects.size();
			try {
				Thread.sleep(delayInMillis);
			} catch (InterruptedException ex) {
				
			}
		}
	}

	/** Remembers the current free memory. */
	public static void freeMemStamp() {
		instance.freeMem = Runtime.getRuntime().freeMemory();
	}
	
	/** Prints the change of free memory since the last stamp in KB. */
	public static void printFreeMem() {
		long freeMem = Runtime.getRuntime().freeMemory();
		// A positive result means more memory is free than at the stamp. Integer division
		// truncates the result to whole KB.
		System.out.println("Debug.printFreeMem: "+
						   (freeMem - instance.freeMem) / 1024);
	}
	
	public static void testMemoryLeak() {
		Debug.gc(100, 100);
		freeMemStamp();
		System.out.println("FREE MEM "+Runtime.getRuntime().freeMemory() / 1024);
		// The labels are dropped immediately. After the following gc rounds, the printed live
		// count should fall back if they were collected.
		for (int i = 0; i < 1000; i++) {
			Debug.registerObject(new JLabel());
		}
		Debug.gc(100, 100);
		printFreeMem();
		System.out.println("FREE MEM "+Runtime.getRuntime().freeMemory() / 1024);
		printInstanceCount();
	}
	
	/**
	 * Notifies this instance that <code>target</code> was created.
	 * <p>
	 * Fires no events.
	 * 
	 * @param target target
	 */
	public static void registerObject(Object target) {
	FinalizeNotifier fn = instance.new FinalizeNotifier(target);
	// The notifier holds its target only through a WeakReference. Otherwise this map value would
	// keep its own key reachable, and the entry would never clear.
	instance.registeredObjects.put(target, fn);
	}
	
	/** Prints the instance counts of all registered classes. */
	public static void printInstanceCount() {
		Enumeration keys = instance.countInstances.keys();
		while (keys.hasMoreElements()) {
			String className = (String)keys.nextElement();
			System.out.println("Instances of " + className + ": " +
							   instance.countInstances.get(className) +
							   "; maximum: " + instance.maxInstances.get(className));
		}
	}
	
	public static void createPrintInstanceThread() {
	// Only one print thread is ever started. Later calls do nothing.
	if (instance.printInstanceThread == null) {
		instance.printInstanceThread = new Thread(instance.printInstanceRunnable);
				instance.printInstanceThread.start();
	}
	}
	
	/** Runs the memory leak test. */
	public static void main(String[] args) {
		testMemoryLeak();
	}
	
	
	protected class FinalizeNotifier {
	private WeakReference target;
	private String className;
	
	/**
	 * Constructor for the FinalizeNotifier object
	 *
	 * @param target
	 */
	public FinalizeNotifier(Object target) {
		Debug.check(target != null,
				"Debug.FinalizeNotifier.constructor: target == null");
		this.target = new WeakReference(target);
		className = target.getClass().getName();

		Integer i;
		Integer newV;
		// The finalizer thread counts down under the same lock.
		synchronized (countInstances) {
			i = (Integer)countInstances.get(className);
			if (i != null) {
				newV = new Integer(i.intValue() + 1);
			} else {
				newV = new Integer(1);
			}
			countInstances.put(className, newV);
		}

		// This count is only ever incremented, so it holds the total number of registrations per
		// class, not a peak.
		i = (Integer)maxInstances.get(className);
		if (i != null) {
			newV = new Integer(i.intValue() + 1);
		} else {
			newV = new Integer(1);
		}
		maxInstances.put(className, newV);
	}

	/**
	 * @see java.lang.Object#finalize
	 */
	protected void finalize() throws Throwable {
		// Runs after the target is collected, its WeakHashMap entry is dropped and the notifier
		// itself becomes unreachable. This only happens if the garbage collector runs
		// finalization.
		synchronized (countInstances) {
			int count = ((Integer)countInstances.get(className)).intValue();
			count--;
			countInstances.put(className, new Integer(count));
		}
	}

	} // inner class FinalizeNotifier

} // Debug
