/*
 * Pairs an integer kind with an arbitrary payload in two final fields.
 */
package components;

public final class Component {
    public final int kind;
    public final Object payload;

    public Component(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}
