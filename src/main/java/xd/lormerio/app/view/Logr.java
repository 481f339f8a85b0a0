/*
 * Debug logging helper whose two d overloads have empty bodies, so calls do nothing.
 */
package xd.lormerio.app.view;

/**
 * 封装的调试日志工具类。
 *
 */
final class Logr {

	static public void d(String message) {
	}
	
	static public void d(String message, Object... args) {
	}
}
