package com.te720.www.usbcamera.Comm;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by the value of one bean property, read through its getter and compared
 * as text: "productName" reads getProductName(). order "desc" sorts descending, "asc" ascending.
 */
public class ListSort<E> {
    public void sort(List<E> list, final String field, final String order) {
        // field must not be empty: "".substring(0, 1) throws.
        final String getterName = "get" + field.substring(0, 1).toUpperCase() + field.substring(1);
        Collections.sort(list, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                try {
                    // The public getter is looked up on each element's own class. Any failure
                    // leaves Collections.sort as IllegalArgumentException.
                    Method getter = a.getClass().getMethod(getterName);
                    // Compared as text, so "10" sorts before "9", and a null value becomes "null".
                    String valueA = String.valueOf(getter.invoke(a));
                    String valueB = String.valueOf(getter.invoke(b));
                    // Any order other than "desc", including null, sorts ascending.
                    if ("desc".equals(order)) {
                        return valueB.compareTo(valueA);
                    }
                    return valueA.compareTo(valueB);
                } catch (Exception e) {
                    throw new IllegalArgumentException("no property " + field, e);
                }
            }
        });
    }
}
