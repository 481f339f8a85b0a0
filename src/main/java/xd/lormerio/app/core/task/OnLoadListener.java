/*
 * Callback pair for load outcomes, each carrying an untyped result object.
 */
package xd.lormerio.app.core.task;

public interface OnLoadListener {
	
	void onLoadFault(Object obj);
	
	void onLoadSucess(Object obj);
}
