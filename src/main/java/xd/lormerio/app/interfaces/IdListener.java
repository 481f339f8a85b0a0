package xd.lormerio.app.interfaces;

/**
 * Field type of WeiKeZuoYeTask; nothing calls it.
 */
public interface IdListener {
}
