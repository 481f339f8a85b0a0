/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package xd.lormerio.app.interfaces;

public interface BaseActivityInterface {
}
