/*
 * A callback mapping one Object to another, used by generateSequence as next.
 */
package unnamed;

public interface OneArgFunction {
    Object invoke(Object arg);
}
