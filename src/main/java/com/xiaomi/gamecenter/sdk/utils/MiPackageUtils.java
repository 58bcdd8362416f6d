/*
 * Builds a query string from protobuf field values, ordered by field name.
 */
package com.xiaomi.gamecenter.sdk.utils;

import com.google.protobuf.Descriptors;

import java.util.Map;
import java.util.TreeMap;

public class MiPackageUtils {

    /** name=value of the fields, sorted by name, joined with & */
    public static String getSortQueryString(Map<Descriptors.FieldDescriptor, Object> fields) {
        // TreeMap sorts names in String order, so {b=2, a=1} gives "a=1&b=2". Two descriptors with
        // the same name keep the later value. Values are appended as String.valueOf text and are
        // not URL-encoded.
        Map<String, Object> sorted = new TreeMap<>();
        for (Map.Entry<Descriptors.FieldDescriptor, Object> field : fields.entrySet()) {
            sorted.put(field.getKey().getName(), field.getValue());
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> field : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(field.getKey()).append('=').append(field.getValue());
        }
        return query.toString();
    }
}
