/*
 * An empty abstract base type that declares no members and no behavior.
 */
package app.base;

public abstract class BaseTask {
}
