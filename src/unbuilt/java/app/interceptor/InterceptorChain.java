/*
 * Passes a request through interceptors in list order. Each call gives the interceptor at the
 * current index a new chain one index further, and the interceptor continues by calling that
 * chain. The list is copied on construction, and dispose reaches every interceptor whatever the
 * index.
 */
package app.interceptor;

import f3.q_2;

import app.handler.b_2;
import app.handler.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Interceptor Chain Implementation
 */

public final class InterceptorChain implements c_2 {
    private final List<b_2> interceptors;
    private final int index;

    public InterceptorChain(List<b_2> interceptors) {
        this(interceptors, 0);
    }

    private InterceptorChain(List<b_2> interceptors, int index) {
        // index may equal the list size, which makes an exhausted chain whose call throws
        // IllegalStateException.
        if (index > interceptors.size()) throw new IllegalArgumentException();

        this.interceptors = new ArrayList<>(q_2.b(interceptors, "interceptors == null"));
        this.index = index;
    }

    @Override
    public void a(b_2.c_2 request, Executor accentExecutor, b_2.a_2 chainCallback) {
        if (index >= interceptors.size()) throw new IllegalStateException();

        interceptors.get(index).a(request, new InterceptorChain(interceptors, index + 1),
                accentExecutor,
                chainCallback
        );
    }

    @Override
    public void dispose() {
        for (b_2 interceptor : interceptors) {
            interceptor.dispose();
        }
    }
}
