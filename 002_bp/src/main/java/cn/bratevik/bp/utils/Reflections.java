/*
 * Reflection helpers: one collects a class's instance fields with superclass fields first, the
 * other builds a new instance and fills String fields from positional values over such a list. A
 * list from getAllDeclaredFields gives the order in which newInstance assigns the values.
 */
package cn.bratevik.bp.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具
 */
public class Reflections {

    /**
     * 获取类的所有非静态属性，包含父类的（父类的在前）
     */
    public static List<Field> getAllDeclaredFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Recursing before adding its own fields puts ancestors' fields first; the recursion ends
        // at a class whose superclass is null, such as Object.
        if (clazz.getSuperclass() != null) {
            fields.addAll(getAllDeclaredFields(clazz.getSuperclass()));
        }
        for (Field field : clazz.getDeclaredFields()) {
            // Static fields are skipped so positions count only per-instance state.
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * 用无参构造创建实例，并按位置把 values 注入到对应的 String 属性中
     */
    public static <T> T newInstance(Class<T> clazz, List<Field> fields, String[] values) {
        try {
            T obj = clazz.getDeclaredConstructor().newInstance();
            // Stops at the shorter of fields and values; a null array sets nothing. Non-String
            // fields keep their slot unset, so value i always goes to field i.
            for (int i = 0; i < fields.size() && values != null && i < values.length; i++) {
                Field field = fields.get(i);
                if (field.getType() == String.class) {
                    field.setAccessible(true);
                    field.set(obj, values[i]);
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a missing no-arg constructor, is rethrown unchecked
            // with the class name.
            throw new IllegalStateException("无法创建实例：" + clazz.getName(), e);
        }
    }

}
