/*
 * Raw-typed subclass of the JDK copy-on-write list that adds no behavior.
 */
package jalterix.concurrent;

public class CopyOnWriteArrayList extends java.util.concurrent.CopyOnWriteArrayList
{
}
