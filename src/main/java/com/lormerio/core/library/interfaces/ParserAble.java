/*
 * Lets a parsed result report whether it succeeded.
 */
package com.lormerio.core.library.interfaces;

/**
 * 解析结果是否成功
 *
 */
public interface ParserAble{

    boolean isSuccess();

}
