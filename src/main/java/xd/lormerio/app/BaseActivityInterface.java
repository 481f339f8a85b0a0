package xd.lormerio.app;

/**
 * Marker interface with no members. BaseActivity implements it.
 */
public interface BaseActivityInterface {
}
