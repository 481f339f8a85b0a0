package xd.lormerio.app.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按对象某个无参方法的返回值给列表排序；sort 为 "desc" 时降序，否则升序
 */
public class ListSort<E> {

	public void Sort(List<E> list, final String method, final String sort) {
		Collections.sort(list, new Comparator<E>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(E a, E b) {
				try {
					Method m1 = a.getClass().getMethod(method);
					Method m2 = b.getClass().getMethod(method);
					Comparable v1 = (Comparable) m1.invoke(a);
					Comparable v2 = (Comparable) m2.invoke(b);
					int ret = v1.compareTo(v2);
					return "desc".equals(sort) ? -ret : ret;
				} catch (Exception e) {
					throw new IllegalArgumentException(e);
				}
			}
		});
	}
}
