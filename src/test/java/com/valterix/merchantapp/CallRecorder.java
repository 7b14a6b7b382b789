/*
 * Backs dynamic proxies made by as. Every call on a proxy reaches invoke, which appends the method
 * name to calls and the arguments to a parallel list, then returns a preset answer or a default.
 * last and count search by method name only, so overloads that share a name are not told apart.
 */
package com.valterix.merchantapp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A view or callback for tests: a proxy of an interface that records every call and answers with
 * the value set for the method, or the return type's default.
 */
public class CallRecorder implements InvocationHandler {

    public final List<String> calls = new ArrayList<>();
    private final List<Object[]> arguments = new ArrayList<>();
    private final Map<String, Object> answers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        // One recorder may back several proxies, whose calls then share one history.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    public CallRecorder answer(String method, Object value) {
        answers.put(method, value);
        return this;
    }

    /** The arguments of the latest call of the method, or null when it wasn't called. */
    public Object[] last(String method) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).equals(method)) {
                return arguments.get(i);
            }
        }
        return null;
    }

    public int count(String method) {
        int n = 0;
        for (String call : calls) {
            n += call.equals(method) ? 1 : 0;
        }
        return n;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        calls.add(method.getName());
        // A no-argument call arrives with args null. Storing an empty array keeps the two lists
        // index-aligned, and last returns non-null for any call made.
        arguments.add(args == null ? new Object[0] : args);
        // containsKey lets an answer of null be set on purpose.
        if (answers.containsKey(method.getName())) {
            return answers.get(method.getName());
        }
        // Primitive types other than boolean, int and long get null, which the proxy turns into a
        // NullPointerException at the call site.
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        }
        return null;
    }
}
