package xd.lormerio.app.listener;

/**
 * Callback type of net.BaseTask.get/post; nothing calls it.
 */
public interface OnTaskRequestListener {
}
